package ethos.questandroidv2.server;

import static ethos.questandroidv2.server.Router.API;

/**
 * Read-only content: GET programs (episodes, audio tracks, articles), GET media (articles) and
 * GET welcome (image and text per entry; the images are served from stubs/server/images).
 */
final class ContentRoutes {

    private final Store store;

    ContentRoutes(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get(API, "programs", (call, p) -> Reply.json(store.list("programs").deepCopy()));
        router.get(API, "media", (call, p) -> Reply.json(store.list("articles").deepCopy()));
        router.get(API, "welcome", (call, p) -> Reply.json(store.list("welcome").deepCopy()));
    }
}
