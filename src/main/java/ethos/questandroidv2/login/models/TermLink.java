package ethos.questandroidv2.login.models;

import ethos.questandroidv2.chat.models.ChatItemBase;

public class TermLink extends ChatItemBase {
    /**
     * Carries no data; only its item type marks it as the terms link.
     */
    public TermLink() {
        // chat item type of the terms link
        super(TERM_OF_USE);
    }

    @Override
    public String printDate() {
        return null;
    }
}
