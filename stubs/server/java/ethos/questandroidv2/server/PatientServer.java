package ethos.questandroidv2.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

/**
 * A local replacement of the patient API, written from the app's own calls: the REST calls under
 * /api/ and /proxy/api/ and socket.io on the same host and port. Its data lives in memory,
 * seeded from stubs/server/data.json; every call changes or reads that data.
 */
public final class PatientServer {

    private static final String ROOM = "patient";

    private final Store store = new Store();
    private final Router router = new Router();
    private final Events events = new Events(store, this::emit);
    private final ClinicActions clinic = new ClinicActions(store, events);
    /** Paths that answer 503 until reset() (see {@link #fail}). */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private SocketIOServer io;
    private int port;

    public PatientServer() {
        new FeedRoutes(store, events).register(router);
        new ActivationRoutes(store, events).register(router);
        new NotificationRoutes(store, events).register(router);
        new FormRoutes(store, events).register(router);
        new ConsentRoutes(store, events).register(router);
        new ScheduleRoutes(store).register(router);
        new ContentRoutes(store).register(router);
        new PatientRoutes(store).register(router);
        new VideoRoutes(store, events).register(router);
    }

    //region Life cycle

    /** Loads the seed data and listens on 127.0.0.1 at a free port. */
    public synchronized void start() throws IOException {
        start(0);
    }

    /** Loads the seed data and listens on 127.0.0.1 at this port (0: a free one). */
    public synchronized void start(int wantedPort) throws IOException {
        store.reset();
        Exception last = null;
        for (int attempt = 0; attempt < (wantedPort != 0 ? 1 : 3); attempt++) {
            port = wantedPort != 0 ? wantedPort : freePort();
            io = new SocketIOServer(configuration(port));
            io.setPipelineFactory(new ApiChannelInitializer());
            io.addEventListener("authentication", Map.class, (client, data, ack) -> authenticate(client, data));
            try {
                io.start();
                return;
            } catch (Exception e) { // the bind's exception is thrown unchecked
                last = e;
                io.stop();
                io = null;
            }
        }
        throw new IOException("cannot listen on 127.0.0.1:" + port, last);
    }

    /** The root, e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Back to the seed data; socket.io clients are disconnected. */
    public void reset() {
        failing.clear();
        synchronized (store) {
            try {
                store.reset();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (io != null) {
            for (SocketIOClient client : io.getAllClients()) client.disconnect();
        }
    }

    public synchronized void stop() {
        if (io != null) io.stop();
        io = null;
    }

    /**
     * Until reset(), calls to this path (after /api/ or /proxy/api/, e.g. "whats-next") answer
     * 503, as a server that is down does.
     */
    public void fail(String path) {
        failing.add(path);
    }

    /** What the on-boarding script hands to ConnectNativeModule.onLogin for the seeded patient. */
    public String sessionJson() {
        synchronized (store) {
            return Store.absolute(store.session(), url()).toString();
        }
    }

    /** The patient's access token. */
    public String token() {
        synchronized (store) {
            return store.token();
        }
    }

    /** The clinic's side: messages, notifications and care-team changes, with their socket events. */
    public ClinicActions clinic() {
        return clinic;
    }

    /** A copy of all the server's data as it is now (relative paths made absolute). */
    public JsonNode snapshot() {
        synchronized (store) {
            return Store.absolute(store.root(), url());
        }
    }
    //endregion

    //region socket.io

    private Configuration configuration(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true);
        config.setMaxHttpContentLength(32 * 1024 * 1024);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.setHttpCompression(false);
        config.getSocketConfig().setReuseAddress(true);
        return config;
    }

    private void authenticate(SocketIOClient client, Map<?, ?> data) {
        Object token = data == null ? null : data.get("token");
        if (token != null && token.equals(token())) {
            client.joinRoom(ROOM);
            client.sendEvent("authenticated", true);
        } else {
            Map<String, Object> error = new HashMap<>();
            error.put("message", "invalid token");
            client.sendEvent("unauthorized", error);
        }
    }

    /** How many socket.io clients have authenticated with the patient's token and are connected. */
    public int socketClients() {
        return io == null ? 0 : io.getRoomOperations(ROOM).getClients().size();
    }

    /** Sends {event, data} to every authenticated client. */
    public void emit(String event, JsonNode data) {
        ObjectNode message = Store.MAPPER.createObjectNode();
        message.put("event", event);
        if (data != null) message.set("data", Store.absolute(data, url()));
        if (io != null) io.getRoomOperations(ROOM).sendEvent("event", message);
    }

    /** netty-socketio's pipeline plus the REST and file handler, on one port. */
    private final class ApiChannelInitializer extends SocketIOChannelInitializer {
        private final ApiHandler handler = new ApiHandler();

        @Override
        protected void initChannel(Channel channel) throws Exception {
            super.initChannel(channel);
            channel.pipeline().addBefore(WRONG_URL_HANDLER, "patientApi", handler);
        }
    }
    //endregion

    //region HTTP

    @ChannelHandler.Sharable
    private final class ApiHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            Reply reply;
            try {
                reply = handle(request);
            } catch (Reply.Failure failure) {
                reply = Reply.error(failure.status, failure.getMessage());
            } catch (JsonProcessingException e) {
                reply = Reply.error(400, "bad JSON: " + e.getOriginalMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.error(500, String.valueOf(e));
            }
            byte[] bytes = reply.bytes != null ? reply.bytes
                    : Store.absolute(reply.json, url()).toString().getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(bytes));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.contentType);
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
            boolean keepAlive = HttpUtil.isKeepAlive(request);
            if (keepAlive) {
                response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
                ctx.writeAndFlush(response);
            } else {
                ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
            }
        }
    }

    private Reply handle(FullHttpRequest request) throws Exception {
        String uri = request.uri();
        int q = uri.indexOf('?');
        String path = q < 0 ? uri : uri.substring(0, q);
        String query = q < 0 ? null : uri.substring(q + 1);
        String base;
        if (path.startsWith("/api/")) {
            base = Router.API;
        } else if (path.startsWith("/proxy/api/")) {
            base = Router.PROXY;
        } else {
            return file(path.substring(1));
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> header : request.headers()) headers.put(header.getKey().toLowerCase(), header.getValue());
        Call call = new Call(request.method().name(), base, path.substring(base.length() + 2), query, headers,
                ByteBufUtil.getBytes(request.content()));
        if (HttpPostRequestDecoder.isMultipart(request)) readFile(request, call);

        synchronized (store) {
            String authorization = headers.get("authorization");
            if (authorization == null || !authorization.equals("Bearer " + store.token())) {
                return Reply.error(401, "Authorization Required");
            }
            if (failing.contains(call.path)) return Reply.error(503, "Service Unavailable");
            Reply reply = router.dispatch(call);
            return reply != null ? reply : Reply.error(404, "no route for " + call.method + " " + path);
        }
    }

    private static void readFile(FullHttpRequest request, Call call) throws IOException {
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request);
        try {
            for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                if (data instanceof FileUpload && data.getName().equals("file")) {
                    call.file = ((FileUpload) data).get();
                    call.fileName = ((FileUpload) data).getFilename();
                }
            }
        } finally {
            decoder.destroy();
        }
    }

    /** Files under images/ and pages/ (from stubs/server) and uploads/ (in memory); no token. */
    private Reply file(String path) throws IOException {
        if (path.contains("..")) return Reply.error(404, "not found");
        if (path.startsWith("uploads/")) {
            byte[] bytes = store.uploads.get(path);
            return bytes == null ? Reply.error(404, "not found") : Reply.bytes(bytes, contentType(path));
        }
        if (!path.startsWith("images/") && !path.startsWith("pages/")) return Reply.error(404, "not found");
        try (InputStream in = PatientServer.class.getResourceAsStream("/patient-server/" + path)) {
            if (in == null) return Reply.error(404, "not found");
            return Reply.bytes(in.readAllBytes(), contentType(path));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".html")) return "text/html; charset=UTF-8";
        return path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
    //endregion

    /** Runs the server alone: prints its url and the session JSON, then serves until killed. */
    public static void main(String[] args) throws Exception {
        PatientServer server = new PatientServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Patient API server at " + server.url());
        System.out.println("Start the app with -Dpatient.server=" + server.url());
        System.out.println("Session JSON (for ConnectNativeModule.onLogin): " + server.sessionJson());
        Thread.currentThread().join();
    }
}
