/*
 * A chat item that carries only a URL, passed to the base constructor with the other three fields
 * null. That constructor may reject the arguments with IllegalMainItemArgumentException, which is
 * passed on to the caller.
 */
package ethos.questandroidv2.login.models;

import ethos.questandroidv2.chat.models.ChatItemBase;
import ethos.questandroidv2.main.models.MainItem;

public class HospitalDetails extends ChatItemBase {
    public HospitalDetails(String url) throws MainItem.IllegalMainItemArgumentException {
        // chat item type of the hospital details
        super(HOSPITAL_DETAILS, url, null, null, null);
    }

    @Override
    public String printDate() {
        return null;
    }

    @Override
    public int compareTo(MainItem item) {
        return 0;
    }
}
