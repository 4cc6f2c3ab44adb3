/*
 * Runs a pattern lock screen as a small state machine. The host passes a starting state in the
 * arguments, onStart calls enterToState to set the texts, buttons and click handlers for that
 * state, and the draw listener's onComplete checks the drawn pattern and moves to the next state.
 * Unlocking compares the drawing with the stored "lock_code" and tracks failures in preferences,
 * so a one-minute block survives recreation. Creating a pattern goes create_new, recorded,
 * confirm, done, with retry when the pattern is too short. Results go back through
 * SecurityListener to the host SecurityLockActivity.
 */
package ethos.questandroidv2.security;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.forms.views.FontedButton;
import ethos.questandroidv2.utils.Counter;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.utils.Timer;
import ethos.questandroidv2.views.FontedTextView;

import java.util.List;

import org.joda.time.DateTime;

public class PatternLockFragment extends Fragment {

    /**
     * States of the lock screen; key names the argument that carries the starting one. As
     * interface fields these are implicitly static final ints, so they work as switch cases.
     */
    interface SecurityState {
        String key = "state";

        int unlock = 0;
        int create_new = 1;
        int confirm = 2;
        int retry = 3;
        int recorded = 4;
        int done = 5;
    }

    /**
     * Passed to each Timer that clears a wrong pattern or leaves the retry screen.
     */
    private static final int ERROR_CLEAR_TIME = 2000;
    /**
     * Failures allowed within one minute; reaching this count starts the block in
     * handleLockAttempts.
     */
    private static final int NUMBER_OF_ATTEMPTS = 3;

    private final String TAG = getClass().getSimpleName();
    private Activity mActivity;
    /**
     * -1 matches no state, so enterToState and onComplete do nothing until the arguments supply
     * one.
     */
    private int mCurrentState = -1;
    /**
     * Failures in the current minute, from 0 to NUMBER_OF_ATTEMPTS, mirrored in the
     * "lock_attempts" preference.
     */
    private int mAttempts;
    /**
     * Time of the last failed unlock; null when none was ever stored, which handleLockAttempts
     * treats as no failures.
     */
    private DateTime mLastAttempt;

    private PatternLockView mPatternLockView;
    private SecurityListener mSecurityListener;

    private FontedTextView mInstructions;
    private FontedTextView mAttemptsText;

    private FontedButton mCancelButton;
    private FontedButton mOkButton;

    /**
     * Pattern drawn in create_new or retry, kept only in memory until done saves it.
     */
    private String mCode;

    /**
     * Either the pending clear after a wrong unlock or the automatic return from retry to
     * create_new.
     */
    private Timer mErrorTimer;
    /**
     * Countdown of a block; non-null means one is running, which stops handleLockAttempts from
     * starting a second one.
     */
    private Counter mCounter;

    private final PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {

        @Override
        public void onStarted() {

            QuestV2Log.trace( TAG, "Pattern drawing started" );

            // While unlocking or on the retry screen, a new drawing cancels the pending timer so
            // it does not clear this pattern or switch screens mid-draw; in the creation states
            // the instruction text changes instead.
            if( mCurrentState == SecurityState.unlock
                    || mCurrentState == SecurityState.retry ) {

                if( mErrorTimer != null ) {

                    mErrorTimer.stop();
                    mErrorTimer = null;
                }

            } else {

                mInstructions.setText( mActivity.getString( R.string.security_state_onAction ) );
            }
        }

        @Override
        public void onProgress( List<PatternLockView.Dot> progressPattern ) {

            QuestV2Log.trace( TAG, "Pattern progress" );
        }

        @Override
        public void onComplete( List<PatternLockView.Dot> pattern ) {

            String code = PatternLockUtils.patternToString( mPatternLockView, pattern );

            QuestV2Log.trace( TAG, "Pattern complete" );

            switch( mCurrentState ) {
                case SecurityState.unlock:

                    // A match tells the host and clears the stored failure count.
                    if( SharedPreferencesUtils.getString( mActivity, "lock_code" ).equals( code ) ) {

                        mSecurityListener.onUnlocked();
                        SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_attempts", 0 );

                    } else {

                        mPatternLockView.setViewMode( PatternLockView.PatternViewMode.WRONG );
                        // A failure more than a minute after the last one counts from 1 again.
                        if( mLastAttempt != null && !mLastAttempt.plusMinutes( 1 ).isAfterNow() ) {
                            mAttempts = 0;
                        }
                        // Keeps the count in 0..3: 1 becomes 2, 2 becomes 3, and 3 would wrap to 4
                        // % 4 = 0.
                        mAttempts = ++mAttempts % ( NUMBER_OF_ATTEMPTS + 1 );
                        // Saved as DateTime's text form, which onCreate parses back with new
                        // DateTime(String).
                        mLastAttempt = DateTime.now();
                        SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_attempts", mAttempts );
                        SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_last_attempt", mLastAttempt.toString() );
                        handleLockAttempts();

                        // When the timer finishes, enterToState shows the unlock screen again,
                        // which clears the wrong pattern.
                        mErrorTimer = new Timer( ERROR_CLEAR_TIME ) {
                            @Override
                            public void onFinish() {

                                enterToState();
                            }
                        };
                        mErrorTimer.start();
                    }
                    break;
                case SecurityState.create_new:
                case SecurityState.retry:
                    // A pattern whose string form has three characters or fewer is rejected and
                    // the retry screen is shown.
                    if( code.length() <= 3 ) {

                        mPatternLockView.setViewMode( PatternLockView.PatternViewMode.WRONG );
                        mCurrentState = SecurityState.retry;
                        enterToState();

                    } else {

                        mPatternLockView.setViewMode( PatternLockView.PatternViewMode.CORRECT );
                        mCode = code;
                        mCurrentState = SecurityState.recorded;
                        enterToState();
                    }
                    break;
                case SecurityState.confirm:
                    // A mismatch re-enters confirm, which clears the drawing for another try;
                    // mCode stays as recorded.
                    if( mCode.equals( code ) ) {

                        mCurrentState = SecurityState.done;
                        enterToState();

                    } else {

                        enterToState();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCleared() {

            QuestV2Log.trace( TAG, "Pattern has been cleared" );
        }
    };

    @Override
    public void onAttach( Context context ) {

        QuestV2Log.trace( TAG, "onAttach" );
        super.onAttach( context );
        // Only a SecurityLockActivity host supplies the activity and listener; with any other host
        // both stay null.
        if( context instanceof SecurityLockActivity ) {
            SecurityLockActivity activity = (SecurityLockActivity) context;
            mActivity = activity;
            mSecurityListener = activity;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        QuestV2Log.trace( TAG, "onCreate" );
        super.onCreate( savedInstanceState );
        // Restores the persisted failure count and last failure time, so a block carries across
        // recreation.
        mAttempts = SharedPreferencesUtils.getInt( mActivity, "lock_attempts" );
        String date = SharedPreferencesUtils.getString( mActivity, "lock_last_attempt" );
        // With no stored time mLastAttempt stays null, and handleLockAttempts resets the count to
        // 0.
        if( date != null ) {
            mLastAttempt = new DateTime( date );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View view = inflater.inflate( R.layout.fragment_pattern_lock, container, false );
        mPatternLockView = view.findViewById( R.id.pattern_lock_view );
        mInstructions = view.findViewById( R.id.pattern_lock_instructions );
        mAttemptsText = view.findViewById( R.id.pattern_lock_attempts );
        mCancelButton = view.findViewById( R.id.pattern_cancel_button );
        mOkButton = view.findViewById( R.id.pattern_ok_button );
        mPatternLockView.addPatternLockListener( mPatternLockViewListener );

        // The starting state comes from the arguments; without arguments there is nothing to show,
        // so the host activity is closed.
        Bundle bundle = getArguments();
        if( bundle != null ) {
            mCurrentState = bundle.getInt( SecurityState.key, -1 );
        } else if( mActivity != null ) {
            mActivity.finish();
        }
        return view;
    }

    @Override
    public void onStop() {

        QuestV2Log.trace( TAG, "onStop" );
        // The error timer is only stopped, while the counter is also nulled so the next
        // handleLockAttempts can start a new countdown for the time that is left.
        if( mErrorTimer != null ) {
            mErrorTimer.stop();
        }
        if( mCounter != null ) {
            mCounter.stop();
            mCounter = null;
        }
        super.onStop();
    }

    @Override
    public void onStart() {

        QuestV2Log.trace( TAG, "onStart" );
        // Runs on every start, so coming back to the screen rebuilds the current state's UI and,
        // for unlock, resumes any block.
        enterToState();
        super.onStart();
    }

    @Override
    public void onDestroy() {

        QuestV2Log.trace( TAG, "onDestroy" );
        // Detaches the draw and button listeners, which as anonymous classes hold this fragment.
        mPatternLockView.removePatternLockListener( mPatternLockViewListener );
        mCancelButton.setOnClickListener( null );
        mOkButton.setOnClickListener( null );
        mErrorTimer = null;
        mCounter = null;
        super.onDestroy();
    }

    /**
     * Sets the instructions, buttons and click handlers for mCurrentState; button handlers change
     * the state and call this method again.
     */
    private void enterToState() {

        switch( mCurrentState ) {
            case SecurityState.unlock:

                mInstructions.setText( mActivity.getString( R.string.security_state_unlock ) );
                mOkButton.setVisibility( View.GONE );
                mCancelButton.setVisibility( View.GONE );
                // Clears any earlier drawing and refreshes the attempts text or the block.
                mPatternLockView.clearPattern();
                handleLockAttempts();
                break;
            case SecurityState.create_new:
                mInstructions.setText( mActivity.getString( R.string.security_state_createNew ) );
                mOkButton.setText( mActivity.getString( R.string.security_next_button ) );
                mCancelButton.setText( mActivity.getString( R.string.security_cancel_button ) );
                mOkButton.setVisibility( View.VISIBLE );
                mCancelButton.setVisibility( View.VISIBLE );
                mPatternLockView.clearPattern();
                // Next stays disabled here; it is enabled only once a pattern is recorded.
                mOkButton.setEnabled( false );
                mCancelButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        mActivity.finish();
                    }
                } );
                break;
            case SecurityState.confirm:
                mInstructions.setText( mActivity.getString( R.string.security_state_confirm ) );
                mOkButton.setText( mActivity.getString( R.string.security_confirm_button ) );
                mCancelButton.setText( mActivity.getString( R.string.security_cancel_button ) );
                mOkButton.setVisibility( View.VISIBLE );
                mCancelButton.setVisibility( View.VISIBLE );
                mPatternLockView.clearPattern();
                // Confirm stays disabled here; a matching drawing moves to done, which enables it.
                mOkButton.setEnabled( false );
                mCancelButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        mActivity.finish();
                    }
                } );
                break;
            case SecurityState.retry:
                mInstructions.setText( mActivity.getString( R.string.security_state_retry ) );
                mCancelButton.setText( mActivity.getString( R.string.security_retry_button ) );
                mOkButton.setVisibility( View.VISIBLE );
                mCancelButton.setVisibility( View.VISIBLE );
                mCancelButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        // The retry timer is not needed any more, so it can't reset create_new.
                        if( mErrorTimer != null ) {
                            mErrorTimer.stop();
                        }
                        mCurrentState = SecurityState.create_new;
                        enterToState();
                    }
                } );
                // If nothing is drawn before the timer finishes, the screen goes back to
                // create_new by itself.
                mErrorTimer = new Timer( ERROR_CLEAR_TIME ) {
                    @Override
                    public void onFinish() {

                        mCancelButton.setOnClickListener( null );
                        mCurrentState = SecurityState.create_new;
                        enterToState();
                    }
                };
                mErrorTimer.start();
                break;
            case SecurityState.recorded:
                mInstructions.setText( mActivity.getString( R.string.security_state_recorded ) );
                mCancelButton.setText( mActivity.getString( R.string.security_retry_button ) );
                mOkButton.setVisibility( View.VISIBLE );
                mCancelButton.setVisibility( View.VISIBLE );
                mOkButton.setEnabled( true );
                // Next moves on to confirm; Retry starts over in create_new, where the next
                // drawing replaces mCode.
                mOkButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        mCurrentState = SecurityState.confirm;
                        enterToState();
                    }
                } );
                mCancelButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        mCurrentState = SecurityState.create_new;
                        enterToState();
                    }
                } );
                break;
            case SecurityState.done:
                mInstructions.setText( mActivity.getString( R.string.security_state_done ) );
                mOkButton.setText( mActivity.getString( R.string.security_confirm_button ) );
                mCancelButton.setText( mActivity.getString( R.string.security_cancel_button ) );
                mOkButton.setVisibility( View.VISIBLE );
                mCancelButton.setVisibility( View.VISIBLE );
                mOkButton.setEnabled( true );
                // The code is saved only here, after the second drawing matched the first.
                mOkButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_code", mCode );
                        mSecurityListener.onCreateNewPattern();
                    }
                } );
                mCancelButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        mActivity.finish();
                    }
                } );
                break;
            default:
                break;
        }
    }

    /**
     * Shows remaining attempts, or blocks input. This only takes effect within one minute of the
     * last failure; after it, a block still in place ends. With no recorded failure, the count is
     * reset to 0 and persisted.
     */
    private void handleLockAttempts() {

        if( mLastAttempt != null ) {

            if( mLastAttempt.plusMinutes( 1 ).isAfterNow() ) {

                // Example: last failure at 10:00:00 and now 10:00:20 leaves 40000 ms, so the
                // counter gets 40 as its remaining seconds. onBlocked marks the host as blocked,
                // so Back is ignored.
                if( mAttempts == NUMBER_OF_ATTEMPTS && mCounter == null ) {

                    mPatternLockView.setInputEnabled( false );
                    mSecurityListener.onBlocked();
                    mCounter = new Counter( 1000, (int) ( mLastAttempt.plusMinutes( 1 ).getMillis() - DateTime.now().getMillis() ) / 1000 ) {
                        @Override
                        public void onLap( int remaining ) {

                            QuestV2Log.trace( TAG, "handleLockAttempts: onLap, remaining - " + remaining );
                            mAttemptsText.setText( String.format( getString( R.string.security_attempts_lock ), remaining ) );
                        }

                        @Override
                        public void onFinish() {

                            QuestV2Log.trace( TAG, "handleLockAttempts: onFinish" );
                            // When the minute is up the block ends: the count is cleared in memory
                            // and in preferences, and input is enabled again.
                            mAttemptsText.setText( "" );
                            mAttempts = 0;
                            mCounter = null;
                            SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_attempts", mAttempts );
                            mPatternLockView.setInputEnabled( true );
                        }
                    };
                    mCounter.start();

                } else {

                    // Example: 1 failure shows 3 - 1 = 2 remaining; at 2 failures that text is
                    // replaced by the one-attempt message.
                    if( mAttempts > 0 ) {
                        mAttemptsText.setText( String.format( getString( R.string.security_attempts_remaining ), NUMBER_OF_ATTEMPTS - mAttempts ) );
                    }
                    if( mAttempts == NUMBER_OF_ATTEMPTS - 1 ) {
                        mAttemptsText.setText( getString( R.string.security_one_attempt_remaining ) );
                    }
                }
            } else if( mAttempts == NUMBER_OF_ATTEMPTS ) {

                // The minute ended while the countdown was stopped (onStop), so the block ends
                // here as the countdown's onFinish would end it.
                mAttemptsText.setText( "" );
                mAttempts = 0;
                SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_attempts", mAttempts );
                mPatternLockView.setInputEnabled( true );
            }

        } else {

            mAttempts = 0;
            SharedPreferencesUtils.setInSharedPreferences( mActivity, "lock_attempts", mAttempts );
        }
    }
}
