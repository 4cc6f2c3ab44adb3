/*
 * Walks the launcher start as a device would. It builds LoginActivity from a launcher intent, then
 * plays the on-boarding script's sign-in by calling the native module's onLogin with the server's
 * session JSON. next() follows each started activity and builds it. show() renders every screen
 * and prints its texts. A second launch then runs with the session stored by the first one.
 */
package ethos.questandroidv2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.selfOnBoarding.ConnectNativeModule;
import ethos.questandroidv2.selfOnBoarding.ConnectNativePackage;
import ethos.questandroidv2.selfOnBoarding.SelfOnBoardingFragment;
import ethos.questandroidv2.testing.AppTest;

/**
 * The start command's example, not a test: it does a device's part and no more. Robolectric
 * creates AppController and starts LoginActivity from the launcher intent, against the local
 * patient API server; it saves a screenshot of each screen under target/start and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Native graphics mode is what lets Robolectric draw real pixels into the bitmap that show()
     * saves.
     */
    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ethos.questandroidv2", LoginActivity.class.getName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        show("on-boarding", login);

        // The on-boarding script's part: it signs the patient in and hands the session over.
        SelfOnBoardingFragment onBoarding = (SelfOnBoardingFragment) ((LoginActivity) login)
                .getSupportFragmentManager().findFragmentById(R.id.tutorial_fragment_container);
        // Every React package of the on-boarding view is scanned. For the ConnectNativePackage,
        // the first of its modules is taken as the ConnectNativeModule.
        for (ReactPackage reactPackage : ((ReactRootView) onBoarding.getView()).getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof ConnectNativePackage) {
                ((ConnectNativeModule) ((ConnectNativePackage) reactPackage).getModules().get(0)).onLogin(server.sessionJson());
            }
        }
        // After onLogin, LoginActivity has started the next screen, which next() builds.
        show("signed in", next(login));

        // A later start, with the stored session.
        Activity again = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        show("next start", next(again));
    }

    /** The activity that the given one started, as the device would start it. */
    private Activity next(Activity from) {
        // Robolectric records the start instead of performing it, so the recorded intent is turned
        // back into an activity of the named class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            waitUntil(() -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 measure specs give every screenshot the same size whatever the
        // emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // mkdirs creates target/start on the first run; its result is ignored when the folder
        // already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "), screenshot " + file + ":" + texts);
    }

    /**
     * Walks depth-first in child order; a view that is not VISIBLE is skipped together with its
     * whole subtree. Each non-empty TextView text goes on its own indented line. For example, a
     * visible layout holding a gone button and a visible title adds only the title.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
