/*
 * Wraps one form JSON object. build reads id, type, form_name and the nested status state. It then
 * passes formTemplate to a Graph that holds the ordered nodes and the current location, along with
 * the saved answers array only when the state is inProgress. Every navigation call delegates to
 * that graph: goToNext marks the given codes on the current question and moves to the next
 * available node, and goToPrev returns along the recorded parent location. The question count is
 * fixed once, at construction.
 */
package com.selmedor.ethos.formsandroid;

import com.selmedor.ethos.formsandroid.exceptions.AnswerNotExistsException;
import com.selmedor.ethos.formsandroid.exceptions.OutOfBoundsException;
import com.selmedor.ethos.formsandroid.models.Answer;
import com.selmedor.ethos.formsandroid.models.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Form {

    private String mId;
    private String mName;
    private String mStatus;
    private String mType;
    private int mNumberOfQuestions;

    private Graph graph;

    /**
     * Constructor de Form Object.
     *
     * @param formObject json object.
     * @throws NullPointerException if formObject is null
     * @throws JSONException        If the specified JSONObject is unable to parse
     */
    public Form(JSONObject formObject) throws JSONException, NullPointerException {
        // Fails fast with NullPointerException before any field is read.
        Objects.requireNonNull(formObject);
        build(formObject);
        // Must follow build, which creates the graph; the count is the number of the last Question
        // vertex, or 0 when there is none.
        mNumberOfQuestions = graph.getNumberQuestions();
    }


    /**
     * Retorna el tipo de formulario.
     *
     * @return Type
     */
    public String getType() {
        return mType;
    }

    /**
     * Retorna el Id del formulario.
     *
     * @return id of form
     */
    public String getId() {
        return mId;
    }

    /**
     * Retorna el nombre del formulario.
     *
     * @return return form's name
     */
    public String getName() {
        return mName;
    }

    /**
     * estado del formulario
     *
     * @return status, e.g. <b>inProgress</b>
     */
    public String getStatus() {
        return mStatus;
    }

    public int getSize() {
        return graph.getSize();
    }

    public int getNumberOfQuestions() {
        return mNumberOfQuestions;
    }

    public int getCurrentQuestionNumber() {
        // An index into the graph's vertices, which include prefixes and linked responses, so it
        // can differ from a question number.
        return graph.getLocation();
    }

    public Node getCurrent() {
        return graph.getCurrent();
    }

    public Node goToNext(String ans_code) throws OutOfBoundsException, AnswerNotExistsException {
        List<String> ansList = new ArrayList<>();
        ansList.add(ans_code);
        return graph.getNext(ansList);
    }

    public Node goToNext(List<String> ansList) throws OutOfBoundsException, AnswerNotExistsException {
        return graph.getNext(ansList);
    }

    /**
     * Answers parsed from JSON get an empty-string code, not null, so only answers built from
     * text, such as the free-text one, send their text instead of a code.
     */
    public Node goToNext(Answer answer) throws OutOfBoundsException, AnswerNotExistsException {
        if (answer.getCode() == null) {
            return goToNext(answer.getText());
        }

        return goToNext(answer.getCode());
    }

    /**
     * With no codes, the current question's existing selection is reused, and OutOfBoundsException
     * follows when nothing is selected.
     */
    public Node goToNext() throws OutOfBoundsException, AnswerNotExistsException {
        return graph.getNext(null);
    }

    public Node goToPrev() {
        return graph.getPrev();
    }

    public List<Node> getPreviousNodesPath() {
        return graph.getPreviousNodesPath();
    }

    private void build(JSONObject formObject) throws JSONException {
        mId = formObject.optString("id", "");
        mType = formObject.optString("type", "");
        mName = formObject.optString("form_name", "");
        mStatus = formObject.optJSONObject("status").optString("state", "");

        JSONArray responses = null;
        // Saved answers are restored only for in-progress forms; any other status starts the graph
        // at its first vertex with nothing selected.
        if (mStatus.equals("inProgress")) {
            responses = formObject.optJSONArray("answers");
        }
        
        // Unlike the optional fields above, a missing formTemplate throws JSONException.
        JSONObject formTemplate = formObject.getJSONObject("formTemplate");
        graph = new Graph(formTemplate, responses);
    }

}
