/*
 * Turns a LocalSearchAdaptor's listings into a LocalSearch. Each listing is converted through
 * SASVoiceConvertingManager.getSClassFromNClass, and the content provider is taken from the
 * converted components. A parse exception from any listing propagates to the caller and aborts the
 * whole conversion.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceConvertingManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSvParseException;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.LocalSearch;
import com.samsung.svoicedatas.model.items.LocalSearchComponent;
import com.belviren.core.internal.localsearch.LocalSearchAdaptor;

public class SASVoiceLocalSearchConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) throws SASVoiceSvParseException {
		LocalSearch retObject = new LocalSearch();
		if(retObject != null) {
			if(NObject instanceof LocalSearchAdaptor) {
				LocalSearchAdaptor NLocalSearch = (LocalSearchAdaptor)NObject;
				int listingCount = NLocalSearch.getCount();
				// A single listing goes only into the component list, while several listings are
				// added both as child objects and as components. Zero listings add nothing.
				if(listingCount ==1) {
					LocalSearchComponent component = (LocalSearchComponent) SASVoiceConvertingManager.getSClassFromNClass(NLocalSearch.getItem(0));
					if(component != null) {
						retObject.addLocalSearchComponent(component);
						retObject.setLocalSearchContentProvider(component.getProvider());
					}
				} else if(listingCount > 1) {
					for(int i = 0 ; i < listingCount ; ++i) {
						LocalSearchComponent component = (LocalSearchComponent) SASVoiceConvertingManager.getSClassFromNClass(NLocalSearch.getItem(i));
						if(component != null) {
							retObject.addChildObject(component);
							retObject.addLocalSearchComponent(component);
							// With several listings, the provider comes from the first component
							// that is not null; later components do not overwrite it.
							if(retObject.getLocalSearchContentProvider() == null) {
								retObject.setLocalSearchContentProvider(component.getProvider());
							}
						}
					}
				}
				
				NLocalSearch.getCurrentSearchQuery();
				NLocalSearch.getCurrentSpokenLocation();
				NLocalSearch.getCurrentSpokenSearch();
				NLocalSearch.getFailReason();
				NLocalSearch.getItem(0);
				NLocalSearch.getNumberOfRetries();
				NLocalSearch.isRequestComplete();
				NLocalSearch.isRequestFailed();
				NLocalSearch.isRequestFailed();
			}
		}
		return retObject;
	}

}
