package ethos.questandroidv2.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.function.BiConsumer;

/**
 * The socket.io "event" messages ({event, data}) that the routes send when they change the data.
 */
public final class Events {

    private final Store store;
    private final BiConsumer<String, JsonNode> sink;

    Events(Store store, BiConsumer<String, JsonNode> sink) {
        this.store = store;
        this.sink = sink;
    }

    public void emit(String event, JsonNode data) {
        sink.accept(event, data);
    }

    /** feed_item_changed for a feed item, as served. */
    public void feedItemChanged(ObjectNode item) {
        emit("feed_item_changed", store.render(item));
    }

    /** feed_item_changed for every feed activation that shows this record. */
    public void activationChanged(String origin, String id) {
        for (ObjectNode item : store.activations(origin, id)) feedItemChanged(item);
    }
}
