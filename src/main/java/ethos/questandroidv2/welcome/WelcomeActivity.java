/*
 * Shows a timed welcome screen and then opens the main activity. onCreate records the last-seen
 * time, binds the views and calls setView. setView shows the stored welcome entry at the saved
 * index with its image, its text and a time-of-day greeting, then starts a Counter whose laps
 * drive a progress bar over DISPLAY_LENGTH. Touching the frame pauses and resumes the counter.
 * When the counter finishes, or when stored content is absent or cannot be parsed, onFinish opens
 * MainActivity and closes this screen. When stored content is missing or on its last entry, the
 * controller fetches fresh content for a later visit.
 */
package ethos.questandroidv2.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torralia.imagestoragemanager.Load;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.utils.Counter;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.FontedTextView;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Total display time in milliseconds, also used as the progress bar's maximum so that progress
     * values are milliseconds.
     */
    private static final int DISPLAY_LENGTH = 5000;

    @BindView(R.id.welcome_frame)       RelativeLayout mFrame;
    @BindView(R.id.time_progress)       ProgressBar mProgress;
    @BindView(R.id.welcome_img)         Avatar mBackgroundImg;
    @BindView(R.id.welcome_profile_img) Avatar mProfileImg;
    @BindView(R.id.welcome_bar)         LinearLayout mBar;
    @BindView(R.id.welcom_title)        FontedTextView mTitle;
    @BindView(R.id.welcom_text)         FontedTextView mText;

    private WelcomeController            mController;
    private Counter                      mCounter;
    private Unbinder                     unbinder;

    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        mController = new WelcomeController();
        SessionUtils.setLastSeen(this);

        unbinder = ButterKnife.bind(this);
        setView();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the views it updates are unbound below.
        if (mCounter != null) {
            mCounter.stop();
        }
        mController = null;
        mCounter = null;
        // Nulls every bound view field, so no view may be touched after this point.
        unbinder.unbind();
        super.onDestroy();
    }

    private void setView() {

        try {

            JSONArray welcomePageContent = SessionUtils.getWelcomeJson(this);

            // With no stored content there is nothing to show, so fresh content is requested for
            // the next visit and the screen closes at once.
            if (welcomePageContent == null) {
                mController.requestWelcomePageContent();
                onFinish();
                return;
            }

            int index = SessionUtils.getWelcomeIndex(this);

            // At the last entry or beyond, the stored list is refetched, while the current entry
            // is still shown. With 5 entries, index 4 triggers the refetch.
            if (index >= welcomePageContent.length() - 1) {
                mController.requestWelcomePageContent();
            }

            JSONObject content = welcomePageContent.getJSONObject(index);
            String imageName = content.getString("image");
            Bitmap img = Load.loadImageFromStorage(imageName, index);

            mBackgroundImg.setImageBitmap(img);
            mText.setText(welcomePageContent.getJSONObject(index).getString("text"));

            mTitle.setText(getTitleText());

        } catch (JSONException e) {
            e.printStackTrace();
            onFinish();
        }

        // The care manager's image is loaded by URL whether or not the welcome content loaded.
        String url = CareManager.getInstance().getCareManagerImgUrl(this);
        mProfileImg.setImageUrl(this, url, null);

        // Runs after every layout pass, centring the profile image on the bar's top edge. A bar
        // top of 800 and an image height of 120 give y = 740.
        // Moved only when the position changes: bringToFront asks for another layout pass.
        mBar.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            float y = mBar.getTop() - mProfileImg.getHeight() / 2;
            if (mProfileImg.getY() != y) {
                mProfileImg.setY(y);
                mProfileImg.bringToFront();
            }
        });

        mProgress.setMax(DISPLAY_LENGTH);
        mProgress.bringToFront();

        setListeners();
        startProgress();
    }

    private void setListeners() {
        mFrame.setOnTouchListener((view, motionEvent) -> {
            // Holding a finger down pauses the countdown and lifting it (or a cancelled touch)
            // resumes.
            if(motionEvent.getAction()== MotionEvent.ACTION_DOWN)
            {
                mCounter.stop();
            }
            if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
            {
                mCounter.start();
            }
            return true;
        });
    }

    private void startProgress() {
        final int LAP_TIME = 50;
        // DISPLAY_LENGTH / LAP_TIME = 5000 / 50 = 100 laps of 50 ms each.
        mCounter = new Counter(LAP_TIME, DISPLAY_LENGTH / LAP_TIME) {
            @Override
            public void onLap(int counter) {
                // The bar drains toward zero: 80 laps left give 50 * 80 = 4000.
                mProgress.setProgress(LAP_TIME * counter);
            }
            @Override
            public void onFinish() {
                WelcomeActivity.this.onFinish();
            }
        };
        mCounter.start();
    }

    /**
     * Builds the greeting from the first space-separated word of the patient's full name and
     * today's local time windows: 04:31–10:30 morning, 10:31–17:30 afternoon, 17:31–22:00 evening.
     * Any other time falls back to "Welcome back". A Joda Interval excludes its end, so at
     * 10:30:30 neither the morning nor the afternoon window contains now, and the fallback
     * applies.
     */
    private String getTitleText() {
        String name = Patient.getInstance().getFullName(this).split(" ")[0];

        DateTime dateTime = DateTime.now();
        LocalDate date = dateTime.toLocalDate();

        DateTime morningStartTime = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 4, 31);
        DateTime morningEndTime = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 10, 30);
        Interval morning = new Interval(morningStartTime, morningEndTime);
        if (morning.containsNow()) {
            return "Good morning " + name;
        }

        DateTime afternoonStartTime = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 10, 31);
        DateTime afternoonEndTime = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 17, 30);
        Interval afternoon = new Interval(afternoonStartTime, afternoonEndTime);
        if (afternoon.containsNow()) {
            return "Welcome back " + name;
        }

        DateTime eveningStartTime = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 17, 31);
        DateTime eveningEndTime = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 22, 0);
        Interval evening = new Interval(eveningStartTime, eveningEndTime);
        if (evening.containsNow()) {
            return "Good evening " + name;
        }

        return "Welcome back " + name;
    }

    private void onFinish() {

        Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking a new one on top of them.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(mainIntent);
        // Finishing keeps Back from returning to the welcome screen.
        finish();
    }
}
