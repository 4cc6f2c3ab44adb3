/*
 * Robolectric tests that answer the seeded sleep form through FormActivity and check what the
 * local server stores. Each test opens the form and then drives the current page: it ticks a
 * CompoundButton by its text, dispatches a touch on the AnswerButton and reads the question text,
 * and it polls the server snapshot for the form's status and answers. The form is opened either
 * from its card in the chat or from an intent built like the card's own, and the card's activation
 * can be pointed at another form id. Every controller is kept in started, so @After can take down
 * each activity a test opened.
 */
package ethos.questandroidv2.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.forms.views.AnswerButton;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.testing.AppTest;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

/**
 * The seeded "Sleep check-in" form, opened from its card in the chat (the first test) or with that
 * card's activation as MainActivity.onActivationClicked puts it in the intent, answered through
 * the screen against the local server.
 */
public class FormTest extends AppTest {

    /**
     * This field is set by open, and page, text, click, answer and press all read from it, so a
     * form must be open before any of them is called.
     */
    private FormActivity activity;

    /** The activities started here, destroyed after the test so none outlives it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    @After
    public void destroyActivities() {
        // Each controller is taken through pause, stop and destroy in the order its activity was
        // started.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    @Test
    public void answerTheFormToItsFinish() throws Exception {
        // This tutorial step is the one openLoadedChat uses to reach the chat.
        SharedPreferencesUtils.setInSharedPreferences(RuntimeEnvironment.getApplication(), "tutorial_state", 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        MainActivity main = controller.get();
        // Tapping the card starts FormActivity, and the intent it fired is opened with Robolectric
        // so the activation passes through exactly as the app built it.
        formCard(main).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // The server sets the form to inProgress as soon as it is opened.
        waitUntil(() -> form().at("/status/state").asText().equals("inProgress"));   // started

        click(R.id.understand_button);
        answer("No");                       // SLEPT=NO: "What kept you awake?" depends on it
        answer("Pain");                     // an "or" of PAIN / WORRY brings the free-text question
        click(R.id.question_prefix_next_button);
        // The first EditText on the page takes the free text, and press then submits it.
        find(page(), EditText.class).get(0).setText("My back hurt");
        press();
        answer("Great");                    // MOOD=HIGH; the "and" question needs SLEPT=YES too
        // The question text shows which branch was taken: the one that needs SLEPT=YES was
        // skipped.
        assertEquals("Will you rest early tonight?", text(R.id.question_text));
        answer("Yes");

        assertTrue(activity.isFinishing());
        // Each poll moves the main looper on by 200 ms, so the uploads posted after the finish can
        // run. The five answers are No, Pain, the text, Great and Yes.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return form().at("/status/state").asText().equals("done") && form().get("answers").size() == 5;
        });
        // The choice answer stores its picked ids under multiple, and the first one is checked.
        assertEquals("a-why-pain", answerTo("q-why").at("/multiple/0").asText());
        assertEquals("My back hurt", answerTo("q-more").get("text").asText());
    }

    @Test
    public void changingAnEarlierAnswerPostsItAndTakesItsBranch() throws Exception {
        open();
        click(R.id.understand_button);
        answer("Yes");
        answer("Great");
        // Yes and then Great lead to the tips question.
        assertEquals("Would you like tips to keep it up?", text(R.id.question_text));

        // goPrev goes back to the mood question, and answering it again replaces the answer that
        // was there.
        click(R.id.goPrev);
        answer("Low");                      // influence: LOW leads to the response

        assertEquals("Thank you for telling us. Dana will check in with you today.", text(R.id.text_response_txt));
        // The changed answer reaches the server as the new answerId for q-mood.
        waitUntil(() -> answerTo("q-mood").path("answerId").asText().equals("a-mood-low"));
    }

    @Test
    public void quitAsksFirstAndTheFormResumesWithItsAnswers() throws Exception {
        open();
        click(R.id.understand_button);
        answer("No");
        answer("Pain");

        // Back asks for confirmation first, and the positive button quits while leaving the form
        // inProgress.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("inProgress", form().at("/status/state").asText());

        // The two answers are stored before reopening, and the form resumes at the question that
        // follows Pain.
        waitUntil(() -> form().get("answers").size() == 2);
        open();
        assertEquals("Tell us more about it.", text(R.id.question_text));
    }

    @Test
    public void instructionsWithNoQuestionAfterThemFinishTheForm() throws Exception {
        // The card's activation is pointed at form-visit, which has an instruction and no question
        // after it.
        open(new Intent(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("activation", card("form-visit")));
        click(R.id.understand_button);

        // Pressing understand alone finishes the activity and marks the form done on the server.
        assertTrue(activity.isFinishing());
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return form("form-visit").at("/status/state").asText().equals("done");
        });
    }

    /** The form's card in the chat, scrolled to. */
    private View formCard(MainActivity main) {
        RecyclerView chat = main.findViewById(R.id.chat_content_views);
        // The feed loads after setup, so this waits for the adapter to hold rows.
        waitUntil(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() > 0);
        // Rows are searched from the bottom up. Each one is scrolled into view first so that its
        // holder exists, and the first row whose TextView reads the form's title gives back its
        // chat_active_part.
        for (int i = chat.getAdapter().getItemCount() - 1; i >= 0; i--) {
            chat.scrollToPosition(i);
            idle();
            View item = chat.findViewHolderForAdapterPosition(i).itemView;
            for (TextView text : find(item, TextView.class)) {
                if (text.getText().toString().equals("Sleep check-in")) return item.findViewById(R.id.chat_active_part);
            }
        }
        throw new AssertionError("no card of the form in the chat");
    }

    /** The activation of the form's card in the chat feed, for the given form. */
    private Activation card(String formId) throws Exception {
        // The tp-form-sleep item is copied into an org.json object through its text, and its
        // details.id is replaced, so one card can open either form. The method returns null when
        // no such item exists.
        for (JsonNode item : server.snapshot().get("feed")) {
            if (item.path("touchPointId").asText().equals("tp-form-sleep")) {
                JSONObject card = new JSONObject(item.toString());
                card.getJSONObject("details").put("id", formId);
                return Activation.build(card);
            }
        }
        return null;
    }

    /** Opens the form as MainActivity.onActivationClicked does. */
    private void open() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("activation", card("form-sleep")));
    }

    private void open(Intent intent) {
        // The controller is recorded before the waits, so @After still destroys it if a wait
        // fails.
        ActivityController<FormActivity> controller = Robolectric.buildActivity(FormActivity.class, intent).setup();
        started.add(controller);
        activity = controller.get();
        // The adapter fills once the form arrives, and the idle that follows lets the first page
        // lay out.
        waitUntil(() -> adapter() != null && adapter().getItemCount() > 0);
        idle();
    }

    private JsonNode form() {
        return form("form-sleep");
    }

    private JsonNode form(String id) {
        // The form is looked up by id in the server's snapshot, and null is returned when it is
        // absent.
        for (JsonNode form : server.snapshot().get("forms")) {
            if (form.path("id").asText().equals(id)) return form;
        }
        return null;
    }

    private JsonNode answerTo(String questionId) {
        for (JsonNode answer : form().get("answers")) {
            if (answer.path("questionId").asText().equals(questionId)) return answer;
        }
        // A MissingNode stands in for an answer not yet posted, so path and at calls on it give
        // empty values instead of throwing, and waitUntil can keep polling.
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    private FormItemAdapter adapter() {
        return (FormItemAdapter) ((RecyclerView) activity.findViewById(R.id.question_recycler)).getAdapter();
    }

    /** The page shown now. */
    private View page() {
        RecyclerView recycler = activity.findViewById(R.id.question_recycler);
        // getCurrent gives the adapter position of the page on screen, and its holder's view is
        // the page.
        return recycler.findViewHolderForAdapterPosition(adapter().getCurrent()).itemView;
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page().findViewById(id).performClick();
        idle();
    }

    /** Ticks the answer with this text and presses the page's answer button. */
    private void answer(String text) {
        // Every CompoundButton whose text matches is clicked, and then the page's answer button is
        // pressed.
        for (CompoundButton choice : find(page(), CompoundButton.class)) {
            if (choice.getText().toString().equals(text)) choice.performClick();
        }
        idle();
        press();
    }

    /** A finger lifted on the round answer button; its press animation then reports the answer. */
    private void press() {
        View button = find(page(), AnswerButton.class).get(0);
        // Only an ACTION_UP is sent, at time 0 and point (0, 0), and it is enough to start the
        // button's press animation.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        waitUntil(() -> true);
    }

    private void idle() {
        // This moves the main looper's clock on by 500 ms, so posted work and short animations
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The search is depth first, starts with the view itself and keeps child order, so get(0)
     * gives the first match in layout order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
