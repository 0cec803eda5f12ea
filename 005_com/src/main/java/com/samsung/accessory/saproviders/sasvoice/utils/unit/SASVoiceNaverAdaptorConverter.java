/*
 * Converts a SASVoiceNaverAdaptor's parsed XML result into a ModelObject chosen by the result's
 * domain string. Only the LOCAL domain with an item list produces a value: a LocalSearch whose
 * components come from SASVoiceLocalSearchComponentConverter applied to each Hashtable item. Every
 * other case ends in SASVoiceSvParseException, including the other domains, a missing parser
 * result and non-adaptor input.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceNaverAdaptor;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceNaverXMLParser;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSvParseException;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.LocalSearch;
import com.samsung.svoicedatas.model.items.LocalSearchComponent;

import java.util.Hashtable;
import java.util.List;

public class SASVoiceNaverAdaptorConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject)
			throws SASVoiceSvParseException {
		ModelObject retObject = null;
		if (NObject instanceof SASVoiceNaverAdaptor) {
			SASVoiceNaverAdaptor adaptor = (SASVoiceNaverAdaptor) NObject;
			SASVoiceNaverXMLParser xmlResult = adaptor.getNaverXML();
			if (xmlResult != null) {
				List<Hashtable<String, String>> itemList = xmlResult.itemList;
				// Domains are compared case-sensitively with equals, so "local" would fall through
				// to the exception.
				if (xmlResult.domain != null) {
					if (xmlResult.domain.equals("MOVIE") && itemList != null) {
						// TODO: Movie domain
					} else if (xmlResult.domain.equals("REGION") && itemList != null) {
						// TODO: Region domain
					} else if (xmlResult.domain.equals("LOCAL") && itemList != null) {
						LocalSearch localRetObject = new LocalSearch();
						int listingCount = itemList.size();
						// As in SASVoiceLocalSearchConverter, one item becomes a component only,
						// while several are also added as child objects.
						if(listingCount == 1) {
							SASVoiceLocalSearchComponentConverter converter = new SASVoiceLocalSearchComponentConverter();
							localRetObject.addLocalSearchComponent((LocalSearchComponent) converter.ConvertingNtoS(itemList.get(0)));
						} else if(listingCount > 1) {
							for(int i = 0; i < listingCount ; ++i) {
								SASVoiceLocalSearchComponentConverter converter = new SASVoiceLocalSearchComponentConverter();
								LocalSearchComponent component = (LocalSearchComponent) converter.ConvertingNtoS(itemList.get(i));
								localRetObject.addChildObject(component);
								localRetObject.addLocalSearchComponent(component);
							}
						}
						
						// The provider is set to "Naver" even when the item list is empty.
						localRetObject.setLocalSearchContentProvider("Naver");
						retObject = localRetObject;
					} else if (xmlResult.domain.equals("WEB")) {
						// TODO: WEB Search
					}
				} 
			} 
		}
		// retObject stays null on every path except LOCAL, so those cases are rejected here.
		if(retObject == null) {
			throw new SASVoiceSvParseException("idontknow");
		}
		return retObject;
	}

}
