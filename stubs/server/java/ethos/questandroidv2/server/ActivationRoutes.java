/*
 * register maps six POST paths onto handlers that change records of the shared Store in place. The
 * marking, acknowledging and rating handlers then announce the change through
 * events.activationChanged. A mark other than 1 or 2, a reading session that is missing or belongs
 * to another article, or a missing or non-numeric totalTime is thrown as an error reply.
 */
package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;
import static ethos.questandroidv2.server.Router.PROXY;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * What the chat's activation cards do: mark an appointment, acknowledge a goal reminder, rate an
 * article, and the article reading sessions. Each change is announced with feed_item_changed.
 */
final class ActivationRoutes {

    private final Store store;
    private final Events events;

    ActivationRoutes(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    void register(Router router) {
        router.post(PROXY, "appointments/{}/mark", (call, p) -> mark(p.get(0), call.param("mark")));
        router.post(API, "goal-reminder/{}/acknowledge", (call, p) -> acknowledge(p.get(0), call.json()));
        router.post(API, "article/{}/find-helpful", (call, p) -> helpful(p.get(0), true));
        router.post(API, "article/{}/find-not-helpful", (call, p) -> helpful(p.get(0), false));
        router.post(API, "article/{}/start-read-session", (call, p) -> startReading(p.get(0)));
        router.post(API, "article/{}/reading", (call, p) -> reading(p.get(0), call.json()));
    }

    /** mark=1 (going): the appointment is confirmed ("done"); mark=2 (other date): "canceled". */
    private Reply mark(String id, String mark) {
        ObjectNode appointment = store.required("appointments", id);
        String state;
        if ("1".equals(mark)) {
            state = "done";
        } else if ("2".equals(mark)) {
            state = "canceled";
        } else {
            throw new Reply.Failure(400, "mark must be 1 or 2");
        }
        appointment.put("mark", Integer.parseInt(mark));
        ((ObjectNode) appointment.get("status")).put("state", state);
        events.activationChanged("appointment", id);
        return Reply.ok();
    }

    private Reply acknowledge(String id, ObjectNode body) {
        ObjectNode reminder = store.required("goalReminders", id);
        reminder.put("status", body.path("status").asText("accepted"));
        events.activationChanged("GoalReminder", id);
        return Reply.ok();
    }

    private Reply helpful(String id, boolean helpful) {
        store.required("articles", id).put("isHelpful", helpful);
        events.activationChanged("article", id);
        return Reply.ok();
    }

    private void requireReadable(String id) {
        if (store.byId("articles", id) == null && store.byId("programs", id) == null) throw Reply.notFound("article " + id);
    }

    private Reply startReading(String id) {
        requireReadable(id);
        ObjectNode session = Store.MAPPER.createObjectNode();
        session.put("sessionId", store.newId("read"));
        session.put("articleId", id);
        session.put("startedAt", Store.now());
        store.list("readingSessions").add(session);
        return Reply.json(session.deepCopy());
    }

    /** Body {sessionId, totalTime (ms)}. */
    private Reply reading(String id, ObjectNode body) {
        requireReadable(id);
        ObjectNode session = store.find("readingSessions", "sessionId", body.path("sessionId").asText());
        if (session == null || !id.equals(session.path("articleId").asText())) throw Reply.notFound("reading session");
        if (!body.path("totalTime").canConvertToLong()) throw new Reply.Failure(400, "totalTime is required");
        session.put("totalTime", body.get("totalTime").asLong());
        return Reply.ok();
    }
}
