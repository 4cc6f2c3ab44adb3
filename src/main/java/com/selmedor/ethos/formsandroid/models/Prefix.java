/*
 * Text node placed before a page or a question. It is available when built, and afterwards its
 * availability is just the flag it is given, which Question uses to keep its own prefix in step
 * with itself.
 */
package com.selmedor.ethos.formsandroid.models;

public class Prefix extends Node {

    public static final int PAGE_PREFIX = 0;
    public static final int QUESTION_PREFIX = 1;

    private String mText;
    private int mPrefix_type;

    public Prefix(int type, String text) {
        mPrefix_type = type;
        mText = text;
        mAvailable = true; //Por defecto un prefix siempre esta disponible.
    }

    public String getText() {
        return mText;
    }

    public int getType() {
        return mPrefix_type;
    }

    @Override
    public void setAvailability(String question_code, String answer_code, boolean isSelected) {
        this.mAvailable = isSelected;
    }
}
