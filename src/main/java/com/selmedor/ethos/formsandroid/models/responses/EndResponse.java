/*
 * A node that starts unavailable and becomes available exactly when setAvailability reports a
 * selection, whatever question and answer codes are passed.
 */
package com.selmedor.ethos.formsandroid.models.responses;

import com.selmedor.ethos.formsandroid.models.Node;

public class EndResponse extends Node {

    public EndResponse(){
        super();
        this.mAvailable = false;
    }

    @Override
    public void setAvailability(String question_code, String answer_code ,  boolean isSelected) {
        if(isSelected){
            this.mAvailable = true;
        } else {
            this.mAvailable = false;
        }
    }

}
