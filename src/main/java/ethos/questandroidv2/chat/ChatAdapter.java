/*
 * Drives a chat list on top of MainAdapter. Each item in the inherited mItems list is mapped to a
 * view type, inflated into a matching holder, then bound from its model. Plain messages, time
 * stamps, alerts, the tutorial row and a loading row use generic layouts, while active messages
 * get one holder per activation kind, chosen in getItemViewType. addItem and addItemsFirst insert
 * day-change TimeStamp rows next to new items, and updateItem, deleteItem and removeLastItem find
 * existing rows by scanning from the end. Taps in any row are reported to the OnActivationListener
 * given to the constructor.
 */
package ethos.questandroidv2.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.activations_models.ActivationAppointment;
import ethos.questandroidv2.activations_models.ActivationArticle;
import ethos.questandroidv2.activations_models.ActivationConsentForm;
import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.activations_models.ActivationForm;
import ethos.questandroidv2.activations_models.ActivationGoalReminder;
import ethos.questandroidv2.activations_models.ActivationVideoSession;
import ethos.questandroidv2.chat.models.ActiveChatMessage;
import ethos.questandroidv2.chat.models.ChatItemBase;
import ethos.questandroidv2.chat.models.ChatMessage;
import ethos.questandroidv2.chat.models.TimeStamp;
import ethos.questandroidv2.forms.views.FontedButton;
import ethos.questandroidv2.login.models.ChatButton;
import ethos.questandroidv2.login.models.ChatTwoButtons;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.utils.Counter;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.FontedTextView;
import ethos.questandroidv2.webview.WebViewActivity;

import java.util.List;

public class ChatAdapter extends MainAdapter {

    /**
     * Receives activation taps, message retries and button presses from the holder lambdas. It is
     * read only when a click fires, not at bind time.
     */
    private final OnActivationListener mActivationListener;

    /**
     * Row view-type codes. They appear as labels in one switch alongside ChatItemBase.MESSAGE and
     * ChatItemBase.TIME_STAMP, so every code must stay distinct from those values and from each
     * other.
     */
    public static final int ACTIVE_FORM_TYPE = 6;
    public static final int ACTIVE_APPOINTMENT_TYPE = 7;
    public static final int ACTIVE_ARTICLE_TYPE = 8;
    public static final int ACTIVE_EPISODE_TYPE = 9;
    public static final int ACTIVE_GOAL_REMINDER_TYPE = 10;
    public static final int ACTIVE_CONSENT_FORM_TYPE = 11;
    public static final int ALERT_MESSAGE_TYPE = 12;
    public static final int TERM_OF_USE_TYPE = 2;
    public static final int CHAT_BUTTON_TYPE = 4;
    public static final int TUTORIAL_FORM_TYPE = 5;
    public static final int CHAT_TWO_BUTTON_TYPE = 15;
    /**
     * Private. It is matched only in onCreateViewHolder and in addItemsFirst, where a leading
     * loading row is dropped before older items are prepended.
     */
    private static final int CHAT_LOADING_TYPE = 102;
    public static final int ACTIVE_VIDEO_SESSION_TYPE = 14;

    public ChatAdapter(Context context, OnAdapterActivity onSelectItemListener, OnActivationListener activationListener) {
        super(context, onSelectItemListener);
        // Sets the inherited mLoadFromTop flag before any item is added.
        mLoadFromTop = true;
        mActivationListener = activationListener;
    }


    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ChatItemBase.MESSAGE:
                View chatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
                return new ChatMessageHolder(chatView);
            case ChatItemBase.TIME_STAMP:
                View dateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_time_stamp, parent, false);
                return new MainHolder(dateView);
            case TUTORIAL_FORM_TYPE:
                View tutorialView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tutorial_hospital_details, parent, false);
                return new MainHolder(tutorialView);
            case ACTIVE_FORM_TYPE:
                View formView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_form, parent, false);
                return new ActiveFormMessageHolder(formView);
            case ACTIVE_APPOINTMENT_TYPE:
                View apView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_appointment, parent, false);
                return new ActiveAppointmentMessageHolder(apView);
            case ACTIVE_ARTICLE_TYPE:
                View articleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_article, parent, false);
                return new ActiveArticleMessageHolder(articleView);
            case ACTIVE_EPISODE_TYPE:
                View episodeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_episode, parent, false);
                return new ActiveEpisodeMessageHolder(episodeView);
            case ACTIVE_GOAL_REMINDER_TYPE:
                View reminderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_goal_reminder, parent, false);
                return new ActiveGoalReminderMessageHolder(reminderView);
            case ACTIVE_CONSENT_FORM_TYPE:
                View consentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_consent_form, parent, false);
                return new ActiveConsentFormMessageHolder(consentView);
            case ALERT_MESSAGE_TYPE:
                View alertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_alert, parent, false);
                return new MainHolder(alertView);
            case CHAT_BUTTON_TYPE:
                View buttonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_button, parent, false);
                return new ChatButtonHolder(buttonView);
            case TERM_OF_USE_TYPE:
                View termOfUseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_term_of_use, parent, false);
                return new TermOfUseHolder(termOfUseView);
            case CHAT_TWO_BUTTON_TYPE:
                View twoButtons = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_two_buttons, parent, false);
                return new ChatTwoButtonsHolder(twoButtons);
            case CHAT_LOADING_TYPE:
                View loadingItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_progress, parent, false);
                return new MainHolder(loadingItem);
            case ACTIVE_VIDEO_SESSION_TYPE:
                View videoSessionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_chat_video_session, parent, false);
                return new ActiveVideoSessionMessageHolder(videoSessionView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int position) {
        // The base bind runs for every row first. The switch below only adds type-specific work,
        // so time stamps, alerts, tutorial, terms-of-use and loading rows get nothing beyond the
        // base binding.
        super.onBindViewHolder(holder, position);

        MainItem item = mItems.get(position);

        // The type is recomputed from the item, so the casts below depend on the same mapping that
        // picked the holder in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case ChatItemBase.MESSAGE:
                ChatMessageHolder chatHolder = (ChatMessageHolder) holder;
                ChatMessage chatMessage = (ChatMessage) item;
                // init sets the status icon and avatar, turnPhoneUrl makes links in the sub text
                // tappable, and setNameColor applies the message's color resource.
                chatHolder.init(chatMessage, position);
                chatHolder.turnPhoneUrl();
                chatHolder.setNameColor(chatMessage.getTextColorRes());
                break;
            case ACTIVE_FORM_TYPE:
                ActiveFormMessageHolder formHolder = (ActiveFormMessageHolder) holder;
                // Each active case passes only the Activation. The holder then casts it to the
                // subclass that its view type implies.
                formHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
            case ACTIVE_APPOINTMENT_TYPE:
                ActiveAppointmentMessageHolder appointmentHolder = (ActiveAppointmentMessageHolder) holder;
                appointmentHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
            case ACTIVE_ARTICLE_TYPE:
                ActiveArticleMessageHolder articleHolder = (ActiveArticleMessageHolder) holder;
                articleHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
            case ACTIVE_EPISODE_TYPE:
                ActiveEpisodeMessageHolder episodeHolder = (ActiveEpisodeMessageHolder) holder;
                episodeHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
            case ACTIVE_GOAL_REMINDER_TYPE:
                ActiveGoalReminderMessageHolder reminderHolder = (ActiveGoalReminderMessageHolder) holder;
                reminderHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
            case ACTIVE_CONSENT_FORM_TYPE:
                ActiveConsentFormMessageHolder consentHolder = (ActiveConsentFormMessageHolder) holder;
                consentHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
            case CHAT_BUTTON_TYPE:
                ChatButtonHolder chatButtonHolder = (ChatButtonHolder) holder;
                chatButtonHolder.setButton((ChatButton) item);
                break;

            case CHAT_TWO_BUTTON_TYPE:
                ChatTwoButtonsHolder chatTwoButtonsHolder = (ChatTwoButtonsHolder) holder;
                chatTwoButtonsHolder.setButton((ChatTwoButtons) item);
                break;

            case ACTIVE_VIDEO_SESSION_TYPE:
                ActiveVideoSessionMessageHolder activeVideoSessionHolder = (ActiveVideoSessionMessageHolder) holder;
                activeVideoSessionHolder.initActivation(((ActiveChatMessage) mItems.get(position)).getActivation());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mItems.size() && position >= 0) {
            try {
                ChatItemBase chatItem = (ChatItemBase) mItems.get(position);
                // Active messages get a view type per activation kind
                if (chatItem.getType() == ChatItemBase.ACTIVE_MESSAGE) {
                    Activation activation = ((ActiveChatMessage) chatItem).getActivation();

                    if (activation.getActivationType() == Activation.ACTIVATION_FORM) {
                        return ACTIVE_FORM_TYPE;
                    } else if (activation.getActivationType() == Activation.ACTIVATION_APPOINTMENT) {
                        return ACTIVE_APPOINTMENT_TYPE;
                    } else if (activation.getActivationType() == Activation.ACTIVATION_ARTICLE) {
                        return ACTIVE_ARTICLE_TYPE;
                    } else if (activation.getActivationType() == Activation.ACTIVATION_EPISODE) {
                        return ACTIVE_EPISODE_TYPE;
                    } else if (activation.getActivationType() == Activation.ACTIVATION_GOAL_REMINDER) {
                        return ACTIVE_GOAL_REMINDER_TYPE;
                    } else if (activation.getActivationType() == Activation.ACTIVATION_CONSENT_FORM) {
                        return ACTIVE_CONSENT_FORM_TYPE;
                    } else if (activation.getActivationType() == Activation.ACTIVATION_VIDEO_SESSION) {
                        return ACTIVE_VIDEO_SESSION_TYPE;
                    }
                }
                // Non-active items, and active ones with an unmatched activation kind, use their
                // own item type, for example ChatItemBase.MESSAGE or TIME_STAMP.
                return chatItem.getType();

            } catch (ClassCastException ex) {
                // Only the cast failure is caught. Any other exception from the item or its
                // activation still propagates.
                return super.getItemViewType(position);
            }
        } else {
            return -1;
        }
    }

    @Override
    public void addItem(MainItem item) {
        if (item != null) {
            // A time stamp precedes the first item and every change of day; an item without a
            // date gets none.
            if (mItems.size() == 0 && item.getDate() != null) {
                try {
                    // The stamp is built from the item's date string. If TimeStamp rejects it, the
                    // error is printed and the item is still added without a stamp.
                    super.addItem(new TimeStamp(item.getDate().toString()));
                } catch (MainItem.IllegalMainItemArgumentException e) {
                    e.printStackTrace();
                }
            } else if (mItems.size() > 0) {
                MainItem lastItem = mItems.get(mItems.size() - 1);
                // No stamp is inserted when the last row is already a stamp or is null, so this
                // path never adds two stamps in a row.
                if (lastItem != null && !(lastItem instanceof TimeStamp)) {
                    // Dates are compared at start of day. For example, 09:00 and 23:30 on the same
                    // day compare equal and add nothing, while 23:30 followed by 00:10 the next
                    // day adds a stamp. If either date is null, no stamp is added.
                    if (lastItem.getDate() != null && item.getDate() != null &&
                            !item.getDate().withTimeAtStartOfDay().isEqual(lastItem.getDate().withTimeAtStartOfDay()))
                        try {
                            super.addItem(new TimeStamp(item.getDate().toString()));
                        } catch (MainItem.IllegalMainItemArgumentException e) {
                            e.printStackTrace();
                        }
                }
            }
            // The item itself always goes last, so a stamp added above sits directly before it.
            super.addItem(item);
        }
    }

    /**
     * Scans from the end and removes only the newest row whose computed view type equals viewType.
     * For example, removeLastItem(CHAT_BUTTON_TYPE) drops the latest button row. If nothing
     * matches, the list is left unchanged.
     */
    public void removeLastItem(int viewType) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (getItemViewType(i) == viewType) {
                mItems.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void addItemsFirst(List<MainItem> items) {
        try {
            if (getItemViewType(0) == CHAT_LOADING_TYPE) {
                mItems.remove(0);
                notifyItemRemoved(0);
                if (items.size() == 0)
                    return;

                if (mItems.size() > 0) {
                    MainItem lastItem = mItems.get(0);
                    // The stamp check is skipped if the current first row is already a TIME_STAMP
                    // or is not a chat item.
                    if (lastItem instanceof ChatItemBase && ((ChatItemBase) lastItem).getType() != ChatItemBase.TIME_STAMP) {
                        // The page's last item is the one compared against the current first row.
                        ChatItemBase newItem = (ChatItemBase) items.get(items.size() - 1);
                        if (lastItem.getDate() != null && newItem.getDate() != null &&
                                !lastItem.getDate().withTimeAtStartOfDay().isEqual(newItem.getDate().withTimeAtStartOfDay()))
                            try {
                                // The stamp carries the existing first row's date, not the new
                                // item's date.
                                super.addItemFirst(new TimeStamp(lastItem.getDate().toString()));
                            } catch (MainItem.IllegalMainItemArgumentException e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
            super.addItemsFirst(items);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAll() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the newest row that findItemIndex matches, keeping its position. An unmatched item
     * is ignored. Neighbouring stamps are not rechecked, even if the new item's date differs.
     */
    void updateItem(MainItem item) {
        int index = findItemIndex(item);
        if (index == -1) {
            return;
        }
        mItems.remove(index);
        mItems.add(index, item);

        notifyChanged(index);
    }

    /**
     * Removes the newest matching row, or does nothing if none matches. Stamps around the removed
     * row are left in place.
     */
    void deleteItem(MainItem item) {
        int index = findItemIndex(item);
        if (index == -1) {
            return;
        }
        mItems.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Searches from the end so the newest match wins. It compares only rows of the same class
     * through isEqual. Items that are neither ChatMessage nor ActiveChatMessage always give -1.
     */
    private int findItemIndex(MainItem item) {
        if (item instanceof ChatMessage) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                MainItem loopItem = mItems.get(i);
                if (loopItem instanceof ChatMessage) {
                    if (((ChatMessage) loopItem).isEqual((ChatMessage) item)) {
                        return i;
                    }
                }
            }
        } else if (item instanceof ActiveChatMessage) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                MainItem loopItem = mItems.get(i);
                if (loopItem instanceof ActiveChatMessage) {
                    if (((ActiveChatMessage) loopItem).isEqual((ActiveChatMessage) item)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position of the newest active message whose activation has this touch point id,
     * or -1 if none does. Other row types are skipped.
     */
    int getPositionByTouchPointId(String touchPointId) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) instanceof ActiveChatMessage)
                if (((ActiveChatMessage) mItems.get(i)).getActivation().getTouchPointId().equals(touchPointId))
                    return i;
        }

        return -1;
    }

    /**
     * Holder for plain messages. It adds only the delivery status button to the base holder's
     * views.
     */
    class ChatMessageHolder extends MainHolder {

        @BindView(R.id.chat_message_indicator)
        ImageButton mStatus;

        private ChatMessageHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching ViewBinding class after the base
            // constructor has run. Every holder below follows the same order.
            ButterKnife.bind(this, itemView);
        }

        /**
         * WAITING shows a wait icon and FAIL shows a retry icon whose tap asks the listener to
         * resend. Any other status shows a transparent, non-clickable indicator. Each branch
         * resets the listener and clickability because holders are reused across rows.
         */
        private void init(final ChatMessage msg, final int position) {
            switch (msg.getStatus()) {
                case ChatMessage.WAITING:
                    mStatus.setImageResource(R.drawable.send_msg_wait);
                    mStatus.setOnClickListener(null);
                    mStatus.setClickable(false);
                    break;

                case ChatMessage.FAIL:
                    mStatus.setImageResource(R.drawable.send_msg_retry);
                    mStatus.setOnClickListener(v -> mActivationListener.onMessageRetryClicked(msg));
                    mStatus.setClickable(true);
                    break;

                default:
                    mStatus.setImageResource(android.R.color.transparent);
                    mStatus.setOnClickListener(null);
                    mStatus.setClickable(false);
            }

            // A "Patient" role uses the patient's profile image without emphasis. Any other role,
            // including null, uses the care manager image with emphasis. Either default image is
            // applied only when the message carries no image of its own.
            if ("Patient".equals(msg.getRole())) {
                if (msg.getImg() == null) {
                    setImg(Patient.getInstance().getProfileImg(mContext));
                }
                emphasisImage(false);
            } else {
                if (msg.getImg() == null) {
                    setImg(CareManager.getInstance().getCareManagerImgUrl(mContext));
                }
                emphasisImage(true);
            }
        }

        /**
         * Acts only when the current activity is a MainActivity and the base sub text view exists.
         * In that case, web URLs and phone numbers in the sub text become colored links.
         * LinkMovementMethod is what lets taps reach those links.
         */
        private void turnPhoneUrl() {
            if (AppController.getInstance().getCurrentActivity() != null &&
                    AppController.getInstance().getCurrentActivity() instanceof MainActivity &&
                    mSubText != null) {
                mSubText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                mSubText.setLinksClickable(true);
                mSubText.setLinkTextColor(ContextCompat.getColor(mContext, R.color.selected_color_4285f4));
                mSubText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        private void setNameColor(int color) {
            setTextColor(color);
        }
    }

    /**
     * Holder for form activations. It shows one of three states: done, pending, or in progress.
     */
    class ActiveFormMessageHolder extends MainHolder {

        @BindView(R.id.active_chat_sub_text)
        TextView mNameView;

        @BindView(R.id.active_chat_text)
        TextView mTextView;

        @BindView(R.id.chat_active_part)
        LinearLayout mActivePart;

        @BindView(R.id.form_completed_frame)
        LinearLayout mCompletedFrame;

        @BindView(R.id.form_continue_button)
        TextView mContinueButton;

        @BindView(R.id.chat_active_continue_button)
        FrameLayout mButtonFrame;

        @BindView(R.id.chat_active_arrow)
        ImageView mArrowView;

        private ActiveFormMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A done form shows the completed frame, clears the row's click listener, and returns
         * early so no new listener is attached. A pending form shows only the arrow. Any other
         * form shows the continue button, with its text chosen by form type.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);

            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            mNameView.setText(((ActivationForm) activation).getName());
            mTextView.setText(((ActivationForm) activation).getText());

            if (((ActivationForm) activation).isDone()) {
                // The listener is cleared because a reused holder may still carry one from an
                // earlier, clickable row.
                mActivePart.setOnClickListener(null);
                mActivePart.setClickable(false);
                mCompletedFrame.setVisibility(View.VISIBLE);
                mButtonFrame.setVisibility(View.VISIBLE);
                mContinueButton.setVisibility(View.GONE);
                mArrowView.setVisibility(View.GONE);
                return;

            } else if (((ActivationForm) activation).isPending()) {
                mActivePart.setClickable(true);
                mCompletedFrame.setVisibility(View.GONE);
                mButtonFrame.setVisibility(View.GONE);
                mContinueButton.setVisibility(View.GONE);
                mArrowView.setVisibility(View.VISIBLE);

            } else {
                mActivePart.setClickable(true);
                mCompletedFrame.setVisibility(View.GONE);
                mButtonFrame.setVisibility(View.VISIBLE);
                mContinueButton.setVisibility(View.VISIBLE);
                mArrowView.setVisibility(View.GONE);

                // Only "Questionnaire" and "Sentiment" set the button text. Any other type leaves
                // the current text in place.
                if (((ActivationForm) activation).getFormType().equals("Questionnaire")) {
                    mContinueButton.setText(mContext.getResources().getString(R.string.chat_active_form_in_progress_button_text));
                } else if (((ActivationForm) activation).getFormType().equals("Sentiment")) {
                    mContinueButton.setText(mContext.getResources().getString(R.string.chat_active_sentiment_in_progress_button_text));
                }
            }

            // Reached only by pending and in-progress forms. The tap passes the activation and the
            // tapped view to the listener.
            mActivePart.setOnClickListener(v -> mActivationListener.onActivationClicked(activation, v));
        }
    }

    class ActiveAppointmentMessageHolder extends MainHolder {

        @BindView(R.id.active_chat_text)
        TextView mTextView;

        @BindView(R.id.active_chat_sub_text)
        TextView mDateView;

        @BindView(R.id.appointment_going_frame)
        FrameLayout mGoingFrame;

        @BindView(R.id.appointment_different_date_frame)
        FrameLayout mDifferentDateFrame;

        @BindView(R.id.appointment_state_text)
        FontedTextView mStateText;

        @BindView(R.id.appointment_confirmed_frame)
        LinearLayout mConfirmedFrame;

        private ActiveAppointmentMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Handles isPending, isCanceled and isDone in that order, and acts on the first that is
         * true. If none holds, the frames keep their previous state. Text color, date and text are
         * set in every case.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);
            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            ActivationAppointment appointment = (ActivationAppointment) activation;
            if (appointment.isPending()) {
                mGoingFrame.setVisibility(View.VISIBLE);
                // Alpha is reset because showStateFrame fades this frame to 0, and a reused holder
                // would otherwise stay invisible.
                mGoingFrame.setAlpha(1f);
                mGoingFrame.bringToFront();
                mConfirmedFrame.setVisibility(View.GONE);
                mStateText.setText(mContext.getResources().getString(R.string.chat_active_appointment_going_button_text));
                mDifferentDateFrame.setVisibility(View.VISIBLE);

                // Tapping "going" reports the activation, then shows the confirmed text locally
                // without waiting for a rebind.
                mGoingFrame.setOnClickListener(v -> {
                    mActivationListener.onActivationClicked(activation, v);
                    mStateText.setText(mContext.getResources().getString(R.string.chat_active_appointment_confirmed_text));
                    showStateFrame();
                });

                // Picking a different date reports the same way, but shows the done text instead.
                mDifferentDateFrame.setOnClickListener(v -> {
                    mActivationListener.onActivationClicked(activation, v);
                    mStateText.setText(mContext.getResources().getString(R.string.chat_active_appointment_done_text));
                    showStateFrame();
                });

            } else if (appointment.isCanceled()) {
                mConfirmedFrame.setVisibility(View.VISIBLE);
                mConfirmedFrame.bringToFront();
                mGoingFrame.setVisibility(View.GONE);
                mDifferentDateFrame.setVisibility(View.GONE);
                mStateText.setText(mContext.getResources().getString(R.string.chat_active_appointment_done_text));

            } else if (appointment.isDone()) {
                mConfirmedFrame.setVisibility(View.VISIBLE);
                mConfirmedFrame.bringToFront();
                mGoingFrame.setVisibility(View.GONE);
                mDifferentDateFrame.setVisibility(View.GONE);
                mStateText.setText(mContext.getResources().getString(R.string.chat_active_appointment_confirmed_text));
            }

            // mText belongs to the base holder and is recolored here for every state.
            mText.setTextColor(ContextCompat.getColor(mContext, R.color.tutorial_receive_name));
            mDateView.setText(appointment.getDateFormat());
            mTextView.setText(appointment.getText());
        }

        /**
         * Hides the different-date frame at once and cross-fades over 500 ms, with the going frame
         * fading to transparent and the confirmed frame to opaque. The going frame stays VISIBLE
         * at alpha 0, which is why the pending branch restores alpha 1.
         */
        private void showStateFrame() {
            mConfirmedFrame.setVisibility(View.VISIBLE);
            mDifferentDateFrame.setVisibility(View.GONE);
            mGoingFrame.animate().alpha(0).setDuration(500).start();
            mConfirmedFrame.animate().alpha(1).setDuration(500).start();
            mConfirmedFrame.bringToFront();
        }
    }

    class ActiveArticleMessageHolder extends MainHolder {

        @BindView(R.id.active_article_url)
        TextView mActivationUrl;

        @BindView(R.id.active_article_title)
        TextView mActivationTitle;

        @BindView(R.id.active_article_img)
        Avatar mActivationPicture;

        @BindView(R.id.chat_active_part)
        LinearLayout mActivePart;

        @BindView(R.id.active_article_like_frame)
        FrameLayout mLikeFrame;

        private ActiveArticleMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The whole active part opens the article on every bind, because this holder has no done
         * state. The URL shown is the article's base URL.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);
            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            mActivePart.setOnClickListener(v -> mActivationListener.onActivationClicked(activation, v));

            mActivationUrl.setText(((ActivationArticle) activation).getBaseUrl());
            mActivationTitle.setText(((ActivationArticle) activation).getTitle());
            mActivationPicture.setImageUrl(mContext, ((ActivationArticle) activation).getPicture(), null);
        }
    }

    class ActiveEpisodeMessageHolder extends MainHolder {

        @BindView(R.id.chat_active_part)
        LinearLayout mActivePart;

        @BindView(R.id.active_episode_watch_frame)
        FrameLayout mWatchFrame;

        @BindView(R.id.active_episode_img)
        Avatar mActivationPicture;

        @BindView(R.id.active_episode_name)
        TextView mActivationName;

        private ActiveEpisodeMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows the episode title and picture, and makes the whole active part report a tap with
         * the activation.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);
            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            mActivationName.setText(((ActivationEpisode) activation).getTitle());
            mActivationPicture.setImageUrl(mContext, ((ActivationEpisode) activation).getPicture(), null);

            mActivePart.setOnClickListener(v -> mActivationListener.onActivationClicked(activation, v));
        }
    }

    class ActiveGoalReminderMessageHolder extends MainHolder {

        @BindView(R.id.active_reminder_text)
        TextView mTitle;

        @BindView(R.id.active_got_it_frame)
        FrameLayout mGotItFrame;

        @BindView(R.id.goal_reminder_completed_frame)
        LinearLayout mCompletedFrame;

        private ActiveGoalReminderMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only the exact, case-sensitive status "pending" shows the Got it frame. Any other status
         * shows the completed frame.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);

            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            mTitle.setText(((ActivationGoalReminder) activation).getTitle());

            if (((ActivationGoalReminder) activation).getStatus().equals("pending")) {
                mGotItFrame.setVisibility(View.VISIBLE);
                mCompletedFrame.setVisibility(View.GONE);
                // The first tap reports the activation, then removes its own listener and swaps to
                // the completed frame locally. A second tap therefore cannot report again.
                mGotItFrame.setOnClickListener(v -> {
                    mActivationListener.onActivationClicked(activation, v);
                    mGotItFrame.setOnClickListener(null);
                    mGotItFrame.setVisibility(View.GONE);
                    mCompletedFrame.setVisibility(View.VISIBLE);
                });
            } else {
                mGotItFrame.setVisibility(View.GONE);
                mCompletedFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    class ActiveConsentFormMessageHolder extends MainHolder {

        @BindView(R.id.active_open_frame)
        FrameLayout mOpenFrame;

        @BindView(R.id.active_consent_form_action)
        TextView mAction;

        @BindView(R.id.active_consent_form_title)
        TextView mTitle;

        @BindView(R.id.active_consent_form_text)
        TextView mText;

        private ActiveConsentFormMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Title and action text are set only when the activation is an ActivationConsentForm;
         * otherwise they keep their previous text. The open frame is wired in either case. An
         * agreed form gets the agreed action text, and any other form gets the pending text.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);

            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            if (activation instanceof ActivationConsentForm) {
                mTitle.setText(((ActivationConsentForm) activation).getTitle());
                if (((ActivationConsentForm) activation).isAgreed()) {
                    mAction.setText(mContext.getString(R.string.chat_active_consent_form_agreed_action_text));
                } else {
                    mAction.setText(mContext.getString(R.string.chat_active_consent_form_pending_action_text));
                }
            }

            mOpenFrame.setOnClickListener(v -> mActivationListener.onActivationClicked(activation, v));
        }
    }

    /**
     * Row whose text contains two phrases that become links, each opening WebViewActivity with a
     * "url" extra. The links are built once in the constructor, and onBindViewHolder adds nothing
     * for this type.
     */
    private class TermOfUseHolder extends MainHolder {

        private TermOfUseHolder(View itemView) {
            super(itemView);
            ClickableSpan clickableSpanTerms = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent webViewActivity = new Intent(mContext, WebViewActivity.class);
                    webViewActivity.putExtra("url", "https://care-app.example/terms-of-use/");
                    mContext.startActivity(webViewActivity);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the accent color without the default underline.
                    ds.setColor(ContextCompat.getColor(mContext, R.color.selected_color_4285f4));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent webViewActivity = new Intent(mContext, WebViewActivity.class);
                    webViewActivity.putExtra("url", "https://care-app.example/privacy-policy/");
                    mContext.startActivity(webViewActivity);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(mContext, R.color.selected_color_4285f4));
                    ds.setUnderlineText(false);
                }
            };
            // The two arrays are index-matched: the terms phrase gets the terms span and the
            // privacy phrase gets the privacy span. Both phrases must already appear in mSubText's
            // text at this point.
            makeLinks(mSubText, new String[]{
                            mContext.getString(R.string.term_of_use_termsLinkTexts),
                            mContext.getString(R.string.term_of_use_privacyLinkTexts)
                    },
                    new ClickableSpan[]{
                            clickableSpanTerms,
                            clickableSpanPrivacy,
                    });
        }

        // Turns each link text found in the view into the matching clickable span
        private void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
            SpannableString spannableString = new SpannableString(textView.getText());
            for (int i = 0; i < links.length; i++) {
                ClickableSpan clickableSpan = clickableSpans[i];
                String link = links[i];

                // Only the first occurrence of each phrase is linked, and indexOf returns -1 when
                // a phrase is absent. The span covers the phrase exactly; for example, a
                // 12-character phrase found at index 40 spans 40 to 52.
                int startIndexOfLink = textView.getText().toString().indexOf(link);
                spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // ClickableSpan taps fire only through a LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
    }

    class ChatButtonHolder extends MainHolder {

        @BindView(R.id.chat_button)
        FontedButton mButton;

        private ChatButtonHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The label comes from the item's string resource. A tap reports the item's button type
         * rather than the item itself.
         */
        private void setButton(final ChatButton button) {
            mButton.setText(mContext.getResources().getString(button.getTextRes()));

            mButton.setOnClickListener(v -> mActivationListener.onButtonClicked(button.getButtonType()));
        }
    }

    class ChatTwoButtonsHolder extends MainHolder {

        @BindView(R.id.chat_button_l)
        FontedButton mButtonL;

        @BindView(R.id.chat_button_r)
        FontedButton mButtonR;

        private ChatTwoButtonsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Enables each button from its counter and lock state, then wires both buttons. Pressing
         * the left button reports it and starts its countdown. Pressing the right button
         * permanently locks the left button, disables both buttons, and then reports.
         */
        private void setButton(final ChatTwoButtons chatTwoButtons) {
            mButtonL.setText(mContext.getResources().getString(chatTwoButtons.getLeftTextRes()));
            mButtonR.setText(mContext.getResources().getString(chatTwoButtons.getRightTextRes()));

            // The right button's enabled state also depends on the left button's lock. After a
            // right-button press, both buttons therefore come back disabled on rebind.
            toggleButtonUi(mButtonL, !chatTwoButtons.getLeftButton().isCounting() && !chatTwoButtons.getLeftButton().isLocked());
            toggleButtonUi(mButtonR, !chatTwoButtons.getRightButton().isCounting() && !chatTwoButtons.getLeftButton().isLocked());

            mButtonR.setOnClickListener(v -> {
                // Locking comes before reporting so that a running left countdown sees isLocked on
                // its next lap and stops.
                chatTwoButtons.getLeftButton().setLocked(true);
                toggleButtonUi(mButtonL, false);
                toggleButtonUi(mButtonR, false);
                mActivationListener.onButtonClicked(chatTwoButtons.getRightButton().getButtonType());
            });

            mButtonL.setOnClickListener(v -> {
                mActivationListener.onButtonClicked(chatTwoButtons.getLeftButton().getButtonType());
                disableLeftButton(chatTwoButtons.getLeftButton());
            });

            // A left button whose getCountTimes() is 0 starts its countdown immediately on bind.
            if (chatTwoButtons.getLeftButton().getCountTimes() == 0)
                disableLeftButton(chatTwoButtons.getLeftButton());
        }

        /**
         * Enabled state and text color always change together, so a disabled button also looks
         * greyed out.
         */
        private void toggleButtonUi(FontedButton button, boolean enabled) {
            if (enabled) {
                button.setEnabled(true);
                button.setTextColor(ContextCompat.getColor(mContext, R.color.tutorial_resend_code_text));
            } else {
                button.setEnabled(false);
                button.setTextColor(ContextCompat.getColor(mContext, R.color.tutorial_input_text_disable));
            }
        }

        // Disables the left button for a 30 second countdown shown in its label
        private void disableLeftButton(final ChatButton leftButton) {
            // The base label is read once so that each lap can show it followed by the current
            // count.
            final String leftButtonText = mContext.getString(leftButton.getTextRes());
            toggleButtonUi(mButtonL, false);
            mButtonL.setText(String.format("%s %d", leftButtonText, ChatButton.DISABLE_TIME));
            // The counter uses 1000 ms laps and starts from ChatButton.DISABLE_TIME. Once the left
            // button is locked, the next lap restores the plain label and stops the counter. The
            // counter is stored on the ChatButton model, which lets isCounting be checked again
            // when the row is rebound.
            leftButton.setCounter(new Counter(1000, ChatButton.DISABLE_TIME) {
                @Override
                public void onLap(int counter) {
                    mButtonL.setText(String.format("%s %d", leftButtonText, counter));
                    if (leftButton.isLocked()) {
                        mButtonL.setText(leftButtonText);
                        leftButton.stopCounter();
                    }
                }

                @Override
                public void onFinish() {
                    mButtonL.setText(mContext.getResources().getString(leftButton.getTextRes()));
                    leftButton.stopCounter();
                    // The label is restored on finish, and the button is re-enabled only if it was
                    // not locked in the meantime.
                    toggleButtonUi(mButtonL, !leftButton.isLocked());
                }
            });
            leftButton.startCounter();
        }
    }

    class ActiveVideoSessionMessageHolder extends MainHolder {

        @BindView(R.id.active_open_frame)
        FrameLayout mOpenFrame;

        @BindView(R.id.video_session_state_text)
        TextView mState;

        private ActiveVideoSessionMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Maps the status string to a text, a style, and whether the open frame is enabled. Missed
         * and terminated disable the frame, while initiated and started enable it. Any other
         * status leaves all three as they were on the reused view, but the click listener is set
         * in every case.
         */
        private void initActivation(final Activation activation) {
            setTextColor(R.color.tutorial_receive_name);

            setDefaultImage(CareManager.getInstance().getCareManagerImgUrl(mContext));
            emphasisImage(true);

            String status = ((ActivationVideoSession) activation).getStatus();
            switch (status) {
                case "missed_video_call":
                    mState.setText(R.string.chat_active_video_chat_missed_text);
                    mState.setTextAppearance(mContext, R.style.chat_active_confirmed);
                    mOpenFrame.setEnabled(false);
                    break;
                case "video_session_terminated":
                    // The terminated text is a format string filled with the session's duration.
                    String doneText = String.format(mContext.getString(R.string.chat_active_video_chat_terminated_text),
                            ((ActivationVideoSession) activation).getDuration());
                    mState.setText(doneText);
                    mState.setTextAppearance(mContext, R.style.chat_active_confirmed);
                    mOpenFrame.setEnabled(false);
                    break;
                case "video_call_initiated":
                    mState.setText(R.string.chat_active_video_chat_initiated_text);
                    mState.setTextAppearance(mContext, R.style.chat_continue_button);
                    mOpenFrame.setEnabled(true);
                    break;
                case "video_session_started":
                    mState.setText(R.string.chat_active_video_chat_started_text);
                    mState.setTextAppearance(mContext, R.style.chat_continue_button);
                    mOpenFrame.setEnabled(true);
                    break;
            }

            mOpenFrame.setOnClickListener(v -> mActivationListener.onActivationClicked(activation, v));
        }
    }
}
