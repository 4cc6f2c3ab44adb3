package ethos.questandroidv2.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data, in memory, seeded from data.json. Dates in the file may be written relative
 * to the load time ("now", "now-3d", "now+2h30m"); paths under images/, pages/ and uploads/ are
 * made absolute only when served (see {@link #absolute}).
 */
public final class Store {

    public static final ObjectMapper MAPPER = new ObjectMapper();
    static final String RESOURCE = "/patient-server/data.json";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE_DATE = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d+)([dhm])");
    private static final Pattern LOCAL_PATH = Pattern.compile("(images|pages|uploads)/.*");

    private ObjectNode root;
    private long nextId;
    /** Uploaded files by their relative path ("uploads/..."). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    synchronized void reset() throws IOException {
        JsonNode seed;
        try (InputStream in = Store.class.getResourceAsStream(RESOURCE)) {
            if (in != null) {
                seed = MAPPER.readTree(in);
            } else {
                seed = MAPPER.readTree(Files.readAllBytes(new File("stubs/server/data.json").toPath()));
            }
        }
        root = (ObjectNode) resolveDates(seed, Instant.now().truncatedTo(ChronoUnit.MILLIS));
        uploads.clear();
        nextId = 1;
    }

    ObjectNode root() {
        return root;
    }

    //region Values

    public ObjectNode session() {
        return (ObjectNode) root.get("session");
    }

    public String token() {
        return session().get("accessToken").asText();
    }

    public ObjectNode patient() {
        return (ObjectNode) session().get("patient");
    }

    public String patientId() {
        return patient().get("id").asText();
    }

    public ArrayNode list(String name) {
        JsonNode list = root.get(name);
        return list instanceof ArrayNode ? (ArrayNode) list : root.putArray(name);
    }

    /** The element of a list whose field has this value, or null. */
    public ObjectNode find(String list, String field, String value) {
        for (JsonNode item : list(list)) {
            if (value != null && value.equals(item.path(field).asText(null))) return (ObjectNode) item;
        }
        return null;
    }

    public ObjectNode byId(String list, String id) {
        return find(list, "id", id);
    }

    public ObjectNode required(String list, String id) {
        ObjectNode item = byId(list, id);
        if (item == null) throw Reply.notFound(list + " " + id);
        return item;
    }

    public String newId(String prefix) {
        return prefix + "-" + System.currentTimeMillis() + "-" + (nextId++);
    }

    public static String now() {
        return ISO.format(Instant.now());
    }

    public static String iso(Instant instant) {
        return ISO.format(instant);
    }

    public static Instant parse(String iso) {
        return Instant.parse(iso);
    }
    //endregion

    //region Feed and notifications as served

    public ObjectNode feedItem(String touchPointId) {
        return find("feed", "touchPointId", touchPointId);
    }

    /** Feed activations whose details.id is this id and whose origin is this one. */
    public Iterable<ObjectNode> activations(String origin, String id) {
        java.util.List<ObjectNode> found = new java.util.ArrayList<>();
        for (JsonNode item : list("feed")) {
            if (origin.equals(item.path("origin").asText()) && id.equals(item.path("details").path("id").asText())) {
                found.add((ObjectNode) item);
            }
        }
        return found;
    }

    /**
     * A feed item as served: an activation's details carry the current state of the record it
     * names (form, appointment, consent form, goal reminder, article).
     */
    public ObjectNode render(ObjectNode item) {
        ObjectNode out = item.deepCopy();
        JsonNode detailsNode = out.get("details");
        if (!(detailsNode instanceof ObjectNode)) return out;
        ObjectNode details = (ObjectNode) detailsNode;
        String id = details.path("id").asText();
        ObjectNode record;
        switch (out.path("origin").asText()) {
            case "forms":
                record = byId("forms", id);
                if (record != null) {
                    details.put("state", record.path("status").path("state").asText());
                    details.put("type", record.path("type").asText());
                }
                break;
            case "appointment":
                record = byId("appointments", id);
                if (record != null) {
                    details.put("state", record.path("status").path("state").asText());
                    details.set("date", record.get("date"));
                    details.set("duration", record.get("duration"));
                    details.set("description", record.get("description"));
                }
                break;
            case "consent_form":
                record = byId("consentForms", id);
                if (record != null) {
                    details.set("status", record.get("status"));
                    details.set("title", record.get("title"));
                }
                break;
            case "GoalReminder":
                record = byId("goalReminders", id);
                if (record != null) details.set("status", record.get("status"));
                break;
            case "article":
                record = byId("articles", id);
                if (record != null) {
                    if (record.has("isHelpful")) details.set("isHelpful", record.get("isHelpful"));
                    details.set("state", record.get("state"));
                }
                break;
            default:
                break;
        }
        return out;
    }

    /** A notification as served: its own id, status and message plus the ts, origin, details
     * and sender of the feed item it points at (the same ts, so the chat can page to it). */
    public ObjectNode renderNotification(ObjectNode notification) {
        ObjectNode out = notification.deepCopy();
        ObjectNode item = feedItem(notification.path("touchPointId").asText());
        if (item != null) {
            ObjectNode feed = render(item);
            for (String field : new String[]{"ts", "origin", "details", "sender"}) {
                if (feed.has(field) && !out.has(field)) out.set(field, feed.get(field));
            }
        }
        return out;
    }

    /** Sorts by a LoopBack order ("ts DESC"); ISO timestamps of one format sort as text. */
    public static Comparator<JsonNode> order(String order, String defaultField) {
        String field = defaultField;
        boolean desc = true;
        if (order != null && !order.trim().isEmpty()) {
            String[] parts = order.trim().split("\\s+");
            field = parts[0];
            desc = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        }
        final String key = field;
        Comparator<JsonNode> comparator = Comparator.comparing(n -> n.path(key).asText(""));
        return desc ? comparator.reversed() : comparator;
    }
    //endregion

    //region Conversion

    /** A deep copy with relative local paths made absolute against the server's url. */
    static JsonNode absolute(JsonNode node, String url) {
        if (node == null) return null;
        if (node.isTextual() && LOCAL_PATH.matcher(node.asText()).matches()) {
            return new TextNode(url + "/" + node.asText());
        }
        if (node instanceof ObjectNode) {
            ObjectNode copy = MAPPER.createObjectNode();
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                copy.set(field.getKey(), absolute(field.getValue(), url));
            }
            return copy;
        }
        if (node instanceof ArrayNode) {
            ArrayNode copy = MAPPER.createArrayNode();
            for (JsonNode element : node) copy.add(absolute(element, url));
            return copy;
        }
        return node;
    }

    private static JsonNode resolveDates(JsonNode node, Instant now) {
        if (node.isTextual()) {
            Matcher matcher = RELATIVE_DATE.matcher(node.asText());
            if (!matcher.matches()) return node;
            Instant at = now;
            Matcher offset = OFFSET.matcher(matcher.group(1));
            while (offset.find()) {
                long amount = Long.parseLong(offset.group(2)) * (offset.group(1).equals("-") ? -1 : 1);
                ChronoUnit unit = offset.group(3).equals("d") ? ChronoUnit.DAYS
                        : offset.group(3).equals("h") ? ChronoUnit.HOURS : ChronoUnit.MINUTES;
                at = at.plus(amount, unit);
            }
            return new TextNode(ISO.format(at));
        }
        if (node instanceof ObjectNode) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                field.setValue(resolveDates(field.getValue(), now));
            }
        } else if (node instanceof ArrayNode) {
            ArrayNode array = (ArrayNode) node;
            for (int i = 0; i < array.size(); i++) array.set(i, resolveDates(array.get(i), now));
        }
        return node;
    }
    //endregion
}
