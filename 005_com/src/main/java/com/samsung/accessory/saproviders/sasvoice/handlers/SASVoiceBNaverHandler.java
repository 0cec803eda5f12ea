/*
 * Replies to a web-search action by speaking the localized web_search_button_string and showing a
 * ShowButton widget. The widget is labelled with the "Query" parameter, or with "Request" when
 * there is no Query. The widget's intent listeners are empty, so this method itself reacts to no
 * button press. It always returns false and never calls the superclass executeAction.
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
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceBNaverHandler extends WebSearchButtonHandler  {
	
	public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        final String query = action.getParamValue("Query");
        final String request = VLActionUtil.getParamString(action, "Request", false);
        
        String toTts = SASVoiceGlobal.getSvLangContext().getString(R.string.web_search_button_string);
        getListener().showBelvirenTextAndTTS(toTts, toTts);

        // Request is used only when Query is null. If both are null, the else branch passes a null
        // query to the widget.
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
        // Always false, on every path, after the speech and widget have been queued.
        return false;
    }
}
