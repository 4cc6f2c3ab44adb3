package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;
import static ethos.questandroidv2.server.Router.PROXY;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.List;

/**
 * The patient and the care team: GET care-team, POST Patients/{id}/request (appointment or
 * crisis requests, stored) and the profile picture upload (multipart part "file" at
 * Images/upload; the picture is then served at the URL answered as "picture").
 */
final class PatientRoutes {

    private static final List<String> REQUEST_TYPES = Arrays.asList("appointment", "call_emergency_line", "text_crisis_hotline");

    private final Store store;

    PatientRoutes(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get(API, "care-team", (call, p) -> Reply.json(store.list("careTeam").deepCopy()));
        router.post(PROXY, "Patients/{}/request", (call, p) -> request(p.get(0), call.json()));
        router.post(PROXY, "Images/upload", (call, p) -> upload(call));
    }

    private Reply request(String patientId, ObjectNode body) {
        if (!store.patientId().equals(patientId)) throw Reply.notFound("patient " + patientId);
        String type = body.path("type").asText();
        if (!REQUEST_TYPES.contains(type)) throw new Reply.Failure(400, "unknown request type " + type);
        ObjectNode request = Store.MAPPER.createObjectNode();
        request.put("id", store.newId("request"));
        request.put("type", type);
        request.put("ts", Store.now());
        store.list("requests").add(request);
        return Reply.json(request.deepCopy());
    }

    private Reply upload(Call call) {
        if (call.file == null || call.file.length == 0) throw new Reply.Failure(400, "multipart part \"file\" is required");
        String name = call.fileName == null ? "" : call.fileName.toLowerCase();
        String extension = name.endsWith(".png") ? ".png" : name.endsWith(".jpeg") ? ".jpeg" : ".jpg";
        String path = "uploads/" + store.newId("picture") + extension;
        store.uploads.put(path, call.file);
        store.patient().put("picture", path);
        ObjectNode upload = Store.MAPPER.createObjectNode();
        upload.put("picture", path);
        upload.put("fileName", call.fileName);
        upload.put("size", call.file.length);
        store.list("uploads").add(upload);
        return Reply.json(upload.deepCopy());
    }
}
