/*
 * Schedule list adapter. It inflates an appointment row for regular items and an empty-page view
 * with a request-appointment button for empty items, and leaves binding to MainAdapter. Clicks on
 * the empty page's button go to the MainControllerListener given at construction.
 */
package ethos.questandroidv2.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.MainControllerListener;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;

class ScheduleAdapter extends MainAdapter {

    private final MainControllerListener mMainControllerListener;

    ScheduleAdapter(Context context, OnAdapterActivity onAdapterActivityListener, MainControllerListener mainControllerListener) {
        super(context, onAdapterActivityListener);
        this.mMainControllerListener = mainControllerListener;
    }

    @NonNull
    @Override
    public MainHolder onCreateViewHolder(@NonNull ViewGroup parent, int pageType) {
        switch (pageType) {
            case TYPE_REGULAR: // schedule item
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
                return new MainHolder(view);
            case TYPE_EMPTY: // empty page
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_page_appointment, parent, false);
                return new EmptyPageHolder(emptyView);
        }
        // Any other page type yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MainHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Inner rather than static so that the click handler can reach the adapter's
     * mMainControllerListener.
     */
    class EmptyPageHolder extends MainHolder {

        @SuppressWarnings("unused")
        @BindView(R.id.request_appointment_button)
        Button mRequest;

        private EmptyPageHolder(View itemView) {
            super(itemView);
            // Binds this holder's own button field and click handler to the inflated view.
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("unused")
        @Optional
        @OnClick(R.id.request_appointment_button)
        void requestAppointment() {
            // Passes the button itself, so the listener can tell the view apart by its id.
            mMainControllerListener.onViewClicked(this.mRequest);
        }

    }
}
