package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications: the list (filter order, then limit and page = the item offset, status=not_seen),
 * the count, and interact (the item becomes "seen", announced with notification_seen).
 */
final class NotificationRoutes {

    private final Store store;
    private final Events events;

    NotificationRoutes(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    void register(Router router) {
        router.get(API, "notifications", (call, p) -> list(call));
        router.get(API, "notifications/count", (call, p) -> count(call));
        router.post(API, "notifications/{}/interact", (call, p) -> interact(p.get(0)));
    }

    private List<JsonNode> matching(Call call) {
        boolean notSeenOnly = "not_seen".equals(call.param("status"));
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode notification : store.list("notifications")) {
            if (notSeenOnly && "seen".equals(notification.path("status").asText())) continue;
            items.add(store.renderNotification((ObjectNode) notification));
        }
        return items;
    }

    private Reply list(Call call) throws Exception {
        JsonNode filter = call.filter();
        List<JsonNode> items = matching(call);
        items.sort(Store.order(filter.path("order").asText(null), "ts"));
        int skip = number(call.param("page"), filter.path("skip").asInt(0));
        int limit = number(call.param("limit"), filter.path("limit").asInt(items.size()));
        ArrayNode page = Store.MAPPER.createArrayNode();
        for (int i = Math.max(0, skip); i < Math.min(skip + limit, items.size()); i++) page.add(items.get(i));
        return Reply.json(page);
    }

    private static int number(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Reply.Failure(400, "not a number: " + value);
        }
    }

    private Reply count(Call call) {
        ObjectNode count = Store.MAPPER.createObjectNode();
        count.put("count", matching(call).size());
        return Reply.json(count);
    }

    private Reply interact(String id) {
        ObjectNode notification = store.required("notifications", id);
        if (!"seen".equals(notification.path("status").asText())) {
            notification.put("status", "seen");
            notification.put("interactedAt", Store.now());
            events.emit("notification_seen", store.renderNotification(notification));
        }
        return Reply.ok();
    }
}
