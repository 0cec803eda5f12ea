/*
 * Saves memo text through MemoManager's memo utility. It reports success at once and then does the
 * actual save 1500 ms later on the main thread.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.dialogmanager.actions.interfaces.MemoInterface;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.memo.IMemoUtil;
import com.belviren.core.internal.util.ActivityUtil;
import com.belviren.midas.samsungutils.utils.memo.MemoManager;

public class SASVoiceSaveMemoAction extends DMAction implements MemoInterface {

    private static final Logger log = Logger.getLogger(SASVoiceSaveMemoAction.class);

    private String memo;

    @Override
    public MemoInterface memo(final String memo) {
        this.memo = memo;
        return this;
    }

    @Override
    protected void execute() {
        // A null memo fails without scheduling anything.
        if (memo == null) {
            log.debug("Memo: missing memo");
            getListener().actionFail("missing memo");
        } else {
            // Success is reported before the save is scheduled, so the listener never learns the
            // result of saveMemoData.
            getListener().actionSuccess();
            ActivityUtil.scheduleOnMainThread(new Runnable() {
                @Override
                public void run() {
                    log.info("Memo: saving ...");
                    final IMemoUtil memoUtil = MemoManager.getMemoUtil();
                    log.debug("using " + memoUtil + " to save  '" + memo + "'");
                    // The memo field is read when the runnable runs, so a later call to memo()
                    // within the 1500 ms would change what gets saved.
                    memoUtil.saveMemoData(SASVoiceSaveMemoAction.this.getContext(), memo);
                }
            }, 1500L);
        }
    }
}
