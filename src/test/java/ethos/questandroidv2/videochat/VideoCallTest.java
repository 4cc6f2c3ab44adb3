package ethos.questandroidv2.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ethos.questandroidv2.R;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @After
    public void endSession() {
        if (VideoChatEngine.getInstance() != null) VideoChatEngine.getInstance().disconnectSession();
    }

    private Intent call() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class)
                .putExtra("sessionId", "s1").putExtra("roomId", "r1").putExtra("token", "t1")
                .putExtra("id", "v1").putExtra("msg", "Dr. Gray is calling you").putExtra("name", "Dr. Gray");
    }

    @Test
    public void ringsThenAnswers() {
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, call()).setup().get();
        Fragment ringing = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(ringing instanceof IncomingCallFragment);
        assertEquals("Dr. Gray is calling you", ((TextView) activity.findViewById(R.id.incoming_call_msg)).getText().toString());

        activity.findViewById(R.id.answer_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VideoChatFragment);
        assertEquals("t1", VideoChatEngine.getInstance().getToken());
        assertEquals(View.GONE, activity.findViewById(R.id.video_chat_connecting).getVisibility());
        assertNotNull(VideoChatEngine.getInstance().getSubscriberView().getParent());
        assertEquals("Dr. Gray", ((TextView) activity.findViewById(R.id.video_chat_title)).getText().toString());
    }
}
