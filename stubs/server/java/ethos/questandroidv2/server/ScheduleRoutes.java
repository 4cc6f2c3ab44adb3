package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;
import static ethos.questandroidv2.server.Router.PROXY;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * The patient's appointments (GET patients/{id}/appointments) and the what's-next entries
 * (GET whats-next with filter where.date.lt).
 */
final class ScheduleRoutes {

    private final Store store;

    ScheduleRoutes(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get(PROXY, "patients/{}/appointments", (call, p) -> appointments(p.get(0)));
        router.get(API, "whats-next", (call, p) -> whatsNext(call));
    }

    private Reply appointments(String patientId) {
        if (!store.patientId().equals(patientId)) throw Reply.notFound("patient " + patientId);
        return Reply.json(store.list("appointments").deepCopy());
    }

    private Reply whatsNext(Call call) throws Exception {
        JsonNode lt = call.filter().path("where").path("date").path("lt");
        Instant before = lt.isTextual() ? Store.parse(lt.asText()) : null;
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : store.list("whatsNext")) {
            if (before == null || Store.parse(item.get("date").asText()).isBefore(before)) items.add(item);
        }
        // In their stored order unless the filter names one (the app's names none).
        JsonNode order = call.filter().path("order");
        if (order.isTextual()) items.sort(Store.order(order.asText(), "date"));
        ArrayNode list = Store.MAPPER.createArrayNode();
        for (JsonNode item : items) list.add(item.deepCopy());
        return Reply.json(list);
    }
}
