/*
 * Holds the ordered list of form nodes (questions, prefixes and text responses) that a
 * RecyclerView shows one page at a time, and tracks the current page in mLocation. getItemViewType
 * maps each node to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the holder and hooks its buttons or answer frame to the single
 * OnSelectAnswer listener. addFormItem appends pages, updateFormItem replaces the current page and
 * all pages after it, and goNext and goPrev move the location within the list's bounds. Arrow
 * visibility is set from the location each time a question holder is attached.
 */
package ethos.questandroidv2.forms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmedor.ethos.formsandroid.models.Node;
import com.selmedor.ethos.formsandroid.models.Prefix;
import com.selmedor.ethos.formsandroid.models.Question;
import com.selmedor.ethos.formsandroid.models.responses.TextResponse;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.views.AnswerFrameBase;
import ethos.questandroidv2.forms.views.FontedButton;

import java.util.ArrayList;
import java.util.List;

class FormItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = getClass().getSimpleName();

    /**
     * The four question constants share one layout and one holder. The value itself is passed on
     * to AnswerFrameBase.build, which picks the answer frame from it.
     */
    private static final int TYPE_QUESTION_HORIZONTAL = 0;
    private static final int TYPE_QUESTION_SINGLE_VERTICAL = 1;
    private static final int TYPE_QUESTION_MULTIPLE_VERTICAL = 2;
    private static final int TYPE_QUESTION_FREE_TEXT = 3;

    private static final int TYPE_PAGE_PREFIX = 4;

    private static final int TYPE_QUESTION_PREFIX = 5;
    private static final int TYPE_RESPONSE = 6;

    /**
     * Used as the progress bar maximum on every question page.
     */
    private final int mQuestionNum;
    private final Context mContext;

    /**
     * One listener gets navigation button clicks through onClick and answer choices through
     * onSelect.
     */
    private final OnSelectAnswer mOnSelectListener;

    private List<Node> mItems = new ArrayList<>();

    /**
     * Index of the current page. It starts at -1 so that the first addFormItem makes it 0. The go
     * methods and updateFormItem move or read it, and onViewAttachedToWindow hides the arrows from
     * it.
     */
    private int mLocation;

    FormItemAdapter(Context context, int questionNum, OnSelectAnswer onSelectListener) {
        this.mQuestionNum = questionNum;
        this.mContext = context;
        this.mOnSelectListener = onSelectListener;
        mLocation = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i(TAG, "on Create View Holder");
        View view;
        // All four question types inflate item_question and use QuestionSliderHolder; only the
        // answer frame built at bind time differs between them.
        switch (viewType) {
            case TYPE_QUESTION_MULTIPLE_VERTICAL:
            case TYPE_QUESTION_HORIZONTAL:
            case TYPE_QUESTION_SINGLE_VERTICAL:
            case TYPE_QUESTION_FREE_TEXT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_question, parent, false);
                return new QuestionSliderHolder(view);
            case TYPE_PAGE_PREFIX:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_prefix, parent, false);
                return new PagePrefixHolder(view);
            case TYPE_QUESTION_PREFIX:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_question_prefix, parent, false);
                return new QuestionPrefixHolder(view);
            case TYPE_RESPONSE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_text_response, parent, false);
                return new TextResponseHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "on Bind View Holder");
        // Each cast below is correct only because getItemViewType gave this position the same type
        // that the holder was created for.
        Node item = mItems.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_QUESTION_MULTIPLE_VERTICAL:
            case TYPE_QUESTION_HORIZONTAL:
            case TYPE_QUESTION_SINGLE_VERTICAL:
            case TYPE_QUESTION_FREE_TEXT:
                ((QuestionSliderHolder) holder).initialize(holder.getItemViewType(), (Question) item);
                break;
            case TYPE_PAGE_PREFIX:
                ((PagePrefixHolder) holder).setTxt(((Prefix) item).getText());
                ((PagePrefixHolder) holder).setOnClickListener(mOnSelectListener);
                break;
            case TYPE_QUESTION_PREFIX:
                ((QuestionPrefixHolder) holder).setTxt(((Prefix) item).getText());
                ((QuestionPrefixHolder) holder).setOnClickListener(mOnSelectListener);
                break;
            case TYPE_RESPONSE:
                ((TextResponseHolder) holder).setTxt(((TextResponse) item).getText());
                ((TextResponseHolder) holder).setOnClickListener(mOnSelectListener);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Question type codes map as follows: 2H to horizontal, V to single vertical, MV to
        // multiple vertical and B to free text. Unknown codes, unknown prefix types and other node
        // classes all fall through to -1.
        Node item = mItems.get(position);

        if (item instanceof Question) {
            switch (((Question) item).getQuestionType()) {
                case "2H":
                    return TYPE_QUESTION_HORIZONTAL;
                case "V":
                    return TYPE_QUESTION_SINGLE_VERTICAL;
                case "MV":
                    return TYPE_QUESTION_MULTIPLE_VERTICAL;
                case "B":
                    return TYPE_QUESTION_FREE_TEXT;
                default:
                    break;
            }
        } else if (item instanceof Prefix) {
            switch (((Prefix) item).getType()) {
                case Prefix.PAGE_PREFIX:
                    return TYPE_PAGE_PREFIX;
                case Prefix.QUESTION_PREFIX:
                    return TYPE_QUESTION_PREFIX;
                default:
                    break;
            }
        } else if (item instanceof TextResponse) {
            return TYPE_RESPONSE;
        }
        return -1;
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Alpha comes from mLocation, not from the attached holder's position. With 4 items at
        // location 3, next is 0 and prev is 1. With 1 item at location 0, both are 0.
        float nextArrowAlpha = mLocation == mItems.size() - 1 ? 0f : 1f;
        float prevArrowAlpha = mLocation == 0 ? 0f : 1f;
        if (holder instanceof QuestionSliderHolder) {
            ((QuestionSliderHolder) holder).setArrowsAlpha(prevArrowAlpha, nextArrowAlpha);
        }
    }

    public int getSize() {
        return mItems.size();
    }

    public int getCurrent() {
        return mLocation;
    }

    /**
     * Returns the node at the given position, which need not be mLocation. An index outside the
     * list throws.
     */
    Node getCurrentNode(int position) {
        return mItems.get(position);
    }

    /**
     * Moves forward only while a later item exists. With 3 items at location 2, the call returns 2
     * again.
     */
    int goNext() {
        if (mLocation < mItems.size() - 1) {
            mLocation++;
        }
        return mLocation;
    }

    /**
     * Stops at 0. On an empty adapter the location stays at -1.
     */
    int goPrev() {
        if (mLocation > 0)
            mLocation--;
        return mLocation;
    }

    /**
     * Also returns true for an empty list, because mLocation -1 equals size - 1 = -1.
     */
    boolean onLastPosition() {
        return mLocation == mItems.size() - 1;
    }

    /**
     * List.indexOf compares with equals and returns the first match, or -1 if there is none.
     */
    public int getPosition(Node node) {
        return mItems.indexOf(node);
    }

    /**
     * Each add moves the location forward by exactly one. From the initial -1, three adds leave it
     * at 2.
     */
    void addFormItem(Node item) {
        if (mItems == null)
            mItems = new ArrayList<>();

        // The insert notice uses the new last index. The location is then advanced by one.
        if (mItems.add(item)){
            notifyItemInserted(mItems.size()-1);
            mLocation++;
        }
    }

    /**
     * Replaces the current page and every page after it with item. With 5 items at location 2,
     * removedCount is 3: indices 4, 3 and 2 are removed, item lands at index 2, and the size
     * becomes 3. Removal runs from the end so lower indices stay valid. mLocation is unchanged, so
     * item becomes current.
     */
    void updateFormItem(Node item) {
        int removedCount = mItems.size() - mLocation;
        for (int i = mItems.size() - 1; i >= mLocation; i--)
            mItems.remove(i);
        notifyItemRangeRemoved(mLocation, removedCount);

        mItems.add(item);
        // The removal is reported before the append, so RecyclerView first sees the range drop and
        // then a single insert at mLocation.
        notifyItemInserted(mLocation);
    }

    /**
     * Holder for every question view type. The constructor binds its views, initialize fills them
     * for one question, and the arrow handlers forward clicks to the shared listener.
     */
    protected class QuestionSliderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.goPrev)
        ImageView mPrevArrow;

        @BindView(R.id.goNext)
        ImageView mNextArrow;

        @BindView(R.id.question_text)
        TextView mQuestionText;

        @BindView(R.id.instructions_container)
        RelativeLayout mInstructionsContainer;

        @BindView(R.id.instructions_text)
        TextView mInstructions;

        @BindView(R.id.answer_container)
        FrameLayout mAnswerContainer;

        @BindView(R.id.form_progress)
        ProgressBar mProgress;

        private AnswerFrameBase mAnswerFrame;

        private QuestionSliderHolder(View view) {
            super(view);
            // Fills the @BindView fields and wires onPrev and onNext to the arrow views. No view
            // field is usable before this call.
            ButterKnife.bind(this, view);
        }

        private void initialize(int questionType, Question question) {
            // Progress shows the question's position out of the form's question count, for example
            // 3 of 10.
            mProgress.setMax(mQuestionNum);
            mProgress.setProgress(question.getPosition());

            String qt = question.getText();
            // A null text leaves the view unchanged, which on a recycled holder means the earlier
            // question's text stays visible.
            if (qt != null)
                mQuestionText.setText(qt);

            mInstructionsContainer.setVisibility(View.GONE);
            init(questionType, question);
        }

        @OnClick(R.id.goPrev)
        void onPrev(View v) {
            // Both arrows call the same onClick, with the pressed arrow passed as the view.
            mOnSelectListener.onClick(v);
        }

        @OnClick(R.id.goNext)
        void onNext(View v) {
            mOnSelectListener.onClick(v);
        }

        private void init(int questionType, Question question) {
            // A new frame is built on every bind and replaces whatever the container held, so a
            // recycled holder never keeps an earlier question's answers.
            mAnswerFrame = AnswerFrameBase.build(mContext, questionType, question.getAnswers());
            mAnswerContainer.removeAllViews();
            mAnswerContainer.addView(mAnswerFrame);
            // The lambda captures the question bound at this moment, so onSelect reports the
            // answers against that question.
            mAnswerFrame.setListener(answers -> mOnSelectListener.onSelect(question, answers));
        }

        /**
         * An arrow at alpha 0 is also made unclickable, so a hidden arrow cannot trigger onPrev or
         * onNext.
         */
        private void setArrowsAlpha(float prev, float next) {
            mNextArrow.setAlpha(next);
            mPrevArrow.setAlpha(prev);
            mNextArrow.setClickable(next != 0);
            mPrevArrow.setClickable(prev != 0);
        }
    }

    /**
     * Page prefix page: a text and one understand button that reports to the shared listener
     * through onClick.
     */
    protected class PagePrefixHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.page_prefix_txt)
        TextView mText;

        @BindView(R.id.understand_button)
        Button mUnderstandButton;

        private PagePrefixHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * A null text keeps whatever the view held before.
         */
        private void setTxt(String txt) {
            if (txt != null)
                mText.setText(txt);
        }

        private void setOnClickListener(OnSelectAnswer onClickListener) {
            mUnderstandButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Question prefix page: a text with back and next buttons.
     */
    protected class QuestionPrefixHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.question_prefix_txt)
        TextView mText;

        @BindView(R.id.question_prefix_back_button)
        FontedButton mBack;

        @BindView(R.id.question_prefix_next_button)
        FontedButton mNext;

        private QuestionPrefixHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void setTxt(String txt) {
            if (txt != null)
                mText.setText(txt);
        }

        private void setOnClickListener(OnSelectAnswer onClickListener) {
            // Both buttons share one listener, which receives the pressed button as the view.
            mBack.setOnClickListener(onClickListener);
            mNext.setOnClickListener(onClickListener);
        }
    }

    /**
     * Text response page: the response text and an OK button wired to the shared listener.
     */
    protected class TextResponseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_response_txt)
        TextView mText;

        @BindView(R.id.text_response_ok_button)
        FontedButton mOkButon;

        private TextResponseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void setTxt(String txt) {
            if (txt != null)
                mText.setText(txt);
        }

        private void setOnClickListener(OnSelectAnswer onClickListener) {
            mOkButon.setOnClickListener(onClickListener);
        }
    }
}
