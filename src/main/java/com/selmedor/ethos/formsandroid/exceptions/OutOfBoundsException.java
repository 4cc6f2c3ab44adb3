/*
 * Checked exception Graph throws when moving on from a question that has no answer selected.
 */
package com.selmedor.ethos.formsandroid.exceptions;

public class OutOfBoundsException extends Exception {

    private static final String msg = "Answer Required";

    public OutOfBoundsException() {
        super(msg);
    }
}
