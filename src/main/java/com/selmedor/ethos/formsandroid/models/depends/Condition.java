/*
 * Holds one question code and answer code that a condition waits for, plus a flag, false at
 * creation, recording whether that answer is currently selected; only setIsTrue changes it.
 */
package com.selmedor.ethos.formsandroid.models.depends;

public class Condition {

    //DATA
    private String question_code;
    private String answer_code;
    private boolean isTrue;

    //CONSTACTOR
    public Condition(String question_code , String answer_code){
        this.question_code = question_code;
        this.answer_code = answer_code;
        this.isTrue = false;
    }

    //GETTER
    public String getQuestion_code() {
        return this.question_code;
    }
    public String getAnswer_code() {
        return this.answer_code;
    }
    public boolean getIsTrue() {
        return this.isTrue;
    }

    //SETTER
    public void setIsTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
