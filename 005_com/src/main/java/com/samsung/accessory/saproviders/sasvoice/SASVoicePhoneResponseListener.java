/*
 * Callback contract for reacting to voice dialog output, consumer stop and user selections
 * identified by query ID.
 */
package com.samsung.accessory.saproviders.sasvoice;

public interface SASVoicePhoneResponseListener {
	
	void showBelvirenTextAndTTS (String text);
	
	void onConsumerStopped ();
	
	void onClickFromChoiceWidget (int nQueryID, int index);
	
	void micPressEvent ();
	
	void itemSelectedInList (int nQueryID);
}
