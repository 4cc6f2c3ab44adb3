package ethos.questandroidv2.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import io.socket.client.IO;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ethos.questandroidv2.BuildConfig;
import ethos.questandroidv2.real_time.RealTimeObserver;
import ethos.questandroidv2.server.PatientServer;
import ethos.questandroidv2.utils.SessionUtils;

/**
 * Base of the app's Robolectric tests: the local patient API server (stubs/server) runs once for
 * the JVM, the app is pointed at it through the system property "patient.server" before
 * BuildConfig is first read, and the server's data is reset before each test. Every Robolectric
 * test class must extend this one (a class that starts the app first would fix BuildConfig on
 * the default host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final long TIMEOUT_MS = 10_000;

    /** The running server: url(), sessionJson(), token(), snapshot(), emit(...), fail(path). */
    protected static PatientServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new PatientServer();
            try {
                server.start(configuredPort());
            } catch (IOException taken) {
                server.start();
            }
            System.setProperty("patient.server", server.url());
        }
    }

    /** The port of a local patient.server set at the JVM's start (pom.xml), else 0. */
    private static int configuredPort() {
        String configured = System.getProperty("patient.server", "");
        String local = "http://127.0.0.1:";
        return configured.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(configured.substring(local.length())) : 0;
    }

    @Before
    public void resetServer() {
        assertEquals("BuildConfig was read before AppTest set patient.server: extend AppTest",
                server.url(), BuildConfig.CHAT_SERVER_URL);
        server.reset();
    }

    /**
     * The device's part that Robolectric leaves out: creating the content providers that the
     * manifest declares (Firebase's start, and the androidx start-up that sets Joda-Time's zones).
     */
    @Before
    public void createManifestProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "ethos.questandroidv2.firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, "ethos.questandroidv2.androidx-startup");
    }

    /** The socket singleton outlives the test's application: close it so it can't leak. */
    @After
    public void closeSocket() throws Exception {
        Field instance = RealTimeObserver.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) RealTimeObserver.getInstance().clear();
        // socket.io shares one Manager per URL for the JVM: the next test's socket must not
        // inherit this test's (closed) session.
        Field managers = IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
    }

    /** Stores the server patient's session as the on-boarding script does at login. */
    protected void signIn() throws JSONException {
        SessionUtils.sessionLogIn(RuntimeEnvironment.getApplication(), new JSONObject(server.sessionJson()));
    }

    /**
     * Runs the main looper's due tasks (HTTP callbacks are posted there) until the condition
     * holds; fails after 10 s.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not met within " + TIMEOUT_MS + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
