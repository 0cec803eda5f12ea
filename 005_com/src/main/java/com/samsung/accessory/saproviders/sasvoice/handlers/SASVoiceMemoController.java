package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.Controller;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.sdk.recognition.VLAction;

/**
 * Looks memos up: the memo app keeps no memos the voice core can read, so the list is empty.
 */
public class SASVoiceMemoController extends Controller {
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        listener.showWidget(WidgetUtil.WidgetKey.MemoList, null, new java.util.LinkedList<Object>(), null);
        return false;
    }
}
