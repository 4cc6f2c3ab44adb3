/*
 * A chat item holding one button whose type picks its label string, with an optional Counter that
 * the caller attaches and then drives. startCounter acts only once a Counter has been set, and
 * then also marks the button as counting and adds one to its count of runs. stopCounter clears the
 * counting flag even when no Counter is set. The lock flag is only stored for callers and changes
 * nothing in this class.
 */
package ethos.questandroidv2.login.models;

import ethos.questandroidv2.R;
import ethos.questandroidv2.chat.models.ChatItemBase;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.utils.Counter;

public class ChatButton extends ChatItemBase {
    public static final int DISABLE_TIME = 30;
    public static final int RESEND = 0;
    public static final int SENSING_INFORMATION = 1;
    public static final int GOT_IT = 2;
    public static final int CHANGE_PHONE = 3;

    private final int mButtonType;
    private boolean mIsCounting;
    private boolean mLock;
    private int mCountTimes;

    private Counter mCounter;

    public ChatButton(int buttonType) {
        // chat item type of a single button
        super(BUTTON);
        mButtonType = buttonType;
        mCountTimes = 0;
        mIsCounting = false;
        mLock = false;
    }

    public int getButtonType() {
        return mButtonType;
    }

    /**
     * Maps the button type to its label resource; any type outside the four constants yields -1
     * rather than a string resource.
     */
    public int getTextRes() {
        switch (mButtonType) {
            case SENSING_INFORMATION:
                return R.string.sensing_information_button;

            case RESEND:
                return R.string.resend_code;

            case CHANGE_PHONE:
                return R.string.change_phone;

            case GOT_IT:
                return R.string.got_it;

            default:
                return -1;
        }
    }

    public int getCountTimes() {
        return mCountTimes;
    }

    public boolean isCounting() {
        return mIsCounting;
    }

    public boolean isLocked() {
        return mLock;
    }

    public void setLocked(boolean lock) {
        mLock = lock;
    }

    public void setCounter(Counter counter) {
        mCounter = counter;
    }

    public void startCounter() {
        if(mCounter != null){
            mCounter.start();
            mIsCounting = true;
            // The count goes up only on a start that reaches the Counter, so a start with no
            // Counter set leaves it unchanged.
            mCountTimes++;
        }
    }

    public void stopCounter() {
        if(mCounter != null){
            mCounter.stop();
        }
        mIsCounting = false;
    }

    @Override
    public String printDate() {
        return null;
    }

    /**
     * Every button compares equal to any item, so sorting imposes no order among buttons.
     */
    @Override
    public int compareTo(MainItem item) {
        return 0;
    }
}
