/*
 * Checks that HistoryEventLogger trims stored events to a row cap and dumps them oldest first. The
 * test points GlobalData at the test application and an unconfined IO scope, empties the event
 * table, lowers the cap to 3 and logs four events. The first of the four is therefore dropped. The
 * original cap is restored in finally because it is shared state that other tests rely on.
 */
package com.samsung.android.app.watchmanager.setupwizard.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

import java.util.List;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class HistoryEventLoggerTest {

    @Test
    public void eventsAreKeptUpToTheCapNewestLastInTheDump() throws Exception {
        GlobalData.INSTANCE.appContext = RuntimeEnvironment.getApplication();
        // The app's IO scope runs the writes at once here.
        GlobalData.INSTANCE.setAppIOScope(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        HistoryDatabase.getEventDao().deleteAll();
        // The current cap is saved before it is lowered, so the finally block can put it back even
        // when an assertion fails.
        int cap = HistoryEventLogger.getMaxRows();
        HistoryEventLogger.setMaxRows(3);
        try {
            WearableDevice watch = new WearableDevice("Watch", "00:00:00:00:00:0A", null, false, new byte[2]);
            HistoryEventLogger.logDevice("connected", "coordinator", watch, "first");
            HistoryEventLogger.log("install", "store", "second");
            // This is the third of four events against a cap of 3. After the fourth, the connected
            // event is the one that must be gone.
            HistoryEventLogger.logDevice("disconnected", "coordinator", "00:00:00:00:00:0B", "Band", 7, null);
            HistoryEventLogger.log("update", "worker");

            List<HistoryEvent> rows = HistoryDatabase.getEventDao().getAll();
            assertEquals(3, rows.size());
            String dump = HistoryEventLogger.dumpToString();
            assertTrue(dump.startsWith("GW History (recent 3, cap 3)"));
            assertFalse(dump.contains("[connected]"));
            // The install line appears before the disconnected line, which shows the oldest-first
            // order. The disconnected line shows the name, the address in brackets and the id.
            assertTrue(dump.indexOf("[install]@[store]  - :: second")
                    < dump.indexOf("[disconnected]@[coordinator]  Band (00:00:00:00:00:0B) id=7"));
            // An event logged without a detail ends its dump line with a bare dash.
            assertTrue(dump.trim().endsWith("[update]@[worker]  -"));
        } finally {
            HistoryEventLogger.setMaxRows(cap);
        }
    }
}
