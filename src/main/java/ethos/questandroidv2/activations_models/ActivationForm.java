/*
 * Form activation for questionnaire and sentiment forms, read from details as type, id, alias and
 * state. getText combines the form type with the state to choose one localized status message from
 * resources reached through AppController. The pending and done checks it relies on are also
 * public, so callers can branch on the same states.
 */
package ethos.questandroidv2.activations_models;

import android.content.Context;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationForm extends Activation {

    private static final int ICON_RES = R.drawable.questionnaire;

    public static final String QUESTIONNAIRE_TYPE = "Questionnaire";
    public static final String SENTIMENT_TYPE = "Sentiment";

    private String mFormType;
    private String mId;
    private String mAlias;
    private String mState;

    /**
     * All four keys are required, and a missing one throws JSONException.
     */
    ActivationForm(JSONObject details, String touchPointId, String createdAt) throws JSONException {
        super(ACTIVATION_FORM, touchPointId, createdAt);

        mFormType = details.getString("type");
        mId = details.getString("id");
        mAlias = details.getString("alias");
        mState = details.getString("state");
    }

    public String getFormType() {
        return mFormType;
    }

    @Override
    public int getIconRes() {
        return ICON_RES;
    }

    public String getId() {
        return mId;
    }

    /**
     * The display name comes from the alias key.
     */
    public String getName() {
        return mAlias;
    }

    public boolean isPending() {
        return mState.equals("pending");
    }

    public boolean isDone() {
        return mState.equals("done");
    }

    /**
     * Private; only getText uses it, to choose the in-progress message.
     */
    private boolean isInProgress() {
        return mState.equals("inProgress");
    }

    public String getText() {
        Context context = AppController.getInstance().getApplicationContext();

        // The switch compares the type string exactly, so a type other than the two constants
        // skips both cases.
        switch (mFormType) {
            case QUESTIONNAIRE_TYPE:
                // States are checked in pending, inProgress, done order; for example, a Sentiment
                // form in state "inProgress" returns the sentiment in-progress string.
                if (isPending()) {
                    return context.getResources().getString(R.string.chat_active_questionnaire_pending_text);
                } else if (isInProgress()) {
                    return context.getResources().getString(R.string.chat_active_questionnaire_inProgress_text);
                } else if (isDone()) {
                    return context.getResources().getString(R.string.chat_active_questionnaire_done_text);
                }
                // An unmatched state breaks out to the empty-string return instead of falling into
                // the next case.
                break;
            case SENTIMENT_TYPE:
                if (isPending()) {
                    return context.getResources().getString(R.string.chat_active_sentiment_pending_text);
                } else if (isInProgress()) {
                    return context.getResources().getString(R.string.chat_active_sentiment_inProgress_text);
                } else if (isDone()) {
                    return context.getResources().getString(R.string.chat_active_sentiment_done_text);
                }
                break;
        }

        // Empty text covers any unknown type or state, such as a Questionnaire in state "expired".
        return "";
    }

}
