package ethos.questandroidv2.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes by method, base and path. A path pattern names its variable parts "{}", e.g.
 * "Forms/{}/question/{}/answer"; the handler gets them in order.
 */
public final class Router {

    public static final String API = "api";
    public static final String PROXY = "proxy/api";

    public interface Handler {
        Reply handle(Call call, List<String> params) throws Exception;
    }

    private static final class Route {
        final String method;
        final String base;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String base, Pattern pattern, Handler handler) {
            this.method = method;
            this.base = base;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String base, String path, Handler handler) {
        add("GET", base, path, handler);
    }

    public void post(String base, String path, Handler handler) {
        add("POST", base, path, handler);
    }

    private void add(String method, String base, String path, Handler handler) {
        String regex = Pattern.quote(path).replace("{}", "\\E([^/]+)\\Q");
        routes.add(new Route(method, base, Pattern.compile(regex), handler));
    }

    /** Null when no route has this base and path; a 405 answer when only the method differs. */
    Reply dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!route.base.equals(call.base)) continue;
            Matcher matcher = route.pattern.matcher(call.path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(call.method)) continue;
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= matcher.groupCount(); i++) params.add(matcher.group(i));
            return route.handler.handle(call, params);
        }
        return pathKnown ? Reply.error(405, "method not allowed") : null;
    }
}
