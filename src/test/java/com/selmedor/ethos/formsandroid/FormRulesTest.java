/*
 * Each test builds a form from JSON templates, drives it with goToNext, goToPrev and getCurrent,
 * and checks which node comes next. Every test uses single-choice questions with fixed answer
 * codes Y and N, and a template whose only response is R1.
 */
package com.selmedor.ethos.formsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmedor.ethos.formsandroid.models.Node;
import com.selmedor.ethos.formsandroid.models.Question;
import com.selmedor.ethos.formsandroid.models.responses.TextResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The branching rules of the forms library: depends (a single where, and, or), influence to a
 * response and to an end, going back, and the replay of a form in progress.
 */
public class FormRulesTest {

    /** A single-choice question answered Y or N, with the given cat. */
    private static JSONObject q(String code, String cat) throws Exception {
        // cat is pasted into the JSON as-is, so "{}" means no rule. The answer ids come out as id
        // plus code plus Y or N, for example idQ1N, which is the form the in-progress answers
        // refer to.
        return new JSONObject("{id:'id" + code + "',code:'" + code + "',text:'" + code + "?',qa_structure:'V',cat:" + cat
                + ",_answers:[{id:'id" + code + "Y',code:'Y',text:'Yes'},{id:'id" + code + "N',code:'N',text:'No'}]}");
    }

    /**
     * The status state and the answers JSON go into the form itself; the questions and the single
     * text response R1 go into its formTemplate.
     */
    private static Form form(String state, String answers, JSONObject... questions) throws Exception {
        JSONObject template = new JSONObject("{_responses:[{id:'r1',code:'R1',type:'Text',text:'Thank you'}]}")
                .put("_questions", new JSONArray(java.util.Arrays.asList(questions)));
        return new Form(new JSONObject("{id:'f',status:{state:'" + state + "'},answers:" + answers + "}")
                .put("formTemplate", template));
    }

    /**
     * This cast fails if the node is a response rather than a question.
     */
    private static String code(Node node) {
        return ((Question) node).getCode();
    }

    @Test
    public void singleWhereAndGoingBackToChangeTheAnswer() throws Exception {
        // Q2 shows only when Q1 is N. Answering Y skips to Q3; after going back to Q1, answering N
        // reaches Q2.
        Form form = form("pending", "[]", q("Q1", "{}"), q("Q2", "{depends:{where:{Q1:'N'}}}"), q("Q3", "{}"));

        assertEquals("Q3", code(form.goToNext("Y")));
        assertEquals("Q1", code(form.goToPrev()));
        assertEquals("Q2", code(form.goToNext("N")));
    }

    @Test
    public void andNeedsEveryWhere() throws Exception {
        // Both Q1 and Q2 must be Y for Q3 to show. Y then N skips to Q4, while Y then Y reaches
        // Q3.
        String and = "{depends:{where:{and:[{Q1:'Y'},{Q2:'Y'}]}}}";

        Form form = form("pending", "[]", q("Q1", "{}"), q("Q2", "{}"), q("Q3", and), q("Q4", "{}"));
        form.goToNext("Y");
        assertEquals("Q4", code(form.goToNext("N")));

        form = form("pending", "[]", q("Q1", "{}"), q("Q2", "{}"), q("Q3", and), q("Q4", "{}"));
        form.goToNext("Y");
        assertEquals("Q3", code(form.goToNext("Y")));
    }

    @Test
    public void orNeedsAnyWhere() throws Exception {
        // Either Q1 or Q2 being Y is enough. N then N skips to Q4, while N then Y reaches Q3.
        String or = "{depends:{where:{or:[{Q1:'Y'},{Q2:'Y'}]}}}";

        Form form = form("pending", "[]", q("Q1", "{}"), q("Q2", "{}"), q("Q3", or), q("Q4", "{}"));
        form.goToNext("N");
        assertEquals("Q4", code(form.goToNext("N")));

        form = form("pending", "[]", q("Q1", "{}"), q("Q2", "{}"), q("Q3", or), q("Q4", "{}"));
        form.goToNext("N");
        assertEquals("Q3", code(form.goToNext("Y")));
    }

    @Test
    public void influenceLeadsToItsResponseOnlyForItsAnswer() throws Exception {
        // An N on Q1 shows R1 before Q2, and goToNext with no answer moves on from the response. A
        // Y goes straight to Q2.
        String influence = "{influence:[{where:{Q1:'N'},result:{type:'response',code:'R1'}}]}";

        Form form = form("pending", "[]", q("Q1", influence), q("Q2", "{}"));
        Node response = form.goToNext("N");
        assertEquals("Thank you", ((TextResponse) response).getText());
        assertEquals("Q2", code(form.goToNext()));

        form = form("pending", "[]", q("Q1", influence), q("Q2", "{}"));
        assertEquals("Q2", code(form.goToNext("Y")));
    }

    @Test
    public void influenceToAnEndEndsTheForm() throws Exception {
        String end = "{influence:[{where:{Q1:'N'},result:{type:'end'}}]}";

        Form form = form("pending", "[]", q("Q1", end), q("Q2", "{}"));
        assertNull(form.goToNext("N"));
        assertNull(form.getCurrent());

        form = form("pending", "[]", q("Q1", end), q("Q2", "{}"));
        assertEquals("Q2", code(form.goToNext("Y")));
    }

    @Test
    public void goingBackFromTheEndReturnsToItsQuestion() throws Exception {
        Form form = form("pending", "[]", q("Q1", "{influence:[{where:{Q1:'N'},result:{type:'end'}}]}"), q("Q2", "{}"));
        assertNull(form.goToNext("N"));

        assertEquals("Q1", code(form.goToPrev()));
        assertEquals("Q2", code(form.goToNext("Y")));
    }

    @Test
    public void formInProgressResumesAtTheFirstUnansweredQuestion() throws Exception {
        // MV makes Q2 multi-answer; its saved answer lists both answer ids under multiple instead
        // of a single answerId.
        JSONObject multiple = q("Q2", "{}").put("qa_structure", "MV");
        Form form = form("inProgress", "[{questionId:'idQ1',answerId:'idQ1N'},{questionId:'idQ2',multiple:['idQ2Y','idQ2N']}]",
                q("Q1", "{}"), multiple, q("Q3", "{depends:{where:{Q1:'N'}}}"), q("Q4", "{}"));

        // Q1 was saved as N, so Q3's condition holds and Q3 is the first unanswered question. The
        // last node in the path is Q2, with both of its choices restored.
        assertEquals("Q3", code(form.getCurrent()));
        java.util.List<Node> path = form.getPreviousNodesPath();
        assertEquals(2, ((Question) path.get(path.size() - 1)).getSelectedAnswers().size());
    }
}
