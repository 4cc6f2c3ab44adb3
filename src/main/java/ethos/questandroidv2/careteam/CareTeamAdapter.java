package ethos.questandroidv2.careteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;

/**
 * One row per care team member (name, role of the primary member, picture). A progress or empty
 * row, if ever added, uses the shared layouts.
 */
public class CareTeamAdapter extends MainAdapter {

    public CareTeamAdapter(Context context, OnAdapterActivity listener) {
        super(context, listener);
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_PROGRESS:
                layout = R.layout.item_chat_progress;
                break;
            case TYPE_EMPTY:
                layout = R.layout.item_empty_page;
                break;
            default:
                layout = R.layout.item_care_team;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainHolder(view);
    }
}
