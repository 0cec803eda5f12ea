/*
 * Keeps one process-wide Room database stored in scsp_resource.db and exposes its ScspResourceDao.
 * getInstance forwards to Companion, which builds the database on first use through j0_2.a on the
 * application context. It attaches a callback whose onCreate and onOpen only log after the
 * superclass handling.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.content.Context;

import androidx.room.j0_2;
import androidx.room.k0_2;

import d1.g_2;

import i5.k_2;

public abstract class ScspResourceDatabase extends  k0_2 {
    private static final String TAG = "ScspResourceDatabase";

    private static final String DB_NAME = "scsp_resource.db";

    /**
     * volatile, so a thread that reads a non-null INSTANCE outside the lock sees the fully built
     * database.
     */
    private static volatile ScspResourceDatabase INSTANCE = null;

    public abstract ScspResourceDao scspResourceDao();

    public static final Companion Companion = new Companion(null);

    public static final ScspResourceDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(i5.g_2 marker) {
            this();
        }

        public final ScspResourceDatabase getInstance(Context context) {
            k_2.e(context, "context");

            // The unlocked read serves the common case; the second read under the lock stops two
            // threads that both saw null from building two databases.
            ScspResourceDatabase instance = INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    instance = INSTANCE;
                    if (instance != null) {
                        return instance;
                    }
                    // The application context is used, so the static instance does not hold on to
                    // the caller's narrower context.
                    Context _applicationContext = context.getApplicationContext();
                    k_2.d(_applicationContext, "context.applicationContext");
                    ScspResourceDatabase newInstance = (ScspResourceDatabase)
                            j0_2.a(_applicationContext, ScspResourceDatabase.class, DB_NAME)
                            .c()
                            .a(new k0_2.b_2() {
                                @Override
                                public void onCreate(g_2 db) {
                                    k_2.e(db, "db");
                                    super.onCreate(db);
                                    j3.a_2.i(TAG, "onCreate", "called");
                                }

                                @Override
                                public void onOpen(g_2 db) {
                                    k_2.e(db, "db");
                                    super.onOpen(db);
                                    j3.a_2.i(TAG, "onOpen", "called");
                                }
                            })
                            .d();

                    // Published only after the builder finishes, so other threads never see a
                    // partly configured instance.
                    INSTANCE = instance = newInstance;
                }
            }
            return instance;
        }
    }
}
