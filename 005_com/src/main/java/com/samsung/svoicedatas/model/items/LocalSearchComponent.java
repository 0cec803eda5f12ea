/*
 * Holds one local-search listing as three flags, a numeric rating and eighteen text fields, and
 * converts it to and from a flat JSONObject keyed by the KEY_ constants. Each key constant is used
 * by both toJson and fromJson, so renaming one changes the key in output and in parsing alike. An
 * instance is filled either through the setters or by fromJson on a parsed object, and toJson
 * writes back every field that is not null.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONObject;

public class LocalSearchComponent extends ModelObject {

	private final String KEY_MORE_DETAILES_AVAILABLE = "moreDetailsAvailable";
	private final String KEY_IS_ORGANIC = "isOrganic";
	private final String KEY_IS_SPONSORED = "isSponsored";
	private final String KEY_RATING = "rating";

	/**
	 * fromJson resets these four fields on every call, even when their keys are absent from the
	 * input.
	 */
	private boolean availableMoreDetails;
	private boolean isOrganic;
	private boolean isSponsored;
	private double rating;

	/**
	 * Keys for the text fields. Unlike the keys above they are not final, but nothing shown
	 * reassigns them.
	 */
	private String KEY_LISTING_ID = "listingID";
	private String KEY_ADDRESS_LINE_1 = "addressLine1";
	private String KEY_ADDRESS_LINE_2 = "addressLine2";
	private String KEY_CAPTION = "caption";
	private String KEY_CITY_STATE = "cityState";
	private String KEY_CLICK_URL = "clickUrl";
	private String KEY_DISTANCE_STRING = "distanceString";
	private String KEY_FULL_ADDRESS = "fullAddress";
	private String KEY_LATITUDE = "latitude";
	private String KEY_LONGITUDE = "longitude";
	private String KEY_NAME = "name";
	private String KEY_PHONE_NUMBER = "phoneNumber";
	private String KEY_PHONE_NUMBER_FORMATTED = "phoneNumberFormatted";
	private String KEY_PROVIDER = "provider";
	private String KEY_RESERVE_URL = "reserveUrl";
	private String KEY_URL = "url";
	private String KEY_SYNOPSYS = "synopsys";
	private String KEY_CATEGORY = "category";

	/**
	 * All eighteen text fields start as null and stay null until a setter or fromJson supplies a
	 * value. Latitude and longitude are stored as strings and passed through without being parsed.
	 */
	private String listingID;
	private String addressLine1;
	private String addressLine2;
	private String caption;
	private String cityState;
	private String clickUrl;
	private String distanceString;
	private String fullAddress;
	private String latitude;
	private String longitude;
	private String name;
	private String phoneNumber;
	private String phoneNumberFormatted;
	private String provider;
	private String reserveUrl;
	private String url;
	private String synopsys;
	private String category;


	
	/**
	 * Sets the four non-text fields to the values Java would give them anyway and leaves the text
	 * fields null.
	 */
	public LocalSearchComponent() {
		
		availableMoreDetails = false;
		isOrganic = false;
		isSponsored = false;
		rating = 0.0d;
		
	}

	@Override
	public JSONObject toJson() {
		
		// putOpt skips a null value, so a text field that was never set is left out of the output
		// rather than written as JSON null. A fresh object therefore yields only the three flags
		// and a rating of 0.0.
		JSONObject ret = new JSONObject();

		try {
			
			ret.putOpt(KEY_MORE_DETAILES_AVAILABLE, availableMoreDetails);
			ret.putOpt(KEY_IS_ORGANIC, isOrganic);
			ret.putOpt(KEY_IS_SPONSORED, isSponsored);
			// JSONObject rejects NaN and infinite doubles, so such a rating throws here. The catch
			// swallows the exception and every later put is skipped, leaving only the three flag
			// keys in the result.
			ret.putOpt(KEY_RATING, rating);
			ret.putOpt(KEY_LISTING_ID, listingID);
			ret.putOpt(KEY_ADDRESS_LINE_1, addressLine1);
			ret.putOpt(KEY_ADDRESS_LINE_2, addressLine2);
			ret.putOpt(KEY_CAPTION, caption);
			ret.putOpt(KEY_CITY_STATE, cityState);
			ret.putOpt(KEY_CLICK_URL, clickUrl);
			ret.putOpt(KEY_DISTANCE_STRING, distanceString);
			ret.putOpt(KEY_FULL_ADDRESS, fullAddress);
			ret.putOpt(KEY_LATITUDE, latitude);
			ret.putOpt(KEY_LONGITUDE, longitude);
			ret.putOpt(KEY_NAME, name);
			ret.putOpt(KEY_PHONE_NUMBER, phoneNumber);
			ret.putOpt(KEY_PHONE_NUMBER_FORMATTED, phoneNumberFormatted);
			ret.putOpt(KEY_PROVIDER, provider);
			ret.putOpt(KEY_RESERVE_URL, reserveUrl);
			ret.putOpt(KEY_URL, url);
			ret.putOpt(KEY_SYNOPSYS, synopsys);
			ret.putOpt(KEY_CATEGORY, category);
			
		} catch (Exception e) {
			
			// Nothing is logged or rethrown, and the caller still gets ret back, possibly with
			// fewer keys.
			e.getMessage();
			
		}

		return ret;
	}

	@Override
	public boolean fromJson(JSONObject object) throws Exception {

		try {
			
			// Flags and rating use fixed fallbacks, so a missing key resets them to false or 0.0.
			// optBoolean also accepts the strings "true" and "false", and optDouble falls back to
			// 0.0 for a value that is not a number.
			availableMoreDetails = object.optBoolean(KEY_MORE_DETAILES_AVAILABLE, false);
			isOrganic = object.optBoolean(KEY_IS_ORGANIC, false);
			isSponsored = object.optBoolean(KEY_IS_SPONSORED, false);
			rating = object.optDouble(KEY_RATING, 0.0d);
			// Each text field passes its own current value as the fallback, so a missing key
			// leaves that field unchanged. Calling fromJson twice merges the second object over
			// the first: a second call without a name key keeps the name read the first time.
			listingID = object.optString(KEY_LISTING_ID, listingID);
			addressLine1 = object.optString(KEY_ADDRESS_LINE_1, addressLine1);
			addressLine2 = object.optString(KEY_ADDRESS_LINE_2, addressLine2);
			caption = object.optString(KEY_CAPTION, caption);
			cityState = object.optString(KEY_CITY_STATE, cityState);
			clickUrl = object.optString(KEY_CLICK_URL, clickUrl);
			distanceString = object.optString(KEY_DISTANCE_STRING, distanceString);
			fullAddress = object.optString(KEY_FULL_ADDRESS, fullAddress);
			latitude = object.optString(KEY_LATITUDE, latitude);
			longitude = object.optString(KEY_LONGITUDE, longitude);
			name = object.optString(KEY_NAME, name);
			phoneNumber = object.optString(KEY_PHONE_NUMBER, phoneNumber);
			phoneNumberFormatted = object.optString(KEY_PHONE_NUMBER_FORMATTED, phoneNumberFormatted);
			provider = object.optString(KEY_PROVIDER, provider);
			reserveUrl = object.optString(KEY_RESERVE_URL, reserveUrl);
			url = object.optString(KEY_URL, url);
			synopsys = object.optString(KEY_SYNOPSYS, synopsys);
			category = object.optString(KEY_CATEGORY, category);
			
		} catch (Exception e) {
			
			e.getMessage();
			
		}

		// Returns false whether or not anything was read. A null object makes the first optBoolean
		// throw; the catch absorbs it and every field stays as it was.
		return false;
	}

	public boolean isAvailableMoreDetails() {
		return availableMoreDetails;
	}

	public void setAvailableMoreDetails(boolean availableMoreDetails) {
		this.availableMoreDetails = availableMoreDetails;
	}

	public boolean isOrganic() {
		return isOrganic;
	}

	public void setOrganic(boolean isOrganic) {
		this.isOrganic = isOrganic;
	}

	public boolean isSponsored() {
		return isSponsored;
	}

	public void setSponsored(boolean isSponsored) {
		this.isSponsored = isSponsored;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getListingID() {
		return listingID;
	}

	public void setListingID(String listingID) {
		this.listingID = listingID;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCityState() {
		return cityState;
	}

	public void setCityState(String cityState) {
		this.cityState = cityState;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getDistanceString() {
		return distanceString;
	}

	public void setDistanceString(String distanceString) {
		this.distanceString = distanceString;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumberFormatted() {
		return phoneNumberFormatted;
	}

	public void setPhoneNumberFormatted(String phoneNumberFormatted) {
		this.phoneNumberFormatted = phoneNumberFormatted;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getReserveUrl() {
		return reserveUrl;
	}

	public void setReserveUrl(String reserveUrl) {
		this.reserveUrl = reserveUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSynopsys() {
		return synopsys;
	}

	public void setSynopsys(String synopsys) {
		this.synopsys = synopsys;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Setters do no checking, and passing null here removes the key from the next toJson output.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

}
