/*
 * Callback for a click on a header view, which receives the clicked view.
 */
package ethos.questandroidv2.whatsnext;

import android.view.View;

public interface OnHeaderClickedListener {
    void onHeaderClick(View view);
}
