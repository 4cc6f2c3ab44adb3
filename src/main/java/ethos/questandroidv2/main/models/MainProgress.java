/*
 * Empty placeholder item with no content, date text or ordering; all instances compare as equal.
 */
package ethos.questandroidv2.main.models;

public class MainProgress extends MainItem {

    @Override
    public String printDate() {
        return null;
    }

    @Override
    public int compareTo(MainItem item) {
        return 0;
    }
}
