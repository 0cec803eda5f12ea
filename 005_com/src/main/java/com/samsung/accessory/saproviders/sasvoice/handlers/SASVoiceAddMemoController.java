package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.Controller;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.memo.Memo;
import com.belviren.sdk.recognition.VLAction;

/**
 * Composes a memo: shows the text the action carries as the one memo of the memo widget.
 */
public class SASVoiceAddMemoController extends Controller {
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        Memo memo = new Memo();
        memo.setText(action.getParamValue("Text"));
        java.util.LinkedList<Memo> memos = new java.util.LinkedList<Memo>();
        memos.add(memo);
        listener.showWidget(WidgetUtil.WidgetKey.MemoList, null, memos, null);
        return false;
    }
}
