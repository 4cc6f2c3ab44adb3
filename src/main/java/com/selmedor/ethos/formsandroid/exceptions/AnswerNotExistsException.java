/*
 * Checked exception Graph throws when the given answer codes do not fit the current node; the
 * message may name the rejected code.
 */
package com.selmedor.ethos.formsandroid.exceptions;

public class AnswerNotExistsException extends Exception {

    private static final String msg = "Invalid Answer";

    public AnswerNotExistsException() {
        super(msg);
    }

    public AnswerNotExistsException(String answer) {
        super( msg + ": " + answer);
    }

}
