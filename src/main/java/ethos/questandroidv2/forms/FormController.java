/*
 * Loads one patient's form from the server into a Form model, moves through its questions as
 * answers come in, and reports answers, start and finish back to the server. requestForm leads to
 * getFormFromServer, whose response ends in FormInterface.formReady or illegalState. The
 * navigation and answer methods all use mForm, so they need formReady to have come first.
 * sendAnswer tells a first answer from a changed one and returns a FormInterface code. onDestroy
 * clears the listener so late responses do not call into a closed screen.
 */
package ethos.questandroidv2.forms;

import android.content.Context;

import com.selmedor.ethos.formsandroid.Form;
import com.selmedor.ethos.formsandroid.exceptions.AnswerNotExistsException;
import com.selmedor.ethos.formsandroid.exceptions.OutOfBoundsException;
import com.selmedor.ethos.formsandroid.models.Answer;
import com.selmedor.ethos.formsandroid.models.Node;
import com.selmedor.ethos.formsandroid.models.Question;
import com.zallafen.ethos.zallafen.Request;
import com.zallafen.ethos.zallafen.Responses.Res;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.real_time.RealTimeController;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Timer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
class FormController extends RealTimeController {

    /**
     * Base URL name passed as the first argument of each Request.
     */
    private static final String BaseUrl = "s_api";
    /**
     * The first %s is the patient id and the second the form id; the filters ask for the template
     * and the saved answers along with the form.
     */
    private static final String FORM_GET_FORM_API = "Patients/%s/Forms?filter[where][id]=%s&filter[include]=formTemplate&filter[include]=answers";
    private static final String FORM_START_FORM_API = "Forms/%s/start?id=%s";
    /**
     * Four placeholders: form id and question id in the path, then the same two again as the id
     * and qid query values.
     */
    private static final String FORM_ANSWER_QUESTION_API = "Forms/%s/question/%s/answer?id=%s&qid=%s";
    private static final String FORM_FINISH_FORM_API = "Forms/%s/finish?id=%s";

    private final String TAG = getClass().getSimpleName();
    private final String mFormId;
    private final Context mContext;
    /**
     * Not final so onDestroy can clear it; the response callbacks check it for null before each
     * call.
     */
    private FormInterface formInterface;
    private Form mForm;

    FormController(Context context, String id, FormInterface formInterface) {
        super(null);
        mContext = context;
        this.mFormId = id;
        this.formInterface = formInterface;
    }

    @Override
    protected void onDestroy() {
        formInterface = null;
    }

    void requestForm() {
        // Without an id the listener hears illegalState at once and no request is sent.
        if (mFormId == null) {
            formInterface.illegalState();
        } else {
            getFormFromServer(mFormId);
        }
    }

    /**
     * Null while no form has loaded.
     */
    List<Node> getPreviousNodes() {
        if (mForm != null) {
            return mForm.getPreviousNodesPath();
        }
        return null;
    }

    public Node getCurrent() {
        if (mForm != null) {
            return mForm.getCurrent();
        }
        return null;
    }

    /**
     * Advances without an answer; either library exception is swallowed and turns into null, the
     * same result as a failed move.
     */
    public Node getNext() {
        try {
            return mForm.goToNext();
        } catch (OutOfBoundsException e) {
            e.printStackTrace();
        } catch (AnswerNotExistsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One answer moves by the Answer itself; any other count, zero included, moves by the list of
     * answer codes. Either exception gives null.
     */
    Node getNext(List<Answer> answers) {
        if (answers.size() == 1) {
            try {
                return mForm.goToNext(answers.get(0));
            } catch (OutOfBoundsException e) {
                e.printStackTrace();
            } catch (AnswerNotExistsException e) {
                e.printStackTrace();
            }
        } else {
            List<String> codes = new ArrayList<>();
            for (Answer answer : answers) {
                codes.add(answer.getCode());
            }
            try {
                return mForm.goToNext(codes);
            } catch (OutOfBoundsException e) {
                e.printStackTrace();
            } catch (AnswerNotExistsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Walks back from the current node until it finds the question with the same id, then moves
     * forward with the new answers. The loop ends when goToPrev returns the node it was just on,
     * which gives null when no match was found.
     */
    Node updateNode(Question question, List<Answer> answers) {
        Node current;
        do {
            current = mForm.getCurrent();
            if (current instanceof Question) {
                if (((Question) current).getId().equals(question.getId())) {
                    return getNext(answers);
                }
            }
        } while (!mForm.goToPrev().equals(current));
        return null;
    }

    int sendAnswer(Question question, List<Answer> answers) {
        if (answers == null) {
            // Null or empty answers return -1, not a FormInterface code.
            return -1;
        }

        if (answers.size() == 0) {
            return -1;
        }

        // No previous selection means a first answer: move on, send it, and finish the form when
        // there is no next node; e.g. the last question answered for the first time returns
        // END_OF_FORM and schedules the finish request.
        int numberOfAnswers = question.getSelectedAnswers().size();
        if (numberOfAnswers == 0) {
            Node node = getNext(answers);
            sendAnswerToServer(question, answers);
            if (node == null) {
                sendFinishFormToServer();
            }
            return (node != null ? FormInterface.QUESTION_ANSWER_ADDED : FormInterface.END_OF_FORM);
        }

        // An answered question is only touched when the answers changed; updateNode rewinds to it
        // and moves forward with the new answers.
        if (updateNeeded(question, answers)) {
            Node node = updateNode(question, answers);
            sendAnswerToServer(question, answers);
            if (node == null) {
                sendFinishFormToServer();
                return FormInterface.END_OF_FORM;
            }
            // Steps back over the node that updateNode moved to, so the current node is the edited
            // question again.
            mForm.goToPrev();
            return FormInterface.QUESTION_ANSWER_UPDATED;
        } else {
            return FormInterface.QUESTION_ANSWER_NOT_CHANGED;
        }
    }

    private boolean updateNeeded(Question question, List<Answer> answers) {

        // Null input counts as unchanged.
        if (question == null || answers == null) return false;

        List<Answer> qAnswers = question.getSelectedAnswers();

        /* User unselected an answer */
        if (answers.size() == 1 && answers.get(0).getCode() == null && qAnswers.size() == 1) {
            return true;
        }

        // A different count is a change without comparing items.
        if (qAnswers.size() != answers.size()) {
            return true;
        }

        // Each previous answer must match a new one on both code and id; e.g. previous {A} and new
        // {B} have the same size, A is not found, so the answer changed.
        for (Answer qAnswer : qAnswers) {
            boolean contains = false;
            for (Answer answer : answers) {
                if (answer.getCode().equals(qAnswer.getCode()) &&
                        answer.getId().equals(qAnswer.getId())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return true;
            }
        }

        return false;
    }

    int getSizeNumber() {
        return mForm.getNumberOfQuestions();
    }

    private void sendAnswerToServer(Question question, List<Answer> answers) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The question type picks the payload: "V" and "2H" send the first answer id, "MV" all
            // ids, "B" the first answer's text; any other type sends nothing.
            switch (question.getQuestionType()) {
                case "V":
                case "2H":
                    jsonObject.put("answerId", getAnswersIds(answers)[0]);
                    send(question.getId(), jsonObject);
                    break;
                case "MV":
                    // The ids travel as one string, not a JSONArray; ids a and b give the text
                    // ["a","b"].
                    jsonObject.put("multiple", getArrayAsString(getAnswersIds(answers)));
                    send(question.getId(), jsonObject);
                    break;
                case "B":
                    jsonObject.put("text", answers.get(0).getText());
                    send(question.getId(), jsonObject);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(String questionId, JSONObject jsonToSend) {
        QuestV2Log.trace(TAG, "send answer to server: ", jsonToSend.toString());
        // The form id and question id each appear twice, to fill both the path and the query.
        String url = String.format(FORM_ANSWER_QUESTION_API,    mForm.getId(), questionId,
                                                                mForm.getId(), questionId);
        new Request(BaseUrl, Request.Method.POST, url, jsonToSend, null) {
            @Override
            public void onSuccessResponse(Res result) { /** Not used **/ }
            @Override
            public void onFailureResponse(Res result) { /** Not used **/ }
        };
    }

    private void sendStartFormToServer() {
        String url = String.format(FORM_START_FORM_API, mForm.getId(), mForm.getId());
        JSONObject jsonToSend = new JSONObject();
        new Request(BaseUrl, Request.Method.POST, url, jsonToSend, null) {
            @Override
            public void onSuccessResponse(Res result) { /** Not used **/ }
            @Override
            public void onFailureResponse(Res result) { /** Not used **/ }
        };
    }

    void sendFinishFormToServer() {
        // The finish URL is built when the Timer fires, so mForm is read then rather than at call
        // time.
        new Timer(1000) {
            @Override
            public void onFinish() {
                String url = String.format(FORM_FINISH_FORM_API, mForm.getId(), mForm.getId());
                JSONObject jsonToSend = new JSONObject();
                new Request(BaseUrl, Request.Method.POST, url, jsonToSend, null) {
                    @Override
                    public void onSuccessResponse(Res result) { /** Not used **/ }
                    @Override
                    public void onFailureResponse(Res result) { /** Not used **/ }
                };
            }
        }.start();
    }

    // region Communication with server - Get / Post
    private void getFormFromServer(final String id) {

        // The patient id comes from the Patient singleton, which needs the context.
        String url = String.format(FORM_GET_FORM_API, Patient.getInstance().getId(mContext), id);

        new Request(BaseUrl, Request.Method.GET, url, null, null) {
            @Override
            public void onSuccessResponse(Res result) {
                Object body = result.getResponseBody();
                // The server may answer with one object or an array; from an array only the first
                // element is used, and an empty array throws JSONException, leaving mForm null.
                if (body instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) body;
                    try {
                        mForm = new Form(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (body instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) body;
                    try {
                        mForm = new Form(jsonArray.getJSONObject(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (mForm != null) {
                    // A "pending" form gets a start request; any other status logs
                    // Continue_Questionnaire as a resumed form.
                    if (mForm.getStatus().equals("pending")) {
                        sendStartFormToServer();
                    } else {
                        AppController.getInstance().getAnalytics().logEvent("Continue_Questionnaire", null);
                    }
                    // The listener may already be cleared by onDestroy when the response lands.
                    if (formInterface != null)
                        formInterface.formReady(mForm.getStatus());
                } else {
                    if (formInterface != null)
                        formInterface.illegalState();
                }
            }

            @Override
            public void onFailureResponse(Res result) {
                if (formInterface != null)
                    formInterface.illegalState();
            }
        }.addToQueue(TAG);
    }
    // endregion

    // region Helpers
    private String[] getAnswersIds(List<Answer> answers) {
        // Ids keep the order of the answers list.
        String[] ids = new String[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            ids[i] = answers.get(i).getId();
        }
        return ids;
    }

    private String getArrayAsString(String[] array) {
        // Each id is wrapped in double quotes as it is and joined with commas; an empty array
        // gives "[]".
        String string = "[";
        for (int i = 0; i < array.length; i++) {
            string += "\"" + array[i] + "\"";
            if (i < array.length - 1)
                string += ",";
        }
        string += "]";
        return string;
    }
    // endregion
}
