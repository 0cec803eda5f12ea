/*
 * Fills a LocalSearchComponent from either a local-search listing or a string Hashtable of result
 * fields. A listing has all its listing fields copied. A Hashtable supplies only address,
 * category, title, detail URL, phone, distance and a rating derived from the review score. Any
 * other input yields an empty component.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.LocalSearchComponent;
import com.belviren.core.internal.localsearch.DefaultLocalSearchListing;
import com.belviren.core.internal.localsearch.LocalSearchListing;

import java.util.Hashtable;

public class SASVoiceLocalSearchComponentConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		LocalSearchComponent retObject = new LocalSearchComponent();
		if(retObject!=null) {
			if(NObject instanceof LocalSearchListing) {
				
				DefaultLocalSearchListing NLocalSearchListing = (DefaultLocalSearchListing)NObject;
				retObject.setAvailableMoreDetails(NLocalSearchListing.areMoreDetailsAvailable());
				retObject.setAddressLine1(NLocalSearchListing.getAddressLine1());
				retObject.setAddressLine2(NLocalSearchListing.getAddressLine2());
				retObject.setCaption(NLocalSearchListing.getCaption());
				retObject.setCityState(NLocalSearchListing.getCityState());
				retObject.setClickUrl(NLocalSearchListing.getClickUrl());
				retObject.setDistanceString(NLocalSearchListing.getDistanceString());
				retObject.setFullAddress(NLocalSearchListing.getFullAddress());
				retObject.setLatitude(NLocalSearchListing.getLatitude());
				retObject.setListingID(NLocalSearchListing.getListingID());
				retObject.setLongitude(NLocalSearchListing.getLongitude());
				retObject.setName(NLocalSearchListing.getName());
				retObject.setPhoneNumber(NLocalSearchListing.getPhoneNumber());
				retObject.setProvider(NLocalSearchListing.getProvider());
				retObject.setRating(NLocalSearchListing.getRating());
				retObject.setReserveUrl(NLocalSearchListing.getReserveUrl());
				retObject.setSynopsys(NLocalSearchListing.getSynopsis());
				retObject.setUrl(NLocalSearchListing.getUrl());
				retObject.setOrganic(NLocalSearchListing.isOrganic());
				retObject.setSponsored(NLocalSearchListing.isSponsored());
			} else if(NObject instanceof Hashtable) {
				// Keys missing from the table give null values, which are passed straight to the
				// setters.
				Hashtable<String, String> NLocalSearchListing = (Hashtable<String, String>) NObject;
				retObject.setFullAddress(NLocalSearchListing.get("address"));
				retObject.setCategory(NLocalSearchListing.get("category"));
				retObject.setName(NLocalSearchListing.get("title"));
				retObject.setClickUrl(NLocalSearchListing.get("detailUrl"));
				retObject.setPhoneNumber(NLocalSearchListing.get("phoneNumber"));
				retObject.setDistanceString(NLocalSearchListing.get("distance"));
				NLocalSearchListing.get("reviewCount");
				try {
					// The review score is halved, so "8.0" becomes a rating of 4.0. A missing key
					// or non-numeric text makes parseDouble throw; the exception is swallowed and
					// the rating keeps its default.
					retObject.setRating(Double.parseDouble(NLocalSearchListing.get("reviewScore"))/2);
				} catch (Exception e) {
				}
			}
		}
		return retObject;
	}

}
