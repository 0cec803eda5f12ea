// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.midas.samsungutils.utils.memo;

import android.content.Context;

import com.belviren.core.internal.memo.IMemoUtil;
import com.belviren.core.internal.memo.MemoUtilException;

/** The phone's memo app is not here: a memo to save is dropped, deleting one fails. */
public class MemoManager {
    public static IMemoUtil getMemoUtil() {
        return new IMemoUtil() {
            @Override
            public void saveMemoData(Context context, String memo) {
            }

            @Override
            public void deleteMemo(Context context, long id) throws MemoUtilException {
                throw new MemoUtilException("no memo app");
            }
        };
    }
}
