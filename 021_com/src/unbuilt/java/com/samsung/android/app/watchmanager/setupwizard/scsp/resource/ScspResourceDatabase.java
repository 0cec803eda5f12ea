/*
 * Provides one process-wide ScspResourceDatabase, built lazily on first request and stored in the
 * volatile INSTANCE. getInstance delegates to Companion.getInstance, which uses double-checked
 * locking on the single Companion object. It builds the database from the application context
 * under the file name scsp_resource.db and registers a callback that logs creation and each open.
 * scspResourceDao gives access to the records.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.resource;

import android.content.Context;

import androidx.room.t_2;
import androidx.room.u_2;

import g7.g_2;
import g7.k_2;

import n4.a_2;

import v1.j_2;

public abstract class ScspResourceDatabase extends u_2 {
    private static volatile ScspResourceDatabase INSTANCE;
    private static final String TAG = ScspResourceDatabase.class.getSimpleName();
    private static final String DB_NAME = "scsp_resource.db";

    public static final Companion Companion = new Companion(null);

    public static final ScspResourceDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public abstract ScspResourceDao scspResourceDao();

    public static final class Companion {

        private Companion() {
        }

        public final ScspResourceDatabase getInstance(Context context) {
            k_2.e(context, "context");
            // The unlocked read lets later calls return without synchronizing; the second read
            // inside the lock stops two racing threads from each building a database.
            ScspResourceDatabase instance = ScspResourceDatabase.INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    instance = ScspResourceDatabase.INSTANCE;
                    if (instance != null) {
                        return instance;
                    }
                    // Building from the application context keeps the long-lived singleton from
                    // holding on to an Activity or another short-lived context.
                    Context applicationContext = context.getApplicationContext();
                    k_2.d(applicationContext, "context.applicationContext");
                    instance = t_2.a(applicationContext,
                            ScspResourceDatabase.class,
                            ScspResourceDatabase.DB_NAME)
                            .c()
                            .a(new u_2.b_2() {
                                @Override
                                public void onCreate(j_2 db) {
                                    k_2.e(db, "db");
                                    // super is called before logging, so the base callback's
                                    // behaviour is unchanged.
                                    super.onCreate(db);
                                    a_2.i(TAG, "onCreate", "called");
                                }

                                @Override
                                public void onOpen(j_2 db) {
                                    k_2.e(db, "db");
                                    super.onOpen(db);
                                    a_2.i(TAG, "onOpen", "called");
                                }
                            })
                            .d();
                    ScspResourceDatabase.INSTANCE = instance;
                }
            }

            return instance;
        }

        public /* synthetic */ Companion(g_2 defaultConstructorMarker) {
            this();
        }
    }
}
