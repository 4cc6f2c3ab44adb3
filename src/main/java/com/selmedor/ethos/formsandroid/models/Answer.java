package com.selmedor.ethos.formsandroid.models;

import org.json.JSONObject;

/**
 * Representa una respuesta.
 * <p> Cada espacio para una respuesta se debe crear una instancia de esta Clase.
 */

public class Answer {

    private String mId;
    private String mText;
    private String mCode;
    private int mNumber;
    private boolean mIsSelected;

    public Answer(JSONObject answerJSON) {
        buildAnswer(answerJSON);
    }

    /**
     * Free-text answer: it has no code, so setText can change its text later.
     */
    public Answer(String text) {
        mText = text;
        mIsSelected = false;
    }

    public void select() {
        mIsSelected = true;
    }

    public void unSelect() {
        mIsSelected = false;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // Answers built from JSON get a non-null code (at least ""), so their text never changes.
        if (mCode == null)
            mText = text;
    }

    public String getCode() {
        return mCode;
    }

    public int getNumber() {
        return mNumber;
    }

    /**
     * This overloads equals rather than overriding Object.equals, so collections such as
     * List.contains do not use it.
     */
    public boolean equals(Answer ans) {
        return mId.equals(ans.getId());
    }

    /*private functions */

    /**
     * Construir la respuesta. Con un JsonObject.
     *
     * @param ansJSONObj json object.
     */
    private void buildAnswer(JSONObject ansJSONObj) {
        mIsSelected = false;
        mId = ansJSONObj.optString("id", "");
        mText = ansJSONObj.optString("text", "");
        mCode = ansJSONObj.optString("code", "");
        mNumber = ansJSONObj.optInt("position");
    }

}
