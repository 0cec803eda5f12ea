/*
 * Builds a Contact from a ContactMatch. Name, phonetic, lookup-key, id, starred and scoring fields
 * are copied directly. Each ContactData from getAllData is then passed to
 * SASVoiceConvertingManager.getSClassFromNClass, and the resulting ContactComponents are attached.
 * Non-ContactMatch input yields an empty Contact.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceConvertingManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSvParseException;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.Contact;
import com.samsung.svoicedatas.model.items.ContactComponent;
import com.belviren.core.internal.contacts.ContactData;
import com.belviren.core.internal.contacts.ContactMatch;

import java.util.List;

public class SASVoiceContactConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		Contact retObject = new Contact();
		if(retObject != null) {
			if(NObject instanceof ContactMatch) {
				ContactMatch NContact = (ContactMatch) NObject;
				retObject.setExtraNameUsed(NContact.extraNameUsed);
				retObject.setFirstName(NContact.getFirstName());
				retObject.setLastName(NContact.getLastName());
				retObject.setLookUpKey(NContact.getLookupKey());
				retObject.setPhoneticFirstName(NContact.getPhoneticFirstName());
				retObject.setPhoneticLastName(NContact.getPhoneticLastName());
				retObject.setPhoneticName(NContact.phoneticName);
				retObject.setPrimaryContactId(NContact.primaryContactID);
				retObject.setPrimaryDisplayName(NContact.primaryDisplayName);
				retObject.setStarred(NContact.starred);
				retObject.setExtraNames(NContact.getExtraNames());
				retObject.setRawContactId(NContact.getRawContactID());
				retObject.setScore(NContact.getScore(true));
				retObject.setTimesContacted(NContact.getTimesContacted());
				retObject.setHasExtraNames(NContact.hasExtraNames());
				// An empty data list simply adds no components.
				List<ContactData> NAllData = NContact.getAllData();
				for(ContactData each : NAllData) {
					// A parse failure on one entry is printed and skipped, so the remaining
					// entries still convert and the Contact is still returned.
					try {
						// The cast expects the manager to return a ContactComponent for
						// ContactData; null results are dropped rather than added.
						ContactComponent component = (ContactComponent) SASVoiceConvertingManager.getSClassFromNClass(each);
						if(component != null) {
							retObject.addContactComponent(component);
						}
					} catch (SASVoiceSvParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return retObject;
	}

}
