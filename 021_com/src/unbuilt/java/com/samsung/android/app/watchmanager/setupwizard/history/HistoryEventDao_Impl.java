package com.samsung.android.app.watchmanager.setupwizard.history;

import android.support.v4.media.session.f_2;

import androidx.room.e_2;
import androidx.room.q0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q2.a_2;
import q2.c_2;

/**
 * Data access for history_event_table. Inserts go through one adapter; reads, counting, trimming
 * and clearing use their own statements.
 */
public final class HistoryEventDao_Impl implements HistoryEventDao {
    private final q0_2 __db;
    private final e_2 __insertAdapterOfHistoryEvent;

    public HistoryEventDao_Impl(q0_2 database) {
        this.__db = database;
        this.__insertAdapterOfHistoryEvent = new e_2() {
            // Untyped adapter entry point, forwards to the typed overload below
            @Override
            public void bind(c_2 statement, Object entity) {
                bind(statement, (HistoryEvent) entity);
            }

            @Override
            public String createQuery() {
                // `where` is quoted because WHERE is an SQL keyword. An id of 0 becomes NULL
                // through nullif, so the database picks the key. Any other id is written as given,
                // and a clash on a unique key aborts the statement.
                return "INSERT OR ABORT INTO `history_event_table` (`id`,`timestamp`,`event`,`where`,`device_address`,`device_name`,`device_id`,`message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            // Placeholders 1 to 8 follow the column order in createQuery, so reordering either
            // side means renumbering the other. The nullable string fields each branch on null,
            // while id, timestamp and deviceId are bound without a check.
            public void bind(c_2 statement, HistoryEvent historyEvent) {
                statement.c(1, historyEvent.getId());
                statement.c(2, historyEvent.getTimestamp());
                if (historyEvent.getEvent() == null) {
                    statement.f(3);
                } else {
                    statement.D(3, historyEvent.getEvent());
                }
                if (historyEvent.getWhere() == null) {
                    statement.f(4);
                } else {
                    statement.D(4, historyEvent.getWhere());
                }
                if (historyEvent.getDeviceAddress() == null) {
                    statement.f(5);
                } else {
                    statement.D(5, historyEvent.getDeviceAddress());
                }
                if (historyEvent.getDeviceName() == null) {
                    statement.f(6);
                } else {
                    statement.D(6, historyEvent.getDeviceName());
                }
                statement.c(7, historyEvent.getDeviceId());
                if (historyEvent.getMessage() == null) {
                    statement.f(8);
                } else {
                    statement.D(8, historyEvent.getMessage());
                }
            }
        };
    }

    /**
     * No type converters are needed because every column maps to a String or a number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    private static Object __deleteAll_impl(a_2 connection) {
        // Removes every row with no condition. The statement is closed in finally even if stepping
        // throws.
        c_2 statement = connection.p0("DELETE FROM history_event_table");
        try {
            statement.h0();
            return null;
        } finally {
            statement.close();
        }
    }

    private static List<HistoryEvent> __queryAllEvents_impl(a_2 connection) {
        // Rows come back highest id first. An empty table gives an empty list, never null.
        c_2 statement = connection.p0("SELECT * FROM history_event_table ORDER BY id DESC");
        try {
            // Columns are looked up by name once, before the loop, so SELECT * may return them in
            // any order.
            int idColumn = f_2.n(statement, "id");
            int timestampColumn = f_2.n(statement, "timestamp");
            int eventColumn = f_2.n(statement, "event");
            int whereColumn = f_2.n(statement, "where");
            int deviceAddressColumn = f_2.n(statement, "device_address");
            int deviceNameColumn = f_2.n(statement, "device_name");
            int deviceIdColumn = f_2.n(statement, "device_id");
            int messageColumn = f_2.n(statement, "message");
            ArrayList events = new ArrayList();
            while (statement.h0()) {
                int id = (int) statement.getLong(idColumn);
                long timestamp = statement.getLong(timestampColumn);
                String event = statement.isNull(eventColumn) ? null : statement.V(eventColumn);
                String where = statement.isNull(whereColumn) ? null : statement.V(whereColumn);
                String deviceAddress = statement.isNull(deviceAddressColumn) ? null : statement.V(deviceAddressColumn);
                String deviceName = statement.isNull(deviceNameColumn) ? null : statement.V(deviceNameColumn);
                int deviceId = (int) statement.getLong(deviceIdColumn);
                String message = statement.isNull(messageColumn) ? null : statement.V(messageColumn);
                events.add(new HistoryEvent(id, timestamp, event, where, deviceAddress, deviceName, deviceId, message));
            }
            return events;
        } finally {
            statement.close();
        }
    }

    private static Integer __getCount_impl(a_2 connection) {
        c_2 statement = connection.p0("SELECT COUNT(id) FROM history_event_table");
        try {
            // COUNT always yields one row; the 0 fallback only covers a statement that returns
            // none.
            Integer count = statement.h0() ? (int) statement.getLong(0) : 0;
            return count;
        } finally {
            statement.close();
        }
    }

    private static List<HistoryEvent> __getRecent_impl(int limit, a_2 connection) {
        // Uses the same mapping as getAll, capped at limit rows. A limit of 0 gives an empty list,
        // and in SQLite a negative limit means no cap.
        c_2 statement = connection.p0("SELECT * FROM history_event_table ORDER BY id DESC LIMIT ?");
        try {
            statement.c(1, limit);
            int idColumn = f_2.n(statement, "id");
            int timestampColumn = f_2.n(statement, "timestamp");
            int eventColumn = f_2.n(statement, "event");
            int whereColumn = f_2.n(statement, "where");
            int deviceAddressColumn = f_2.n(statement, "device_address");
            int deviceNameColumn = f_2.n(statement, "device_name");
            int deviceIdColumn = f_2.n(statement, "device_id");
            int messageColumn = f_2.n(statement, "message");
            ArrayList events = new ArrayList();
            while (statement.h0()) {
                int id = (int) statement.getLong(idColumn);
                long timestamp = statement.getLong(timestampColumn);
                String event = statement.isNull(eventColumn) ? null : statement.V(eventColumn);
                String where = statement.isNull(whereColumn) ? null : statement.V(whereColumn);
                String deviceAddress = statement.isNull(deviceAddressColumn) ? null : statement.V(deviceAddressColumn);
                String deviceName = statement.isNull(deviceNameColumn) ? null : statement.V(deviceNameColumn);
                int deviceId = (int) statement.getLong(deviceIdColumn);
                String message = statement.isNull(messageColumn) ? null : statement.V(messageColumn);
                events.add(new HistoryEvent(id, timestamp, event, where, deviceAddress, deviceName, deviceId, message));
            }
            return events;
        } finally {
            statement.close();
        }
    }

    // Keeps only the newest rows by deleting every id more than maxCount below the highest id
    private static Object __trimToMax_impl(int maxCount, a_2 connection) {
        // Example: with ids up to 120 and maxCount 100, ids 20 and below are deleted and 21 to 120
        // remain, at most 100 rows (fewer if ids have gaps). maxCount 0 empties the table. On an
        // empty table MAX is NULL, the comparison is never true and nothing is deleted.
        c_2 statement = connection.p0("DELETE FROM history_event_table WHERE id <= (SELECT MAX(id) FROM history_event_table) - ?");
        try {
            statement.c(1, maxCount);
            statement.h0();
            return null;
        } finally {
            statement.close();
        }
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public void deleteAll() {
        o0.c_2.A(this.__db, false, true, connection -> __deleteAll_impl(connection));
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public List<HistoryEvent> getAll() {
        return (List) o0.c_2.A(this.__db, true, false, connection -> __queryAllEvents_impl(connection));
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public int getCount() {
        return ((Integer) o0.c_2.A(this.__db, true, false, connection -> __getCount_impl(connection))).intValue();
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public List<HistoryEvent> getRecent(int limit) {
        return (List) o0.c_2.A(this.__db, true, false, connection -> __getRecent_impl(limit, connection));
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public long insert(HistoryEvent historyEvent) {
        // Null check on the entity before opening the transaction
        historyEvent.getClass();
        return ((Long) o0.c_2.A(this.__db, false, true,
                connection -> this.__insertAdapterOfHistoryEvent.insertAndReturnId(connection, historyEvent))).longValue();
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public void trimToMax(int maxCount) {
        o0.c_2.A(this.__db, false, true, connection -> __trimToMax_impl(maxCount, connection));
    }
}
