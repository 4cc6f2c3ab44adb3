/*
 * Incoming call screen that shows the caller's avatar and message and plays a looping ringtone
 * while it is resumed. onAttach takes the host as both the data source and the answer and discard
 * handler, but only when the host is VideoChatActivity. onCreateView binds the views and fills
 * them from that data. onResume builds and prepares a new player each time, and onPause stops and
 * releases it. The answer and discard buttons forward straight to the host.
 */
package ethos.questandroidv2.videochat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.views.Avatar;

import java.io.IOException;

public class IncomingCallFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.person_call_img)
    Avatar mCallerImg;

    @BindView(R.id.incoming_call_msg)
    TextView mMessage;
    private MediaPlayer mPlayer;
    private DataInterface mDataInterface;
    private ActivationListener mActivationController;
    private Context mContext;
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // setView and both click handlers use these fields, so the fragment must be attached to
        // VideoChatActivity.
        if (context instanceof VideoChatActivity) {
            mDataInterface = (DataInterface) context;
            mActivationController = (ActivationListener) context;
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public IncomingCallFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        QuestV2Log.trace(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_incoming_call,
                container, false);

        // Binding must come before setView, which writes into the bound views; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failure here is only printed, and the screen stays up without sound.
        try {
            initRingtone();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Relies on onResume having created mPlayer; nulling it after release pairs each pause
        // with a fresh player on the next resume.
        if (mPlayer.isPlaying()) mPlayer.stop();
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        QuestV2Log.trace(TAG, "onDestroyView");
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.discard_call)
    void onDiscardCallClicked(){
        QuestV2Log.trace(TAG, "discard call");

        mActivationController.onDiscardCall();
    }

    @OnClick(R.id.answer_call)
    void onAnswerCallClicked(){
        QuestV2Log.trace(TAG, "answer call");
        mActivationController.onAnswerCall();
    }

    private void setView() {
        final String imgUrl = mDataInterface.getCallerImgUrl();
        String message = mDataInterface.getMessage();
        mCallerImg.setImageUrl(IncomingCallFragment.this, imgUrl);
        mMessage.setText(message);
    }

    private void initRingtone() throws IOException {
        // The ringtone is a bundled raw resource, turned into a Uri for the player.
        Uri alert = Utils.ResourceToUri(mContext, R.raw.ringtone);
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(getActivity().getApplicationContext(), alert);
            // The stream type is set before prepare, as MediaPlayer requires, so the ring volume
            // controls the ringtone.
            mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mPlayer.prepare();
            mPlayer.setLooping(true);
            mPlayer.setVolume(1f, 1f);
            mPlayer.setOnPreparedListener(MediaPlayer::start);
        } catch (IllegalArgumentException
                | SecurityException
                | IOException
                | IllegalStateException e) {
            // The player object is kept even on failure, so onPause can still reset and release
            // it.
            e.printStackTrace();
        }
    }
}
