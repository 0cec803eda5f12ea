/*
 * Keeps one process-wide DashboardDatabase and one DashboardTableDaoWrapper around its DAO, both
 * reached through the static Companion. getDaoWrapper builds the wrapper on first use by calling
 * getInstance, which builds the database from the application context under the file name DB_NAME.
 * Each singleton is checked once without a lock, then checked again inside a lock on the Companion
 * before it is created.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard.room;

import android.content.Context;

import androidx.room.t_2;
import androidx.room.u_2;

import g7.g_2;
import g7.k_2;

import n4.a_2;

public abstract class DashboardDatabase extends u_2 {
    private static final String DB_NAME = "dashboard_database.db";
    public static final Companion Companion = new Companion(null);
    /**
     * Set by getInstance and never cleared in this code, so every later call returns the same
     * database.
     */
    private static DashboardDatabase INSTANCE = null;
    private static DashboardTableDaoWrapper daoWrapper = null;
    private static final String TAG = "DashboardDatabase";

    public abstract DashboardTableDao dashboardTableDao();

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Uses the application context rather than the passed one, so the stored singleton does
         * not hold on to an Activity or other short-lived context.
         */
        private final DashboardDatabase buildDatabase(Context context) {
            Context applicationContext = context.getApplicationContext();
            k_2.d(applicationContext, "context.applicationContext");
            return (DashboardDatabase) t_2.a(applicationContext, DashboardDatabase.class, DashboardDatabase.DB_NAME).c().d();
        }

        public final DashboardTableDaoWrapper getDaoWrapper(Context context) {
            if (DashboardDatabase.daoWrapper == null) {
                synchronized (this) {
                    if (DashboardDatabase.daoWrapper == null) {
                        // A null context yields null only while the wrapper does not exist yet.
                        // Once it is built, later calls return it whatever context they pass.
                        if (context == null) {
                            return null;
                        }
                        DashboardDatabase instance = Companion.getInstance(context);
                        DashboardDatabase.daoWrapper = new DashboardTableDaoWrapper(instance.dashboardTableDao());
                        a_2.h(DashboardDatabase.TAG, "getInstance() : CREATE new instance");
                    }
                }
            }
            return DashboardDatabase.daoWrapper;
        }

        public final DashboardDatabase getInstance(Context context) {
            k_2.e(context, "context");
            if (DashboardDatabase.INSTANCE == null) {
                synchronized (this) {
                    if (DashboardDatabase.INSTANCE == null) {
                        DashboardDatabase.INSTANCE = Companion.buildDatabase(context);
                        a_2.h(DashboardDatabase.TAG, "getInstance() : CREATE new instance");
                    }
                }
            }
            return DashboardDatabase.INSTANCE;
        }
    }
}
