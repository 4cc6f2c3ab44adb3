/*
 * Callbacks for when the form is ready or broken, plus the int result codes that onSelect switches
 * on.
 */
package ethos.questandroidv2.forms;

interface FormInterface {
    public static final int QUESTION_ANSWER_ADDED = 0x01;
    public static final int QUESTION_ANSWER_UPDATED = 0x02;
    public static final int QUESTION_ANSWER_NOT_CHANGED = 0x03;
    public static final int END_OF_FORM = 0x00;

    void formReady(String status);
    void illegalState();
}
