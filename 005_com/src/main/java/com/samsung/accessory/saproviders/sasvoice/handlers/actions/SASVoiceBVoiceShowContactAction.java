/*
 * Holds a contact match and a query set through its builders, but execute uses neither of them and
 * only reports success.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DMAction;

public class SASVoiceBVoiceShowContactAction extends DMAction {

    private ContactMatch contact;
    private String query;

    @Override
    protected void execute() {
        getListener().actionSuccess();
    }

    public SASVoiceBVoiceShowContactAction contact(final ContactMatch contact) {
        this.contact = contact;
        return this;
    }

    public SASVoiceBVoiceShowContactAction query(final String query) {
        this.query = query;
        return this;
    }
}
