/*
 * Deletes the memo set through memo() by its id, using the memo utility from MemoManager. It
 * reports success, or it reports failure with the exception's message.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.belviren.core.internal.dialogmanager.DMAction;
import com.belviren.core.internal.dialogmanager.actions.interfaces.DeleteMemoInterface;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.memo.IMemoUtil;
import com.belviren.core.internal.memo.Memo;
import com.belviren.core.internal.memo.MemoUtilException;
import com.belviren.midas.samsungutils.utils.memo.MemoManager;

public class SASVoiceDeleteMemoAction extends DMAction implements DeleteMemoInterface {

    private static final Logger log = Logger.getLogger(SASVoiceDeleteMemoAction.class);

    private Memo memo;

    @Override
    public DeleteMemoInterface memo(final Memo memo) {
        this.memo = memo;
        return this;
    }

    @Override
    protected void execute() {
        // memo must be set before execute, because its id is read in the log line, the delete and
        // the catch block.
        try {
            final IMemoUtil memoUtil = MemoManager.getMemoUtil();
            log.debug("using " + memoUtil + " to delete " + memo.getId());
            memoUtil.deleteMemo(getContext(), memo.getId());
            log.debug("deleted " + memo.getId());
            getListener().actionSuccess();
        } catch (final MemoUtilException e) {
            log.debug("caught MemoUtilException deleting " + memo.getId());
            e.printStackTrace();
            getListener().actionFail(e.getMessage());
        }
    }
}
