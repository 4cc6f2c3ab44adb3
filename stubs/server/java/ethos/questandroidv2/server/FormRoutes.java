package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.PROXY;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Questionnaires: GET Patients/{id}/Forms (filter[where][id], filter[include]=formTemplate and
 * answers), POST Forms/{id}/start, Forms/{id}/question/{qid}/answer and Forms/{id}/finish. An
 * answer is stored (replacing the question's earlier one) and comes back with the form.
 */
final class FormRoutes {

    private final Store store;
    private final Events events;

    FormRoutes(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    void register(Router router) {
        router.get(PROXY, "Patients/{}/Forms", (call, p) -> forms(p.get(0), call));
        router.post(PROXY, "Forms/{}/start", (call, p) -> start(p.get(0)));
        router.post(PROXY, "Forms/{}/question/{}/answer", (call, p) -> answer(p.get(0), p.get(1), call.json()));
        router.post(PROXY, "Forms/{}/finish", (call, p) -> finish(p.get(0)));
    }

    private Reply forms(String patientId, Call call) {
        if (!store.patientId().equals(patientId)) throw Reply.notFound("patient " + patientId);
        String id = call.param("filter[where][id]");
        List<String> include = call.params("filter[include]");
        ArrayNode list = Store.MAPPER.createArrayNode();
        for (JsonNode form : store.list("forms")) {
            if (id != null && !id.equals(form.path("id").asText())) continue;
            ObjectNode out = Store.MAPPER.createObjectNode();
            for (String field : new String[]{"id", "type", "form_name", "status"}) out.set(field, form.get(field).deepCopy());
            if (include.contains("formTemplate")) out.set("formTemplate", form.get("formTemplate").deepCopy());
            if (include.contains("answers")) out.set("answers", form.get("answers").deepCopy());
            list.add(out);
        }
        return Reply.json(list);
    }

    private void setState(ObjectNode form, String state) {
        ((ObjectNode) form.get("status")).put("state", state);
        events.activationChanged("forms", form.get("id").asText());
    }

    private static String state(ObjectNode form) {
        return form.path("status").path("state").asText();
    }

    private Reply start(String id) {
        ObjectNode form = store.required("forms", id);
        if (state(form).equals("pending")) setState(form, "inProgress");
        return Reply.ok();
    }

    /**
     * Bodies: {answerId} for V and 2H, {multiple: "[\"id\",...]"} (a string holding a JSON array;
     * an array is accepted too) for MV, {text} for B. Stored as the form's "answers" entries.
     */
    private Reply answer(String id, String questionId, ObjectNode body) throws Exception {
        ObjectNode form = store.required("forms", id);
        JsonNode question = null;
        for (JsonNode q : form.path("formTemplate").path("_questions")) {
            if (questionId.equals(q.path("id").asText())) question = q;
        }
        if (question == null) throw Reply.notFound("question " + questionId);
        ObjectNode answer = Store.MAPPER.createObjectNode();
        answer.put("questionId", questionId);
        String kind = question.path("qa_structure").asText();
        if (body.has("answerId") && (kind.equals("V") || kind.equals("2H"))) {
            answer.put("answerId", knownAnswer(question, body.get("answerId").asText()));
        } else if (body.has("multiple") && kind.equals("MV")) {
            JsonNode multiple = body.get("multiple");
            if (multiple.isTextual()) multiple = Store.MAPPER.readTree(multiple.asText());
            if (!multiple.isArray() || multiple.isEmpty()) throw new Reply.Failure(400, "multiple must list answer ids");
            ArrayNode ids = answer.putArray("multiple");
            for (JsonNode answerId : multiple) ids.add(knownAnswer(question, answerId.asText()));
        } else if (body.has("text") && kind.equals("B")) {
            answer.put("text", body.get("text").asText());
        } else {
            throw new Reply.Failure(400, "no answer of the question's kind (" + kind + ")");
        }
        ArrayNode answers = (ArrayNode) form.get("answers");
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (questionId.equals(answers.get(i).path("questionId").asText())) answers.remove(i);
        }
        answers.add(answer);
        if (state(form).equals("pending")) setState(form, "inProgress");
        return Reply.ok();
    }

    private static String knownAnswer(JsonNode question, String answerId) {
        for (JsonNode a : question.path("_answers")) {
            if (answerId.equals(a.path("id").asText())) return answerId;
        }
        throw new Reply.Failure(400, "unknown answer " + answerId);
    }

    private Reply finish(String id) {
        ObjectNode form = store.required("forms", id);
        if (!state(form).equals("done")) setState(form, "done");
        return Reply.ok();
    }
}
