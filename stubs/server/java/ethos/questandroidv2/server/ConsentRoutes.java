package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Consent forms: GET consent-forms/{id}, POST .../watch (pending becomes seen) and .../agree
 * (agreed, with agreedAt). Changes are announced with feed_item_changed.
 */
final class ConsentRoutes {

    private final Store store;
    private final Events events;

    ConsentRoutes(Store store, Events events) {
        this.store = store;
        this.events = events;
    }

    void register(Router router) {
        router.get(API, "consent-forms/{}", (call, p) -> Reply.json(store.required("consentForms", p.get(0)).deepCopy()));
        router.post(API, "consent-forms/{}/watch", (call, p) -> watch(p.get(0)));
        router.post(API, "consent-forms/{}/agree", (call, p) -> agree(p.get(0)));
    }

    private Reply watch(String id) {
        ObjectNode form = store.required("consentForms", id);
        if ("pending".equals(form.path("status").asText())) {
            form.put("status", "seen");
            events.activationChanged("consent_form", id);
        }
        return Reply.ok();
    }

    private Reply agree(String id) {
        ObjectNode form = store.required("consentForms", id);
        if (!"agreed".equals(form.path("status").asText())) {
            form.put("status", "agreed");
            form.put("agreedAt", Store.now());
            events.activationChanged("consent_form", id);
        }
        return Reply.ok();
    }
}
