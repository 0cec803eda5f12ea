/*
 * Customizes contact lookup. A chosen contact is opened by queueing a VIEW_CONTACT action built
 * from SASVoiceBVoiceShowContactAction, which carries the contact and the inherited query. The
 * prompt methods return core strings, each filled with the inherited name field. The
 * single-contact prompt is filled with the contact's primary display name instead.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceShowContactAction;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.vvs.handlers.ContactLookupHandler;

public class SASVoiceBVoiceContactLookupHandler extends
		ContactLookupHandler {

	@Override
	protected void openContact(ContactMatch contact) {
		// Sets both the contact and the query before queue(), so the queued action holds them
		// both.
		getAction(DMActionType.VIEW_CONTACT,
				SASVoiceBVoiceShowContactAction.class).contact(contact).query(
				query).queue();
	}

	@Override
	protected String getWhichContactString() {
		return getString(ResourceIdProvider.string.core_car_tts_WHICH_CONTACT_DEMAND);
	}

	@Override
	protected String getEmailNotFoundString() {
		 return getString(ResourceIdProvider.string.core_contact_email_not_found, name);
	}

	@Override
	protected String getBirthdayNotFoundString() {
		 return getString(ResourceIdProvider.string.core_contact_birthday_not_found, name);
	}

	@Override
	protected String getAddressNotFoundString() {
		 return getString(ResourceIdProvider.string.core_contact_address_not_found, name);
	}

	/**
	 * Unlike the other prompts, this one fills in the matched contact's own primary display name,
	 * not the spoken name.
	 */
	protected String getSingleContactString(ContactMatch contact) {
		 return getString(ResourceIdProvider.string.core_single_contact, contact.primaryDisplayName);
	}

	@Override
	protected String getMultipleContactsString() {
		 return getString(ResourceIdProvider.string.core_multiple_contacts, name);
	}
}
