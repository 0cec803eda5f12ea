// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.util;

import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.sdk.recognition.VLAction;

import java.util.ArrayList;
import java.util.List;

public class DialogDataUtil {
    /** The choices of a list the dialog stored, as shown in a choice widget. */
    public static class ChoiceListUtil<T> {
        public List<T> displayedChoices = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public void showChoiceListWidget(VVSActionHandlerListener listener, VLAction action, DialogDataType type,
                WidgetUtil.WidgetKey key, WidgetActionListener widgetListener, Object decorator) {
            Object stored = listener.getState(type);
            displayedChoices = stored instanceof List ? new ArrayList<>((List<T>) stored) : new ArrayList<T>();
            listener.showWidget(key, null, displayedChoices, widgetListener);
        }

        /** As above; the extra key names the widget for an empty list. */
        public void showChoiceListWidget(VVSActionHandlerListener listener, VLAction action, DialogDataType type,
                WidgetUtil.WidgetKey key, WidgetUtil.WidgetKey emptyKey, WidgetActionListener widgetListener,
                Object decorator) {
            Object stored = listener.getState(type);
            if (stored instanceof List && !((List<?>) stored).isEmpty()) {
                showChoiceListWidget(listener, action, type, key, widgetListener, decorator);
            } else {
                displayedChoices = new ArrayList<>();
                listener.showWidget(emptyKey, null, null, widgetListener);
            }
        }

        public String getIdOfSelection(Object data) {
            return String.valueOf(data);
        }
    }
}
