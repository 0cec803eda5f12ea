/*
 * Converts one ContactData entry into a ContactComponent, copying its address, default flag,
 * scores, normalized address and type. The kind is mapped onto ContactComponent's own kind enum. A
 * missing label is replaced by a localized label chosen from the kind and numeric type, using the
 * language context held by SASVoiceGlobal. Non-ContactData input yields an empty component.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.ContactComponent;
import com.belviren.core.internal.contacts.ContactData;
import com.belviren.core.internal.contacts.ContactData.Kind;

public class SASVoiceContactComponentConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		ContactComponent retObject = new ContactComponent();
		if(retObject != null) {
			if(NObject instanceof ContactData) {
				ContactData NContactData = (ContactData) NObject;
				retObject.setAddress(NContactData.address);
				retObject.setIsDefault(NContactData.isDefault);
				retObject.setKind(convertKind(NContactData.kind));
				String tempLabel = NContactData.label;
				// A null label and an empty label both trigger the fallback. The fallback returns
				// null for kinds it does not handle, so the label can still end up null.
				if(tempLabel == null || tempLabel.isEmpty()) {
					tempLabel = getLabelByKindAndType(NContactData.kind, NContactData.type); 
				}
				retObject.setLabel(tempLabel);
				retObject.setMRUScore(NContactData.getMRUScore());
				retObject.setNormalizedAddress(NContactData.getNormalizedAddress());
				retObject.setScore(NContactData.getScore());
				retObject.setType(NContactData.getType());
			}
		}
		return retObject;
	}
	
	/**
	 * Picks a string resource by kind, then by type. Type 1 gives a home label for Address, Email
	 * and Phone. Address type 2 and Email or Phone type 3 give the work label, and Phone type 2
	 * gives mobile. Any other type gives the other label, so Email type 2 falls to default and
	 * gets phone_type_other. Other kinds and a null kind return null.
	 */
	private String getLabelByKindAndType(Kind kind, int type) {
		String ret = null;
		if(kind != null) {
			if(kind.equals(Kind.Address)) {
				switch(type){
				case 1: // 자택
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_home);
					break;
				case 2: // 회사
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_work);
					break;
				default: // 다른 주소
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_other);
					break;
				}
			} else 	if(kind.equals(Kind.Email)) {
				switch(type){
				case 1: // 자택
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.email_type_home);
					break;
				case 3: // 회사
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_work);
					break;
				default: // 다른 주소
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_other);
					break;
				}
			} else if(kind.equals(Kind.Phone)) {
				switch(type){
				case 1: // 자택
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_home);
					break;
				case 2: // 휴대전화
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_mobile);
					break;
				case 3: // 회사
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_work);
					break;
				default: // 다른 전화번호
					ret = SASVoiceGlobal.getSvLangContext().getString(R.string.phone_type_other);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * A null kind, or any kind other than Address, Birthday, Email, Facebook and Phone, maps to
	 * Unspecified rather than failing.
	 */
	private ContactComponent.TYPE_COMPONENT_KIND convertKind(Kind kind) {
		if(kind != null) {
			if(kind.equals(Kind.Address)) {
				return ContactComponent.TYPE_COMPONENT_KIND.Address;
			} else if(kind.equals(Kind.Birthday)) {
				return ContactComponent.TYPE_COMPONENT_KIND.BirthDay;
			}  else if(kind.equals(Kind.Email)) {
				return ContactComponent.TYPE_COMPONENT_KIND.Email;
			} else if(kind.equals(Kind.Facebook)) {
				return ContactComponent.TYPE_COMPONENT_KIND.FaceBook;
			} else if(kind.equals(Kind.Phone)) {
				return ContactComponent.TYPE_COMPONENT_KIND.Phone;
			}
		}
		return ContactComponent.TYPE_COMPONENT_KIND.Unspecified;
	}
}
