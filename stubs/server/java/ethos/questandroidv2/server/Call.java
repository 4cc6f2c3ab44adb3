package ethos.questandroidv2.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request as the routes see it: the method, the base ("api" or "proxy/api"), the path
 * after the base, the decoded query and the body.
 */
public final class Call {

    public final String method;
    public final String base;
    public final String path;
    public final Map<String, List<String>> query;
    public final Map<String, String> headers;
    public final byte[] body;
    /** The multipart part named "file", when the request was multipart. */
    public byte[] file;
    public String fileName;

    Call(String method, String base, String path, String rawQuery, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.base = base;
        this.path = path;
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    /** A query value; '+' stays '+' (timestamps may carry one), %XX is decoded. */
    public String param(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> params(String name) {
        List<String> values = query.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    /** The "filter" query parameter parsed as JSON (LoopBack style), or an empty object. */
    public JsonNode filter() throws IOException {
        String filter = param("filter");
        if (filter == null || filter.trim().isEmpty()) return Store.MAPPER.createObjectNode();
        return Store.MAPPER.readTree(filter);
    }

    /** The JSON body as an object; an empty body gives an empty object. */
    public ObjectNode json() throws IOException {
        if (body == null || body.length == 0) return Store.MAPPER.createObjectNode();
        JsonNode node = Store.MAPPER.readTree(body);
        if (!(node instanceof ObjectNode)) throw new Reply.Failure(400, "body must be a JSON object");
        return (ObjectNode) node;
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
