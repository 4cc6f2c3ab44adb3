/*
 * Plays the video of an activation passed in the intent extras under "activation". It closes at
 * once when the extras or the activation are missing, or the value has the wrong type. The
 * playback position is saved across recreation and restored in onPrepared by seeking to it;
 * playback starts, and the loader hides, only when that first seek completes. User drags on the
 * media controller's seek bar become seeks on the player, and each shows the loader until the seek
 * ends.
 */
package ethos.questandroidv2.myprogram;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationEpisode;

public class MyProgramViewActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener {

    private final String TAG = getClass().getSimpleName();

    public static final String VIDEO_URL = "video_url";

    private static final String VIDEO_POSITION = "last_position";

    @BindView(R.id.my_program_video_view)
    VideoView mVideoView;
    @BindView(R.id.loader_view)
    CircularProgressView mLoaderView;

    private MediaController mMediaController;
    /**
     * Set in onPrepared and used by the seek bar callbacks.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Position in milliseconds to resume from: 0 on a fresh start, otherwise the value saved in
     * onSaveInstanceState.
     */
    private int mLastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_program_view);
        ButterKnife.bind(this);
        mLastPosition = 0;

        if (savedInstanceState != null) {
            mLastPosition = savedInstanceState.getInt(VIDEO_POSITION, 0);
        }

        // Keeps the loader drawn above the video view until playback begins.
        mLoaderView.bringToFront();

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                ActivationEpisode activation = (ActivationEpisode) bundle.getSerializable("activation");
                if (activation != null) {
                    setVideoView(activation.getUrl());
                } else {
                    finish();
                }
            } catch (ClassCastException e) {
                e.getStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current position in milliseconds, which onCreate reads back after recreation.
        outState.putInt(VIDEO_POSITION, mVideoView.getCurrentPosition());
    }

    private void setVideoView(String url) {
        Uri uri = Uri.parse(url);
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mediaPlayer.seekTo(mLastPosition);

        // Looks up the platform id of the MediaController's progress bar, so that this activity
        // receives its change events.
        int resourceId = getResources().getIdentifier("mediacontroller_progress",
                "id", "android");

        SeekBar simpleSeekBar = mMediaController.findViewById(resourceId);

        simpleSeekBar.setOnSeekBarChangeListener(this);

        // Starting playback here, rather than in onPrepared, means the video begins only once it
        // has reached the saved position.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                mVideoView.start();
                mLoaderView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        // We're not interested in programmatically generated changes to
        // the seeker's progress
        if (!fromUser)
            return;

        // The platform media controller's bar runs from 0 to 1000, so progress scales the
        // duration. For example, a duration of 120000 ms at progress 250 gives 30000 ms. Long
        // arithmetic keeps duration times progress from overflowing an int.
        long duration = mMediaPlayer.getDuration();
        long newposition = (duration * progress) / 1000L;
        mMediaPlayer.seekTo((int) newposition);
        mLoaderView.setVisibility(View.VISIBLE);
        // Replaces the first-seek listener, so later seeks only hide the loader and do not call
        // start again.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                mLoaderView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // We're not interested in this
        long newposition = mMediaPlayer.getCurrentPosition() / 1000L;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // We're not interested in this
        long newposition = mMediaPlayer.getCurrentPosition() / 1000L;
    }
}
