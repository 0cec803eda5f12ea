/*
 * Replies to a web-search action by speaking web_search_button_string and showing a ShowButton
 * widget, as the Naver handler does. It always returns false, and the widget's intent listeners
 * are empty. It also changes how a search runs and what label it shows. When the client supplies a
 * Google-search flag and Google is the default web search, the search goes to
 * WebSearchUtils.googleNowSearch and the label becomes a fixed literal. Otherwise both come from
 * WebSearchButtonHandler.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.dialogmanager.WebSearchButtonHandler;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.util.ClientSuppliedValues;
import com.belviren.core.internal.util.WebSearchUtils;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceBShowWebSearchButtonHandler extends WebSearchButtonHandler {

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        final String query = action.getParamValue("Query");
        final String request = VLActionUtil.getParamString(action, "Request", false);
        
        String toTts = SASVoiceGlobal.getSvLangContext().getString(R.string.web_search_button_string);
        getListener().showBelvirenTextAndTTS(toTts, toTts);

        // Request is used only when Query is null. If both are null, a null label text is passed
        // to the widget.
        if (query == null && request != null) {
            getListener().showWidget(WidgetUtil.WidgetKey.ShowButton, null, request, new WidgetActionListener() {
                        public void handleIntent(Intent intent, Object metadata) {
                        }
                    });
        } else {
            getListener().showWidget(WidgetUtil.WidgetKey.ShowButton, null, query, new WidgetActionListener() {
                        public void handleIntent(Intent intent, Object metadata) {
                        }
                    });
        }
        return false;
    }
	
	@Override
	protected void handleSearch(String query){
		// Both checks must hold; if either is false, the inherited search runs.
		if (ClientSuppliedValues.useGoogleSearch() && WebSearchUtils.isDefaultGoogleSearch()) {
			WebSearchUtils.googleNowSearch(query);
		} else{
			super.handleSearch(query);
		}
	}
	@Override
	protected String getLabel() {
		// Uses the same two-part condition as handleSearch, so the label and the search path
		// switch together.
		return (ClientSuppliedValues.useGoogleSearch() && WebSearchUtils.isDefaultGoogleSearch()) ? "hmmnya" : super.getLabel();
	}
}
