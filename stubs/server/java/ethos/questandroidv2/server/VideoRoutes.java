package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;
import static ethos.questandroidv2.server.Router.PROXY;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.Instant;

/**
 * Video sessions: GET telehealth/room (the open room, or 404), POST telehealth/terminate
 * {sessionId, roomId} and POST VideoChats/{id}/hangup {id}. Both close the room and change its
 * chat card (terminated with the duration, or missed), announced with feed_item_changed.
 */
final class VideoRoutes {

    private final Store store;
    private final Events events;

    VideoRoutes(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    void register(Router router) {
        router.get(API, "telehealth/room", (call, p) -> room());
        router.post(API, "telehealth/terminate", (call, p) -> terminate(call.json()));
        router.post(PROXY, "VideoChats/{}/hangup", (call, p) -> hangup(p.get(0)));
    }

    private ObjectNode openRoom() {
        JsonNode room = store.root().path("telehealth").get("room");
        return room instanceof ObjectNode ? (ObjectNode) room : null;
    }

    private Reply room() {
        ObjectNode room = openRoom();
        if (room == null) throw Reply.notFound("open room");
        ObjectNode out = Store.MAPPER.createObjectNode();
        for (String field : new String[]{"id", "sessionId", "roomId", "token"}) out.set(field, room.get(field));
        return Reply.json(out);
    }

    private Reply terminate(ObjectNode body) {
        ObjectNode room = openRoom();
        if (room == null || !room.path("sessionId").asText().equals(body.path("sessionId").asText())
                || !room.path("roomId").asText().equals(body.path("roomId").asText())) {
            throw Reply.notFound("open session");
        }
        long duration = Duration.between(Store.parse(room.get("startedAt").asText()), Instant.now()).toMillis();
        close(room, "video_session_terminated", duration);
        return Reply.ok();
    }

    private Reply hangup(String id) {
        ObjectNode room = openRoom();
        if (room == null || !room.path("id").asText().equals(id)) throw Reply.notFound("ringing call " + id);
        close(room, "missed_video_call", 0);
        return Reply.ok();
    }

    private void close(ObjectNode room, String status, long duration) {
        ((ObjectNode) store.root().get("telehealth")).putNull("room");
        ObjectNode item = store.feedItem(room.path("touchPointId").asText());
        if (item != null) {
            ObjectNode details = (ObjectNode) item.get("details");
            details.put("status", status);
            details.put("duration", duration);
            events.feedItemChanged(item);
        }
    }
}
