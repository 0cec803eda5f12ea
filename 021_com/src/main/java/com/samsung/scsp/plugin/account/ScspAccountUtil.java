/*
 * Serialises access to one shared AccountDataManager behind a single lock and logs each call.
 * refresh expires the data and reads it again while still holding the lock, which Java monitors
 * allow because they are reentrant, so no other thread runs between the expiry and the read.
 */
package com.samsung.scsp.plugin.account;

import com.samsung.scsp.error.Logger;

public class ScspAccountUtil {

    private static final Logger logger = Logger.get("ScspAccountUtil");

    private static final Object LOCK = new Object();
    static AccountDataManager ACCOUNT_DATA_MANAGER = new AccountDataManager();

    public static void clear() {
        synchronized (LOCK) {
            logger.i("clear");
            ACCOUNT_DATA_MANAGER.clear();
        }
    }

    public static ScspAccountData get() {
        synchronized (LOCK) {
            logger.i("get");
            return ACCOUNT_DATA_MANAGER.get();
        }
    }

    public static ScspAccountData refresh() {
        synchronized (LOCK) {
            logger.i("refresh");
            ACCOUNT_DATA_MANAGER.expire();
            return get();
        }
    }

}
