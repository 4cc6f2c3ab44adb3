/*
 * Models one question node built from its JSON: id, text, code, number, the qa_structure type, an
 * optional own prefix, an optional depends clause, influences linking answer codes to end or
 * response nodes, and its answers. Selecting answers marks the Answer objects and passes each
 * answer code's selected state to the nodes registered under that code in the inherited neighbours
 * map. Dependent questions, their prefixes and linked responses then recompute their availability.
 * The type string decides behaviour: free text keeps one Answer whose text is the typed value,
 * while the three choice types match codes against the built answers.
 */
package com.selmedor.ethos.formsandroid.models;

import com.selmedor.ethos.formsandroid.models.depends.Where;
import com.selmedor.ethos.formsandroid.models.responses.EndResponse;
import com.selmedor.ethos.formsandroid.models.responses.ImageResponse;
import com.selmedor.ethos.formsandroid.models.responses.TextResponse;
import com.selmedor.ethos.formsandroid.models.responses.UrlResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends Node {
    //Types
    public final static String TYPE_SINGLE_VERTICAL = "V";
    /**
     * Accepted qa_structure values; any other type gets no answers from initAnswers and is ignored
     * by selectAnswer and getSelectedAnswersCodes.
     */
    public final static String TYPE_HORIZONTAL = "2H";
    public final static String TYPE_FREE_TEXT = "B";
    public final static String TYPE_MULTIPLE_VERTICAL = "MV";


    private String mId;
    private String mText;
    private String mCode;
    private int mNumber;
    private String mQuestionType;

    private Prefix mPrefix;
    /**
     * Parsed depends.where clause; when set, the question starts unavailable and its availability
     * is recomputed on every notification it receives.
     */
    private Where mDepend;

    //Answers
    // Empty, not null, when the build stops early on a JSON error.
    private List<Answer> mAnswers = new ArrayList<>();


    /**
     * A JSONException during the build is printed and swallowed, so the question keeps whatever
     * fields were read before the failure.
     */
    public Question(JSONObject json_object, JSONArray responses) {

        try {
            buildQuestion(json_object, responses);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getCode() {
        return mCode;
    }

    public String getQuestionType() {
        return mQuestionType;
    }

    public int getPosition() {
        return mNumber;
    }

    // Prefix

    public boolean hasPrefix() {
        return mPrefix != null;
    }

    public Prefix getPrefix() {
        return mPrefix;
    }

    // Answers

    public Where getDepend() {
        return mDepend;
    }

    public List<Answer> getAnswers() {
        return mAnswers;
    }

    /**
     * For free text the first list entry becomes the typed text; for choice types the list is the
     * full new selection. A null list keeps the existing answers and, for choice types, re-sends
     * each answer's current state to its neighbours.
     */
    public void selectAnswer(List<String> ansCodeList) {

        switch (mQuestionType) {

            case TYPE_FREE_TEXT:
                Answer answer = mAnswers.get(0);
                if (ansCodeList != null) {
                    // setText only takes effect because the free-text Answer is built with a null
                    // code; for example, ["hello"] stores hello and marks it selected.
                    answer.setText(ansCodeList.get(0));
                    answer.select();
                }
                break;


            case TYPE_HORIZONTAL:
            case TYPE_MULTIPLE_VERTICAL:
            case TYPE_SINGLE_VERTICAL:

                for (Answer ans : mAnswers) {
                    String ansCode = ans.getCode();
                    //Info para los neighbours
                    if (ansCodeList == null) {
                        informNeighbours(ansCode, ans.isSelected());
                        continue;
                    }

                    // Codes outside the list are unselected, so the list replaces the selection:
                    // with answers A, B and C, the list [B] leaves only B selected, and the
                    // neighbours under A and C are told false.
                    if (ansCodeList.contains(ansCode)) {  //ans selected
                        ans.select();
                        informNeighbours(ansCode, true);
                    } else {
                        ans.unSelect(); //ans is now not selected
                        informNeighbours(ansCode, false);
                    }
                }
                break;

        }
    }


    /**
     * Tells every neighbour key false, so dependent nodes recompute as if nothing were chosen; the
     * Answer selected flags stay as they are. Graph calls this when stepping back off a question.
     */
    public void unSelectAnswers() {
        if (mQuestionType.equals(TYPE_FREE_TEXT)) {
            return;
        }

        for (Map.Entry<String, List<Node>> entry : neighbours.entrySet()) {
            informNeighbours(entry.getKey(), false);
        }

    }

    /**
     * Clears only the selected flags and informs no neighbours, so the availability of dependent
     * nodes is left as it was.
     */
    public void clearSelectedAnswers() {
        if (mQuestionType.equals(TYPE_FREE_TEXT)) {
            return;
        }

        for (Answer ans : mAnswers) {
            ans.unSelect();
        }
    }


    /**
     * Turns one saved answer object into the code list that selectAnswer expects. It returns null
     * when the object belongs to another question, when a multiple answer lacks its multiple
     * array, or for an unknown type. An answer id with no match adds null to the list.
     */
    public List<String> getSelectedAnswersCodes(JSONObject resp) throws JSONException {
        // Quick Find (Verificar si la pregunta a analizar es esta)
        if (!mId.equals(resp.getString("questionId")))
            return null;

        List<String> answerCodes = new ArrayList<>();

        switch (mQuestionType) {

            case TYPE_FREE_TEXT:
                // For free text, the saved text takes the place of a code, matching how
                // selectAnswer reads it.
                answerCodes.add(resp.getString("text"));
                break;

            case TYPE_SINGLE_VERTICAL:
            case Question.TYPE_HORIZONTAL:
                String ansId = resp.getString("answerId");
                answerCodes.add(getAnswerCodeById(ansId));
                break;

            case TYPE_MULTIPLE_VERTICAL:
                JSONArray responseArray = resp.optJSONArray("multiple");
                // Without the list there is nothing to restore, so the saved answer is skipped.
                if (responseArray == null) return null;

                for (int j = 0; j < responseArray.length(); j++) {
                    String id = responseArray.optString(j);
                    answerCodes.add(getAnswerCodeById(id));
                }
                break;
            default:
                return null;
        }

        return answerCodes;

    }


    /**
     * Checks that every given code equals some answer's code; for example, with answers coded 1
     * and 2, [1, 3] gives false. Null or empty lists are always false, and free text accepts any
     * non-empty list.
     */
    public boolean containAnswers(List<String> anCodeList) {

        if (anCodeList == null) {
            return false;
        }

        if (anCodeList.isEmpty()) {
            return false;
        }

        //Pregunta de texto attr (text) de answer siempre es atributo modificable.
        if (mQuestionType.equals(TYPE_FREE_TEXT)) {
            return true;
        }

        //Si la lista de entrada contiene respuesta invalida se cerra anticipadamente la funcion.
        boolean match;
        for (String anCode : anCodeList) {
            match = false;
            for (Answer answer : mAnswers) {
                if (answer.getCode().equals(anCode)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }

        return true;

    }


    public List<String> getSelectedAnswersId() {

        List<String> selectedAnswers = new ArrayList<>();
        for (Answer ans : mAnswers) {
            if (ans.isSelected())
                selectedAnswers.add(ans.getId());
        }

        return selectedAnswers;
    }



    /**
     * Codes of the selected answers, in answer order; Graph treats an empty result as an
     * unanswered question.
     */
    public List<String> getSelectedAnswersCodes() {

        List<String> selectedAnswers = new ArrayList<>();
        for (Answer ans : mAnswers) {
            if (ans.isSelected())
                selectedAnswers.add(ans.getCode());
        }

        return selectedAnswers;
    }

    private String getAnswerCodeById(String ansId) {
        for (Answer ans : mAnswers) {
            if (ans.getId().equals(ansId)) {
                return ans.getCode();
            }
        }
        return null;
    }


    /**
     * Positions come from each answer's position value, which is 0 when that key is absent.
     */
    public List<Integer> getSelectedAnswersPosition() {
        List<Integer> selectedAnswers = new ArrayList<>();
        for (Answer ans : mAnswers) {
			if (ans.isSelected())
				selectedAnswers.add(ans.getNumber());
        }
        return selectedAnswers;
    }

    public List<Answer> getSelectedAnswers() {
        List<Answer> selectedAnswers = new ArrayList<>();
        for (Answer ans : mAnswers) {
            if (ans.isSelected())
                selectedAnswers.add(ans);
        }
        return selectedAnswers;
    }

    /**
     * Each node registered under this answer code receives this question's code, the answer code
     * and whether it is selected; codes with no entry are ignored.
     */
    private void informNeighbours(String answer_code, boolean isSelected) {
        List<Node> inferencesAns = neighbours.get(answer_code);

        if (inferencesAns != null) {
            for (Node node : inferencesAns) {
                node.setAvailability(mCode, answer_code, isSelected);
            }
        }
    }


    // Constructor
    private void buildQuestion(JSONObject question, JSONArray responses) throws JSONException {
        mId = question.optString("id", "");
        mText = question.optString("text", "");
        mCode = question.optString("code", "");
        mNumber = question.optInt("number", -1);
        mQuestionType = question.optString("qa_structure", "");

        //Self prefix
        if (question.has("prefix")) {
            String prefixText = question.getString("prefix");
            // Graph inserts this prefix as a vertex just before the question itself.
            mPrefix = new Prefix(Prefix.QUESTION_PREFIX, prefixText);
        }

        JSONObject cat = question.optJSONObject("cat");

        if (cat != null) {

            //Comprobar si tiene alguna influencia
            JSONArray influences = cat.optJSONArray("influence");
            // Influences are resolved only when the template's responses array exists; otherwise
            // none are added, not even end links.
            if (influences != null && responses != null) {
                addInfluences(influences, responses);
            }

            // comprobar si depende de otra respuesta
            JSONObject depend = cat.optJSONObject("depends");
            if (depend != null) {
                mDepend = new Where(depend.getJSONObject("where"));
            }

            // A question with a depends clause starts unavailable until a notification makes its
            // condition true, and its prefix copies the same flag.
            mAvailable = (mDepend == null);

            if (mPrefix != null) {
                mPrefix.setAvailability(null, null, mAvailable);
            }
        }

        JSONArray answers = question.optJSONArray("_answers");
        try {
            // A missing list gives no answers.
            initAnswers(answers != null ? answers : new JSONArray());
        } catch (JSONException e) {
            //No answers.
        }
    }

    /**
     * Each influence's where object maps this question's code to an answer code. A result of type
     * end registers a new EndResponse under that code, and type response registers every entry of
     * the responses array whose code equals the result code. For example, where {"Q1": "2"} on
     * question Q1 with result {"type": "response", "code": "R5"} links response R5 to answer 2. A
     * missing code gives the empty key.
     */
    private void addInfluences(JSONArray influences, JSONArray responseArray) throws JSONException {
        for (int i = 0; i < influences.length(); i++) {
            JSONObject influence = influences.getJSONObject(i);
            JSONObject where = influence.getJSONObject("where");
            JSONObject result = influence.getJSONObject("result");

            String ansCode = where.optString(mCode);
            String resultType = result.optString("type");

            if (resultType.equals("end")) {
                addNeighbour(ansCode, new EndResponse());
            } else if (resultType.equals("response")) {
                String code = result.optString("code");
                for (int j = 0; j < responseArray.length(); j++) {
                    JSONObject response = responseArray.getJSONObject(j);
                    String response_code = response.getString("code");
                    if (response_code.equals(code)) {
                        Response linkedResponse = buildResponse(response);
                        // A response of an unknown type, or one that fails to parse, is not linked.
                        if (linkedResponse != null) addNeighbour(ansCode, linkedResponse);
                    }
                }
            }
        }
    }

    /**
     * Picks the Response subclass from type (Text, Url or Image); a parse error is printed and,
     * like any other type, yields null.
     */
    private Response buildResponse(JSONObject responseObj) {

        String type = responseObj.optString("type", "");

        switch (type) {
            case "Text":
                try {
                    return new TextResponse(responseObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "Url":
                try {
                    return new UrlResponse(responseObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "Image":
                try {
                    return new ImageResponse(responseObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

        return null;
    }

    /**
     * Replaces the list. Free text gets one empty Answer with a null code, choice types get one
     * Answer per JSON entry, and other types stay empty. A JSON error partway through the loop
     * leaves the answers built so far.
     */
    private void initAnswers(JSONArray answers) throws JSONException {
        mAnswers = new ArrayList<>();
        switch (mQuestionType) {
            case TYPE_FREE_TEXT:
                Answer answer = new Answer("");
                mAnswers.add(answer);
                break;

            case TYPE_MULTIPLE_VERTICAL:
            case TYPE_SINGLE_VERTICAL:
            case TYPE_HORIZONTAL:
                for (int i = 0; i < answers.length(); i++) {
                    JSONObject ansJSONObj = answers.getJSONObject(i);
                    Answer ans = new Answer(ansJSONObj);
                    mAnswers.add(ans);
                }
                break;

        }

    }


    // Depends

    //Preparar Disponibilidad.
    @Override
    public void setAvailability(String question_code, String answer_code, boolean isSelected) {
        // Only questions with a depends clause react. The Where evaluates the incoming code pair
        // and flag, and the prefix follows the result, so getNext skips both together.
        if (mDepend != null) {
            mAvailable = mDepend.evaluate(question_code, answer_code, isSelected);
            //En caso de cambio de disponibilidad de la pregunta.
            if (mPrefix != null) {
                mPrefix.setAvailability(null, null, mAvailable);
            }
        }
    }
}
