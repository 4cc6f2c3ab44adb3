/*
 * Keeps one socket.io connection to the chat server, authenticates it with the stored access token
 * and passes each incoming event on to subscribed Notify objects. Subscribers get three kinds of
 * payload through update(): the connection state as an Integer, each event as a JSONObject, and
 * the string "unSubscribe" when clear() tears the connection down. Both the socket listeners and
 * the network manager's callback write mState and notify subscribers. A care-manager change event
 * is applied to CareManager before subscribers see it. clear() ends the singleton, and the next
 * getInstance() builds and connects a new one.
 */
package ethos.questandroidv2.real_time;

import com.ethos.networkconnectionmanager.NetworkConnectionManager;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for establishing the real-time socket connection using patients authentication token, forwarding notification updates to subscribers,
 * handles connection disconnects, reconnects and following updates from PCTM's status, see Care Manager class.
 */

public class RealTimeObserver implements Observer {

    private final String TAG = getClass().getSimpleName();
    /**
     * These values are stored in mState and sent to subscribers as Integer payloads. update() acts
     * only on an Integer equal to disconnected.
     */
    public static final int disconnected = 0;
    public static final int connected = 1;
    private final static String NEW_MESSAGE = "event";
    private final static String CONNECT = "connect";
    private final static String DISCONNECTED = "disconnect";
    private final static String UNAUTHORIZED = "unauthorized";
    private final static String AUTHENTICATION = "authentication";
    private final static String AUTHENTICATED = "authenticated";
    private final Socket mSocket;
    private static RealTimeObserver mInstance;
    private final List<Notify> mObservers;
    /**
     * Counts disconnects that the server starts. Only tryReconnect() resets it; a successful
     * connect does not. The five-try limit therefore spans every such drop since construction or
     * since the last tryReconnect().
     */
    private int mConnectingTries;
    private int mState;

    /**
     * Creates the instance lazily, and that instance connects at once. clear() sets mInstance back
     * to null, so the next call builds a fresh socket.
     */
    public static RealTimeObserver getInstance() {
        if (mInstance == null) {
            mInstance = new RealTimeObserver();
        }
        return mInstance;
    }

    private RealTimeObserver() {
        try {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            mSocket = IO.socket(ethos.questandroidv2.BuildConfig.CHAT_SERVER_URL);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        QuestV2Log.trace(TAG, "onCreate");
        mObservers = new ArrayList<>();
        mState = connected;
        mConnectingTries = 0;
        // Registered before start() so that a network loss reported by the manager reaches
        // update() and drops the socket.
        NetworkConnectionManager.getInstance(AppController.getInstance().getApplicationContext()).addObserver(this);
        start();
    }

    public synchronized void subscribe(Notify obj) {
        QuestV2Log.trace(TAG, "subscribe: ", obj.getClass().getSimpleName(), 0);
        Iterator<Notify> iterator = mObservers.iterator();
        while (iterator.hasNext()) {
            // Observers are matched by class simple name, not by identity. A new instance of the
            // same screen replaces the old one, so at most one subscriber per class name remains.
            if (iterator.next().getClass().getSimpleName().equals(obj.getClass().getSimpleName())) {
                iterator.remove();
            }
        }
        mObservers.add(obj);
    }

    public synchronized void removeObserver(Notify obj) {
        mObservers.remove(obj);
    }

    /**
     * Null payloads are dropped. A copy of the list is iterated, so update() may subscribe or
     * remove observers.
     */
    private void notifySubscribers(Object obj) {
        if (obj != null) {
            // Events come on the socket's thread while screens subscribe on the main thread.
            List<Notify> observers;
            synchronized (this) {
                observers = new ArrayList<>(mObservers);
            }
            for (Notify observer : observers) {
                observer.update(obj);
            }
        }
    }

    public int getState() {
        return mState;
    }

    public void start() {
        QuestV2Log.trace(TAG, "start");
        mSocket.on(CONNECT, onConnect);
        mSocket.on(AUTHENTICATED, onAuthenticated);
        mSocket.on(NEW_MESSAGE, onNewMessage);
        mSocket.on(UNAUTHORIZED, onUnauthorized);
        mSocket.on(DISCONNECTED, onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.connect();
    }

    public void clear() {
        QuestV2Log.trace(TAG, "clear");
        mSocket.disconnect();
        mSocket.off(CONNECT, onConnect);
        mSocket.off(AUTHENTICATED, onAuthenticated);
        mSocket.off(NEW_MESSAGE, onNewMessage);
        mSocket.off(UNAUTHORIZED, onUnauthorized);
        mSocket.off(DISCONNECTED, onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        NetworkConnectionManager.getInstance(AppController.getInstance().getApplicationContext()).deleteObserver(this);
        // Sent before the list is emptied so that each subscriber can react to the teardown.
        notifySubscribers("unSubscribe");
        synchronized (this) {
            mObservers.clear();
        }
        mInstance = null;
    }

    public void tryReconnect() {
        // Gives a fresh budget of five reconnect attempts.
        mConnectingTries = 0;
        mSocket.connect();
    }

    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            QuestV2Log.trace(TAG, "onConnect");
            mState = connected;
            // Subscribers hear connected before the token is emitted, so before the server has
            // accepted it.
            notifySubscribers(connected);
            authentication();
        }
    };

    private void authentication() {
        JSONObject authenticationParam = new JSONObject();
        try {
            // The token is read from shared preferences under the key access_token.
            authenticationParam.put("token", SharedPreferencesUtils.getString(AppController.getInstance().getApplicationContext(), "access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit(AUTHENTICATION, authenticationParam);
        QuestV2Log.trace(TAG, "emit authentication");
    }

    private final Emitter.Listener onAuthenticated = args -> QuestV2Log.trace(TAG, "onAuthenticated: ", args[0].toString());

    private final Emitter.Listener onUnauthorized = args -> {
        QuestV2Log.trace(TAG, "onUnauthorized");
        // A rejected token ends the whole app session, not only the socket.
        SessionUtils.sessionLogOut(AppController.getInstance());
    };

    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            QuestV2Log.trace(TAG, "onDisconnect");
            // A disconnect the app asked for (lost network, clear()) is not retried; reconnecting
            // is then left to tryReconnect().
            if ("io client disconnect".equals(args[0])) return;
            // For example, the first server drop gives 1 and reconnects. The fifth gives 5, so
            // retrying stops and disconnected is set and broadcast.
            mConnectingTries++;
            if (mConnectingTries < 5) { // trying to connect up to 5 times
                mSocket.connect();
            } else {
                mState = disconnected;
                notifySubscribers(disconnected);
            }
        }
    };

    private final Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            QuestV2Log.trace(TAG, "onNewMessage: ", args[0].toString());
            QuestV2Log.trace(TAG, "observers count: ", String.valueOf(mObservers.size()), 0);
            try {
                JSONObject notificationData = (JSONObject) args[0];
                try {
                    // Only a pctm_changed event updates CareManager, from its data object. If that
                    // object is missing, the error is logged and the event is still passed on.
                    if (notificationData.optString("event", "").equals("pctm_changed")) {
                        CareManager.getInstance().setCareManager(AppController.getInstance().getApplicationContext(), notificationData.getJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifySubscribers(notificationData);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void update(Observable observable, Object arg) {
        // Any other value from the network manager is ignored here.
        if (arg instanceof Integer && (int) arg == disconnected) {
            mSocket.disconnect();
            mState = disconnected;
            notifySubscribers(disconnected);
        }
    }

    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            QuestV2Log.trace(TAG, "onConnectError");
            // Connect errors and timeouts are not retried, unlike server drops. The state becomes
            // disconnected at once.
            mSocket.disconnect();
            mState = disconnected;
            notifySubscribers(disconnected);
        }
    };

}
