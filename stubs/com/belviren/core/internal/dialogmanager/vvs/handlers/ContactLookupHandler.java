// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.vvs.handlers;

import android.content.Intent;

import com.belviren.core.internal.contacts.ContactData;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.WidgetDecorator;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.sdk.recognition.VLAction;

import java.util.List;

/** Opens the one contact the dialog matched for the name and query of the action. */
public class ContactLookupHandler extends VVSActionHandler implements WidgetActionListener {
    protected String name;
    protected String query;
    protected WidgetDecorator decor;

    @Override
    @SuppressWarnings("unchecked")
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        name = action.getParamValue("Name");
        query = action.getParamValue("Query");
        Object matches = listener.getState(DialogDataType.CONTACT_MATCHES);
        if (matches instanceof List && ((List<ContactMatch>) matches).size() == 1) {
            openContact(((List<ContactMatch>) matches).get(0));
        } else if (matches instanceof List && !((List<?>) matches).isEmpty()) {
            showSystemTurn(getMultipleContactsString(), getMultipleContactsString());
        } else {
            showSystemTurn(getWhichContactString(), getWhichContactString());
        }
        return false;
    }

    protected void openContact(ContactMatch contact) {
    }

    protected void checkWrongDateOfBirthday(ContactMatch contact) {
    }

    /** The first phone address of the contact, if it has one. */
    protected String getContactData(ContactMatch contact) {
        List<ContactData> phones = contact.getPhoneData();
        return phones.isEmpty() ? null : phones.get(0).address;
    }

    protected void showSystemTurn(String text, String spoken) {
        getListener().showBelvirenTextAndTTS(text, spoken);
    }

    protected String getWhichContactString() {
        return null;
    }

    protected String getEmailNotFoundString() {
        return null;
    }

    protected String getBirthdayNotFoundString() {
        return null;
    }

    protected String getAddressNotFoundString() {
        return null;
    }

    protected String getMultipleContactsString() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent, Object data) {
    }
}
