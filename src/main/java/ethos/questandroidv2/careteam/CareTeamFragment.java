/*
 * Shows the care team as a dialog anchored to the top of the screen: a list of members under the
 * clinic's logo and description. On view creation it binds its views, fills the header from Clinic
 * and asks its CareTeamController for the list. The controller answers through the
 * RealTimeControllerListener callbacks, which may run off the UI thread and so post their work to
 * the activity. Each dismissal, by the close button or by a touch outside, publishes a
 * "careTeamResult" fragment result with state "close" so the host activity can react.
 */
package ethos.questandroidv2.careteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.models.Clinic;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.LineDivider;

import java.util.List;

@SuppressWarnings({"unused", "SameParameterValue", "FieldCanBeLocal"})
public class CareTeamFragment extends DialogFragment implements RealTimeControllerListener {
    private final String TAG = getClass().getSimpleName();
    // Created together with the fragment, so the controller subscribes to real-time updates as
    // soon as the fragment object exists, before it is attached.
    private final CareTeamController mController = new CareTeamController(this);

    @BindView(R.id.care_team_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.care_team_clinic_logo) Avatar mLogo;
    @BindView(R.id.care_team_text) TextView mDescription;
    @BindView(R.id.care_team_loader_view) ValeraLoader mLoader;

    private Unbinder unbinder;
    private Activity mActivity;
    private CareTeamAdapter mAdapter;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // For any other host, mActivity stays null and the list callbacks do nothing.
        if (context instanceof MainActivity) {
            this.mActivity = (MainActivity) context;
        }

        this.mContext = context;

        // The adapter is created only on the first attach, so its items survive a detach and
        // reattach of the same fragment.
        if (mAdapter == null) {
            mAdapter = new CareTeamAdapter(context, null);
        }
    }

    /**
     * Apply the care team dialog style.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        QuestV2Log.trace(TAG, "create");
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.CareTeamTheme);
    }

    /**
     * Basic inflate and call to controller
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Views must be bound before setRecycler and setView use them. The adapter must be set
        // before the controller's request, which may answer at once from its cache.
        final View view = mActivity.getLayoutInflater().inflate(R.layout.frame_care_team, container, false);

        unbinder = ButterKnife.bind(this, view);
        setRecycler();
        setView();
        mController.requestCareTeam();
        return view;
    }

    /**
     * Size the dialog and dim the background
     */
    @Override
    public void onStart() {
        QuestV2Log.trace(TAG, "start");
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The width fills the screen and the height wraps the content. The transparent
                // window background lets the layout's own background show.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims what lies behind the dialog to half strength.
                params.dimAmount = 0.5f;
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // The title feature has to be requested before the dialog's content is set, and that
            // happens after this method returns.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.windowAnimations = R.style.care_team_animation;
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        QuestV2Log.trace(TAG, "dismiss");
        super.onDismiss(dialog);

        final Bundle result = new Bundle();
        result.putString("state", "close");
        // This runs on every dismissal, including a touch outside, so the listener registered
        // under this key hears each close.
        requireActivity().getSupportFragmentManager().setFragmentResult("careTeamResult", result);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views and detaches the close button's click listener.
        unbinder.unbind();
    }

    /**
     * Close the dialog when the close button is clicked
     */
    @OnClick(R.id.care_team_close)
    public void close() {
        QuestV2Log.trace(TAG, "close");
        // getDialog is null when the fragment is not shown as a dialog, and the click then does
        // nothing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Basic list setup
     */
    private void setRecycler() {
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new LineDivider(mContext));
    }

    /**
     * Set the description and the logo
     */
    private void setView() {
        mLogo.setImageUrl(this, Clinic.getInstance().getClinicLogoUrl(mContext));
        mDescription.setText(Clinic.getInstance().getClinicDescription(mContext));
    }

    @Override
    public void onNewItems(final List<MainItem> itemsList, int goToPosition, boolean clearFirst) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                // The loader is null before binding and after unbind. Real-time lists come on the
                // socket's thread, so it is hidden here, on the UI thread.
                if (mLoader != null) {
                    mLoader.setVisibility(View.GONE);
                }

                // The adapter's contents are replaced as a whole; goToPosition and clearFirst are
                // not used here.
                mAdapter.removeAll();
                mAdapter.addItems(itemsList);
            });
        }
    }

    @Override
    public void onItemChanged(final MainItem item) {

    }

    @Override
    public void onNewItem(final MainItem item) {
        if (mActivity != null) {
            // Appends the single added member on the UI thread and keeps what is already shown.
            mActivity.runOnUiThread(() -> mAdapter.addItem(item));
        }
    }

    @Override
    public void onItemDeleted(final MainItem item) {

    }

    @Override
    public void notify(String message, final Object... change) {

    }
}
