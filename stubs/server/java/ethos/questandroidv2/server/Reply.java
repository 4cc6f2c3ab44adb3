package ethos.questandroidv2.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * An HTTP answer: a status and either JSON (whose relative image and page paths are made
 * absolute when it is written) or raw bytes.
 */
public final class Reply {

    public final int status;
    public final JsonNode json;
    public final byte[] bytes;
    public final String contentType;

    private Reply(int status, JsonNode json, byte[] bytes, String contentType) {
        this.status = status;
        this.json = json;
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public static Reply json(JsonNode json) {
        return new Reply(200, json, null, "application/json; charset=UTF-8");
    }

    /** The empty object that calls whose answer the app ignores get. */
    public static Reply ok() {
        return json(Store.MAPPER.createObjectNode());
    }

    public static Reply bytes(byte[] bytes, String contentType) {
        return new Reply(200, null, bytes, contentType);
    }

    public static Reply error(int status, String message) {
        ObjectNode error = Store.MAPPER.createObjectNode();
        error.putObject("error").put("statusCode", status).put("message", message);
        return new Reply(status, error, null, "application/json; charset=UTF-8");
    }

    /** Thrown by a route to answer with an error status. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static Failure notFound(String what) {
        return new Failure(404, what + " not found");
    }
}
