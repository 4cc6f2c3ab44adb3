/*
 * A chat row of two buttons, each built as its own ChatButton from the given type. Each side
 * therefore keeps separate counter, lock and count state, and the text getters just forward to
 * that side's button.
 */
package ethos.questandroidv2.login.models;

import ethos.questandroidv2.chat.models.ChatItemBase;

public class ChatTwoButtons extends ChatItemBase {
    private final ChatButton mLeftButton;
    private final ChatButton mRightButton;

    public ChatTwoButtons(int leftButtonType, int rightButtonType) {
        // chat item type of a two buttons row
        super(TWO_BUTTONS);

        mLeftButton = new ChatButton(leftButtonType);
        mRightButton = new ChatButton(rightButtonType);
    }

    public ChatButton getLeftButton() {
        return mLeftButton;
    }

    public ChatButton getRightButton() {
        return mRightButton;
    }

    public int getLeftTextRes() {
        return mLeftButton.getTextRes();
    }

    public int getRightTextRes() {
        return mRightButton.getTextRes();
    }

    @Override
    public String printDate() {
        return null;
    }
}
