package ethos.questandroidv2.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * What the clinic's side does to the data (the care manager writes, a notification is posted,
 * the care team changes, entries are added to a list), announced on socket.io where the app
 * listens for it. Tests reach it as server.clinic(); the app never calls these.
 */
public final class ClinicActions {

    private final Store store;
    private final Events events;

    ClinicActions(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    /** The care manager sends a chat message: stored in the feed, feed_item_created. Gives its touchPointId. */
    public String careManagerSays(String text) {
        synchronized (store) {
            ObjectNode careManager = store.session().get("careManager").deepCopy();
            careManager.put("role", "CareManager");
            return FeedRoutes.addMessage(store, events, text, careManager).get("touchPointId").asText();
        }
    }

    /** Removes a feed item: feed_item_deleted with the whole item. */
    public void deleteFeedItem(String touchPointId) {
        synchronized (store) {
            ObjectNode item = store.feedItem(touchPointId);
            if (item == null) throw Reply.notFound("feed item " + touchPointId);
            remove(store.list("feed"), item);
            events.emit("feed_item_deleted", store.render(item));
        }
    }

    /** Posts a not-seen notification about a feed item: notification_item_created. Gives its id. */
    public String notifyAbout(String touchPointId, String message) {
        synchronized (store) {
            if (store.feedItem(touchPointId) == null) throw Reply.notFound("feed item " + touchPointId);
            ObjectNode notification = Store.MAPPER.createObjectNode();
            notification.put("id", store.newId("notif"));
            notification.put("touchPointId", touchPointId);
            notification.put("status", "not_seen");
            notification.put("message", message);
            store.list("notifications").add(notification);
            events.emit("notification_item_created", store.renderNotification(notification));
            return notification.get("id").asText();
        }
    }

    /** Withdraws a notification: notification_item_deleted with the whole notification. */
    public void deleteNotification(String id) {
        synchronized (store) {
            ObjectNode notification = store.required("notifications", id);
            remove(store.list("notifications"), notification);
            events.emit("notification_item_deleted", store.renderNotification(notification));
        }
    }

    /** Adds a care-team member ({id, firstName, lastName, picture}): ctm_added. */
    public void addCareTeamMember(String memberJson) throws IOException {
        synchronized (store) {
            ObjectNode member = (ObjectNode) Store.MAPPER.readTree(memberJson);
            if (!member.hasNonNull("id")) throw new Reply.Failure(400, "a member needs an id");
            member.put("isPctm", false);
            store.list("careTeam").add(member);
            events.emit("ctm_added", member.deepCopy());
        }
    }

    /** Removes a care-team member: ctm_removed {ctmId}. */
    public void removeCareTeamMember(String id) {
        synchronized (store) {
            remove(store.list("careTeam"), store.required("careTeam", id));
            ObjectNode data = Store.MAPPER.createObjectNode();
            data.put("ctmId", id);
            events.emit("ctm_removed", data);
        }
    }

    /** Makes a member the primary care manager: pctm_changed {pctmId, id, firstName, lastName, picture}. */
    public void changePrimaryCareManager(String id) {
        synchronized (store) {
            ObjectNode primary = store.required("careTeam", id);
            for (JsonNode member : store.list("careTeam")) ((ObjectNode) member).put("isPctm", member == primary);
            ObjectNode careManager = store.session().putObject("careManager");
            for (String field : new String[]{"firstName", "lastName", "picture"}) careManager.set(field, primary.get(field));
            ObjectNode data = careManager.deepCopy();
            data.put("pctmId", id);
            data.put("id", id);
            events.emit("pctm_changed", data);
        }
    }

    /** Adds entries (a JSON array, dates in ISO) to a list: "appointments", "articles", "whatsNext"... */
    public void addEntries(String list, String entriesJson) throws IOException {
        synchronized (store) {
            store.list(list).addAll((ArrayNode) Store.MAPPER.readTree(entriesJson));
        }
    }

    private static void remove(ArrayNode list, JsonNode element) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == element) {
                list.remove(i);
                return;
            }
        }
    }
}
