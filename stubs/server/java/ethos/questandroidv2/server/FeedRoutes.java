package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;
import static ethos.questandroidv2.server.Router.PROXY;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat feed: GET feed (LoopBack filter with order, limit, skip, or until_ts), POST feed/seen,
 * POST chats/send (the message is stored and announced with feed_item_created).
 */
final class FeedRoutes {

    private final Store store;
    private final Events events;

    FeedRoutes(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    void register(Router router) {
        router.get(API, "feed", (call, p) -> feed(call));
        router.post(API, "feed/seen", (call, p) -> seen());
        router.post(PROXY, "chats/send", (call, p) -> send(call.json()));
    }

    /**
     * Newest first by default. With until_ts: every item (after skip) down to and including that
     * time, no limit.
     */
    private Reply feed(Call call) throws Exception {
        JsonNode filter = call.filter();
        List<JsonNode> items = new ArrayList<>();
        String until = filter.hasNonNull("until_ts") ? filter.get("until_ts").asText() : null;
        for (JsonNode item : store.list("feed")) {
            if (until == null || !Store.parse(item.get("ts").asText()).isBefore(Store.parse(until))) items.add(item);
        }
        items.sort(Store.order(filter.path("order").asText(null), "ts"));
        int skip = Math.max(0, filter.path("skip").asInt(0));
        int end = filter.has("limit") && until == null ? skip + filter.get("limit").asInt() : items.size();
        ArrayNode page = Store.MAPPER.createArrayNode();
        for (int i = skip; i < Math.min(end, items.size()); i++) page.add(store.render((ObjectNode) items.get(i)));
        return Reply.json(page);
    }

    private Reply seen() {
        store.root().put("feedSeenAt", Store.now());
        return Reply.ok();
    }

    /** Body {body, senderId, patientId}; answers the stored item, whose "id" is its touchPointId. */
    private Reply send(ObjectNode body) {
        String text = body.path("body").asText("");
        if (text.trim().isEmpty()) throw new Reply.Failure(400, "body is required");
        if (!store.patientId().equals(body.path("patientId").asText())) throw Reply.notFound("patient " + body.path("patientId").asText());
        ObjectNode patient = store.patient();
        ObjectNode sender = Store.MAPPER.createObjectNode();
        sender.put("role", "Patient");
        sender.put("id", body.path("senderId").asText(store.patientId()));
        sender.set("firstName", patient.get("firstName"));
        sender.set("lastName", patient.get("lastName"));
        sender.set("picture", patient.get("picture"));
        ObjectNode item = addMessage(store, events, text, sender);
        ObjectNode reply = store.render(item);
        reply.put("id", item.get("touchPointId").asText());
        return Reply.json(reply);
    }

    /** A chat message from the sender, stored in the feed and announced as feed_item_created. */
    static ObjectNode addMessage(Store store, Events events, String text, ObjectNode sender) {
        ObjectNode item = Store.MAPPER.createObjectNode();
        item.put("type", "communication");
        item.put("domainEvent", "message_sent");
        item.put("touchPointId", store.newId("tp"));
        item.put("ts", Store.now());
        item.put("message", text);
        item.set("sender", sender);
        store.list("feed").add(item);
        events.emit("feed_item_created", store.render(item));
        return item;
    }
}
