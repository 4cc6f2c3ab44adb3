/*
 * Shows a questionnaire as a scrolling list of nodes and moves the user through it one item at a
 * time. The fragment builds a FormController from the form id in its arguments and asks it for the
 * form. Once formReady runs, it fills a FormItemAdapter with the previously answered nodes
 * followed by the current one. Answers and button clicks go to the controller, whose results
 * decide whether the adapter appends, replaces or only scrolls to an item, or whether the form is
 * finished and the hosting activity closed. After each move that keeps the form open, the care
 * manager avatar is resized to match the current item.
 */
package ethos.questandroidv2.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selmedor.ethos.formsandroid.models.Answer;
import com.selmedor.ethos.formsandroid.models.Node;
import com.selmedor.ethos.formsandroid.models.Prefix;
import com.selmedor.ethos.formsandroid.models.Question;
import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.views.Avatar;

import java.util.List;

public class FormFragment extends Fragment implements OnSelectAnswer, FormInterface {

    /**
     * Runtime simple class name, used both as the log tag and as the screen class passed to
     * analytics.
     */
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.form_loader_view)
    ValeraLoader mLoaderView;

    @BindView(R.id.question_recycler)
    RecyclerView mQuestions;

    @BindView(R.id.care_manager_image)
    Avatar mCareManagerImg;

    private FormItemAdapter mItemAdapter;
    private FormController mController;
    private Context mContext;
    /**
     * Set only when the host is a FormActivity; the finish, back press and analytics screen calls
     * all go through it.
     */
    private Activity mActivity;
    private Unbinder unbinder;

    /**
     * Argument key carrying the form id; if the arguments lack it, onCreate finishes the activity.
     */
    static final String FORM_ID_KEY = "id_key";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof FormActivity) {
            mActivity = (FormActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(FORM_ID_KEY)) {
                String formId = bundle.getString(FORM_ID_KEY);
                // The controller gets this fragment as its FormInterface callback and is added as
                // a lifecycle observer so it follows the fragment's lifecycle events.
                mController = new FormController(mContext, formId, this);
                getLifecycle().addObserver(mController);
            } else {
                mActivity.finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The loader covers the list until formReady hides it.
        mLoaderView.setVisibility(View.VISIBLE);
        mController.requestForm();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getAnalytics().setScreen(mActivity, "Questionnaire", TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.form_quit)
    void onQuitClicked() {
        mActivity.onBackPressed();
    }

    /**
     * Adds the already answered nodes in order, then the controller's current node, and scrolls to
     * the last item; with three previous nodes that makes four items and a scroll to position 3. A
     * null list or a missing current node throws IllegalStateException, which formReady turns into
     * finishWithError.
     */
    private void initializeForm(List<Node> nodes) throws IllegalStateException {
        if (nodes == null) throw new IllegalStateException("No nodes");
        for (Node n : nodes) {
            mItemAdapter.addFormItem(n);
        }
        Node current = mController.getCurrent();
        if (current == null) throw new IllegalStateException("current node is missing");
        mItemAdapter.addFormItem(current);
        mQuestions.scrollToPosition(mItemAdapter.getItemCount() - 1);
    }

    private void setView() {
        mCareManagerImg.setImageUrl(this, CareManager.getInstance().getCareManagerImgUrl(mContext));
        // The adapter must exist before initializeForm and setCmProfileSize run, since both read
        // it.
        mItemAdapter = new FormItemAdapter(mContext, mController.getSizeNumber(), this);
        mQuestions.setAdapter(mItemAdapter);
        mQuestions.setLayoutManager(new FormLinearLayoutManager(mContext));
        initializeForm(mController.getPreviousNodes());
        setCmProfileSize();
    }

    /**
     * The forward buttons append the controller's next node only when the adapter is on its last
     * item, and complete the form when there is none. Otherwise they move through items already
     * shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goNext:
                // goNext and goPrev return the adapter position that becomes current, which is
                // then scrolled to.
                mQuestions.smoothScrollToPosition(mItemAdapter.goNext());
                break;
            case R.id.goPrev:
                mQuestions.smoothScrollToPosition(mItemAdapter.goPrev());
                break;
            case R.id.understand_button:
                if (mItemAdapter.onLastPosition()) {
                    Node nextNode = mController.getNext();
                    if (nextNode == null) {
                        // No node follows, so the form is complete, as in onSelect.
                        completeForm();
                        return;
                    }
                    mItemAdapter.addFormItem(nextNode);
                    mQuestions.scrollToPosition(mItemAdapter.getItemCount() - 1);
                } else {
                    mQuestions.smoothScrollToPosition(mItemAdapter.goNext());
                }
                break;
            case R.id.question_prefix_back_button:
                mQuestions.smoothScrollToPosition(mItemAdapter.goPrev());
                break;
            case R.id.question_prefix_next_button:
                if (mItemAdapter.onLastPosition()) {
                    Node nextNode = mController.getNext();
                    if (nextNode == null) {
                        // No node follows, so the form is complete, as in onSelect.
                        completeForm();
                        return;
                    }
                    mItemAdapter.addFormItem(nextNode);
                    mQuestions.scrollToPosition(mItemAdapter.getItemCount() - 1);
                } else {
                    mQuestions.smoothScrollToPosition(mItemAdapter.goNext());
                }
                break;
            case R.id.text_response_ok_button:
                // A response that ends the form finishes it on the server too.
                if (mItemAdapter.onLastPosition() && mController.getNext() == null) {
                    AppController.getInstance().getAnalytics().logEvent("Complete_Questionnaire", null);
                    mController.sendFinishFormToServer();
                }
                // The activity closes in either case; only a response on the last item with no
                // following node also logs completion and posts the finish.
                mActivity.finish();
                return;
        }
        // Reached only by moves that keep the form open, so the avatar follows the newly current
        // item.
        setCmProfileSize();
    }

    @Override
    public void onSelect(Question question, List<Answer> answers) {
        // The int code from sendAnswer, one of the FormInterface constants, picks how the list
        // changes.
        switch (mController.sendAnswer(question, answers)) {
            case QUESTION_ANSWER_ADDED: {
                Node current = mController.getCurrent();
                mItemAdapter.addFormItem(current);
                mQuestions.scrollToPosition(mItemAdapter.getCurrent());
                break;
            }
            case QUESTION_ANSWER_UPDATED: {
                // A changed answer replaces the current item, then the controller's following node
                // is appended after it.
                Node current = mController.getCurrent();
                mItemAdapter.updateFormItem(current);
                Node next = mController.getNext();
                mItemAdapter.addFormItem(next);
                mQuestions.scrollToPosition(mItemAdapter.getCurrent());
                break;
            }
            case QUESTION_ANSWER_NOT_CHANGED: {
                // An unchanged answer acts like a forward button: scroll within items already
                // shown, append the next node, or complete the form when none follows.
                if (!mItemAdapter.onLastPosition()) {
                    mQuestions.smoothScrollToPosition(mItemAdapter.goNext());
                } else {
                    Node next = mController.getNext();
                    if (next == null) {
                        completeForm();
                        return;
                    } else {
                        mItemAdapter.addFormItem(next);
                        mQuestions.scrollToPosition(mItemAdapter.getCurrent());
                    }
                }
                break;
            }
            case END_OF_FORM: {
                // Unlike completeForm, this path logs completion and closes without calling
                // sendFinishFormToServer.
                AppController.getInstance().getAnalytics().logEvent("Complete_Questionnaire", null);
                mActivity.finish();
                return;
            }
        }
        setCmProfileSize();
    }

    /**
     * Logs completion, posts the finish and closes the form.
     */
    private void completeForm() {
        AppController.getInstance().getAnalytics().logEvent("Complete_Questionnaire", null);
        mController.sendFinishFormToServer();
        mActivity.finish();
    }

    @Override
    public void formReady(String status) {
        QuestV2Log.trace(TAG, "formReady");
        // An IllegalStateException from setView ends in finishWithError, but execution still
        // reaches the status check. A NullPointerException returns without finishing.
        try {
            mLoaderView.setVisibility(View.GONE);
            setView();
        } catch (IllegalStateException e) {
            finishWithError();
        } catch (NullPointerException e) {
            return;
        }

        // A status of "done" closes the activity right after the list is built.
        if (status.equals("done")) {
            mActivity.finish();
        }
    }

    // The care manager avatar is shown larger while a prefix node is current
    private void setCmProfileSize() {
        // getCurrent gives the adapter's current position and getCurrentNode the node there; a
        // Prefix gets 60dp, anything else 40dp.
        int height = (mItemAdapter.getCurrentNode(mItemAdapter.getCurrent()) instanceof Prefix) ?
                (int) Utils.pxFromDp(mContext, 60f) : (int) Utils.pxFromDp(mContext, 40f);
        // Width and height take the same value so the avatar stays square; requestLayout is needed
        // because the layout params are changed in place.
        mCareManagerImg.getLayoutParams().height = height;
        mCareManagerImg.getLayoutParams().width = height;
        mCareManagerImg.requestLayout();
    }

    @Override
    public void illegalState() {
        finishWithError();
    }

    /**
     * Shows the general error toast and closes the activity.
     */
    private void finishWithError() {
        QuestV2Log.trace(TAG, "illegalState");
        Utils.showToast(mContext, getString(R.string.general_error));
        mActivity.finish();
    }
}
