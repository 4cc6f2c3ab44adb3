/*
 * Menu screen. It builds its entries from string and icon resource arrays and inserts two
 * dividers. It shows the patient's name and either a profile photo or a take-photo prompt, and
 * passes taps to the host. Entries are built in onAttach, views are bound in onCreateView and
 * released in onDestroyView. A tapped row takes the highlight unless it is the feedback or about
 * entry. The listener exists only when the host is MainActivity; otherwise taps still move the
 * highlight but reach no one.
 */
package ethos.questandroidv2.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.interfaces.OnMenuSelectedListener;
import ethos.questandroidv2.menu.models.MenuDivider;
import ethos.questandroidv2.menu.models.MenuItem;
import ethos.questandroidv2.menu.models.MenuItemBase;
import ethos.questandroidv2.models.Patient;
import ethos.questandroidv2.views.Avatar;

import java.util.ArrayList;

public class MenuFragment extends Fragment {

    /**
     * Stays null unless the attached context is a MainActivity.
     */
    private OnMenuSelectedListener mMenuListener;

    private Unbinder unbinder;

    private MenuListAdapter mAdapter;
    private Context mContext;

    @BindView(R.id.menu_list)
    ListView mListView;
    @BindView(R.id.take_photo)
    RelativeLayout mTakePhoto;
    @BindView(R.id.profile_picture)
    Avatar mProfilePicture;
    @BindView(R.id.menu_patient_name)
    TextView mPatientNameTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mContext must be set first, because setAdapter reads resources through it.
        setAdapter();
        if (context instanceof MainActivity) {
            mMenuListener = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_menu, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, layout);
        // The adapter was built in onAttach, which runs before this method.
        mListView.setAdapter(mAdapter);
        setView();
        setOnItemViewClicked();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the four view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Swaps the prompt for the avatar loaded from the URL and moves the photo click handler onto
     * the avatar, so tapping the photo still asks for a new one.
     */
    public void showProfilePicture(String imgUrl) {
        Uri imgUri = Uri.parse(imgUrl);
        if (imgUri != null) {
            mTakePhoto.setVisibility(View.GONE);
            mProfilePicture.setImageUrl(this, imgUri.toString());
            mProfilePicture.setVisibility(View.VISIBLE);
            setTakePhotoListener(mProfilePicture);
        }
    }

    private void setView() {
        Patient patient = Patient.getInstance();
        String patientName = patient.getFullName(mContext);
        String patientImg = patient.getProfileImg(mContext);

        mPatientNameTitle.setText(patientName);
        // The prompt is shown when the image is the default marker or fails URLUtil's URL check,
        // for example a bare file name.
        if (patientImg.equals(Patient.DEFAULT_IMG) || !URLUtil.isValidUrl(patientImg)) {
            mTakePhoto.setVisibility(View.VISIBLE);
            mProfilePicture.setVisibility(View.GONE);
            setTakePhotoListener(mTakePhoto);
        } else {
            showProfilePicture(patientImg);
        }
    }

    private void setAdapter() {
        // Titles and icons are matched by index; a missing icon entry gives resource id 0.
        String[] menuTitles = mContext.getResources().getStringArray(R.array.menu_titles);
        TypedArray menuImgs = mContext.getResources().obtainTypedArray(R.array.menu_icons);
        ArrayList<MenuItemBase> menuItems = new ArrayList<>();

        for (int i = 0; i < menuTitles.length; i++) {
            // Only the first entry starts out selected.
            menuItems.add(new MenuItem(menuTitles[i], menuImgs.getResourceId(i, 0), i == 0));
        }
        // TypedArray must be recycled once its ids are read.
        menuImgs.recycle();

        // The second insert counts the first divider. Entries A B C D E become A, divider, B C D,
        // divider, E, so dividers follow the first and fourth entries. At least four titles are
        // needed, or add(5) throws IndexOutOfBoundsException.
        menuItems.add(1, new MenuDivider());
        menuItems.add(5, new MenuDivider());

        mAdapter = new MenuListAdapter(mContext, menuItems);
    }

    private void setTakePhotoListener(View takePhoto) {
        // The listener is checked on each tap, so a click with no host listener does nothing.
        takePhoto.setOnClickListener(v -> {
            if (mMenuListener != null)
                mMenuListener.onTakePhotoSelected();
        });
    }

    private void setOnItemViewClicked() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            MenuItemBase menuItem = mAdapter.getItem(position);
            // type 0 is a regular menu entry
            if (menuItem.getType() == MenuItemBase.ROW) {
                MenuItem item = (MenuItem) menuItem;
                // Feedback and about do not take the highlight, so the previous selection stays
                // marked.
                if (item.getIconRes() != R.drawable.feedback && item.getIconRes() != R.drawable.about) {
                    mAdapter.selectItem(position);
                }
            }
            // Every enabled row is forwarded, including feedback and about.
            if (mMenuListener != null) {
                mMenuListener.onMenuItemSelected(menuItem);
            }
        });
    }
}
