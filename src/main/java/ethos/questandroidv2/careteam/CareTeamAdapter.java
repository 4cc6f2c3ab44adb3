package ethos.questandroidv2.careteam;

import android.content.Context;
import android.view.ViewGroup;

import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;

// SKELETON: filled in by issue 4/9.
public class CareTeamAdapter extends MainAdapter {

    public CareTeamAdapter(Context context, OnAdapterActivity listener) {
        super(context, listener);
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
