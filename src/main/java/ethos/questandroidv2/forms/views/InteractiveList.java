/*
 * Keeps a list of answers and, after each single add or remove, tells its listener whether the
 * list is now empty; a listener must be set first, and clear or bulk changes report nothing.
 */
package ethos.questandroidv2.forms.views;

import com.selmedor.ethos.formsandroid.models.Answer;

import java.util.ArrayList;

class InteractiveList extends ArrayList<Answer> {

    public Answer getAnswer(int idx) {
        // Returns null instead of throwing for an index outside 0 to size() - 1.
        return idx >= 0 && idx < size() ? get(idx) : null;
    }

    private OnListSetChangedListener mListener;

    void setOnListSetChangedListener(OnListSetChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean add(final Answer answer) {
        final boolean result = super.add(answer);
        mListener.onListSetChanged(isEmpty());
        return result;
    }

    @Override
    public boolean remove(final Object answer) {
        final boolean result = super.remove(answer);
        mListener.onListSetChanged(isEmpty());
        return result;
    }
}
