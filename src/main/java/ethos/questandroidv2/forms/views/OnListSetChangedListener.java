package ethos.questandroidv2.forms.views;

/**
 * Told whether an InteractiveList is empty after each add or remove, not which item changed.
 */
interface OnListSetChangedListener {
    /**
     * @param isEmpty true if the list is empty, false otherwise.
     */
    void onListSetChanged(boolean isEmpty);
}
