/*
 * Presents a single matched contact: it chooses a spoken prompt from what the inherited query asks
 * for, shows the contact detail widget, and then stores the contact as the selection while
 * clearing the query and match list from dialog state.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.FieldIds;
import com.belviren.core.internal.dialogmanager.WidgetDecorator;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.handlers.ContactLookupHandler;
import com.belviren.core.internal.util.StringUtils;

public class SASVoiceSamsungContactLookupHandler extends ContactLookupHandler {
    @Override
    protected void openContact(ContactMatch contact) {
        WidgetDecorator widgetDacor = null;

        checkWrongDateOfBirthday(contact);

        String prompt;
        // A blank query, or a contact with no data for the query, falls back to the single-contact
        // prompt built from the display name.
        if (!StringUtils.isNullOrWhiteSpace(query)) {
            String data = getContactData(contact);
            if (!StringUtils.isNullOrWhiteSpace(data)) {
                // The substring checks run in order, so a query containing both "pn" and "email"
                // gets the phone prompt; a query matching none of them speaks the data itself.
                if (query.contains("pn")) {
                    prompt = getString(ResourceIdProvider.string.core_contact_phone_number, name);
                } else if (query.contains("email")) {
                    prompt = getString(ResourceIdProvider.string.core_contact_email, name);
                } else if (query.contains("address")) {
                    prompt = getString(ResourceIdProvider.string.core_contact_address, name);
                } else {
                    prompt = data;
                }
                showSystemTurn(prompt,prompt);
                // The decorator goes to the widget only when data was found; otherwise the widget
                // gets null.
                widgetDacor = decor;
            } else {
                prompt = getString(ResourceIdProvider.string.core_single_contact, contact.primaryDisplayName);
                getListener().showBelvirenTextAndTTS(prompt,prompt);
            }
        } else {
            prompt = getString(ResourceIdProvider.string.core_single_contact, contact.primaryDisplayName);
            getListener().showBelvirenTextAndTTS(prompt,prompt);
        }

        getListener().showWidget(WidgetUtil.WidgetKey.ContactDetail, widgetDacor, contact, this);

        getListener().setFieldId(BelvirenAndroidCore.getFieldId(FieldIds.VP_CAR_CONTACTLOOKUP));
        // Only the selected contact stays in state, because query and matches are set to null.
        getListener().storeState(DialogDataType.SELECTED_CONTACT, contact);
        getListener().storeState(DialogDataType.CONTACT_QUERY, null);
        getListener().storeState(DialogDataType.CONTACT_MATCHES, null);
    }
}
