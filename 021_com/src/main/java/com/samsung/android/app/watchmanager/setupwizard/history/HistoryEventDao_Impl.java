/*
 * Reads and writes rows of history_event_table for the HistoryEvent entity through Room. Each
 * public method hands a private static helper, or the insert adapter, to DBUtil.performBlocking on
 * the shared RoomDatabase, so callers block until the work finishes. Reads pass the read-only flag
 * with no transaction, while deleteAll, insert and trimToMax run as writes inside a transaction.
 * Insert maps entity fields onto eight SQL placeholders, and both list queries map rows back into
 * new HistoryEvent objects, highest id first.
 */
package com.samsung.android.app.watchmanager.setupwizard.history;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public final class HistoryEventDao_Impl implements HistoryEventDao {
    /**
     * Database whose connections every public method borrows through DBUtil.performBlocking.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert; holds the INSERT SQL and the
     * field-to-placeholder binding.
     */
    private final EntityInsertAdapter<HistoryEvent> __insertAdapterOfHistoryEvent;

    public HistoryEventDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfHistoryEvent = new EntityInsertAdapter<HistoryEvent>() {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an event that has not been saved yet gets
                // its key from SQLite; a nonzero id is written as given, and OR ABORT makes a
                // clash with an existing row fail the insert.
                return "INSERT OR ABORT INTO `history_event_table` (`id`,`timestamp`,`event`,`where`,`device_address`,`device_name`,`device_id`,`message`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, HistoryEvent historyEvent) {
                // Placeholder indexes are 1-based and follow the column list above, so a new
                // column needs a new index and must keep this order.
                statement.bindLong(1, historyEvent.getId());
                statement.bindLong(2, historyEvent.getTimestamp());
                // Nullable text fields are bound as SQL NULL rather than passed to bindText, so a
                // missing value stays NULL in the row.
                if (historyEvent.getEvent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, historyEvent.getEvent());
                }
                if (historyEvent.getWhere() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, historyEvent.getWhere());
                }
                if (historyEvent.getDeviceAddress() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, historyEvent.getDeviceAddress());
                }
                if (historyEvent.getDeviceName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, historyEvent.getDeviceName());
                }
                // deviceId is bound as a number with no null branch, unlike the text fields around
                // it.
                statement.bindLong(7, historyEvent.getDeviceId());
                if (historyEvent.getMessage() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, historyEvent.getMessage());
                }
            }
        };
    }

    /**
     * Nothing in this DAO needs a type converter, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns null only because performBlocking expects a result from its block.
     */
    private static Object __deleteAll_impl(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("DELETE FROM history_event_table");
        try {
            statement.step();
            return null;
        } finally {
            statement.close();
        }
    }

    private static List<HistoryEvent> __queryAllEvents_impl(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM history_event_table ORDER BY id DESC");
        try {
            // Columns are looked up by name once, before stepping, so the order of columns in
            // SELECT * does not matter; a missing column throws here.
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int timestampColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
            int eventColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "event");
            int whereColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "where");
            int deviceAddressColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_address");
            int deviceNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_name");
            int deviceIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_id");
            int messageColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "message");
            ArrayList<HistoryEvent> events = new ArrayList<HistoryEvent>();
            while (statement.step()) {
                // The row id comes back as a long and is narrowed to the int the entity
                // constructor takes.
                int id = (int) statement.getLong(idColumn);
                long timestamp = statement.getLong(timestampColumn);
                // isNull is checked before getText so a NULL column becomes a null field.
                String event = statement.isNull(eventColumn) ? null : statement.getText(eventColumn);
                String where = statement.isNull(whereColumn) ? null : statement.getText(whereColumn);
                String deviceAddress = statement.isNull(deviceAddressColumn) ? null : statement.getText(deviceAddressColumn);
                String deviceName = statement.isNull(deviceNameColumn) ? null : statement.getText(deviceNameColumn);
                int deviceId = (int) statement.getLong(deviceIdColumn);
                String message = statement.isNull(messageColumn) ? null : statement.getText(messageColumn);
                // The constructor arguments follow the column order of the table.
                events.add(new HistoryEvent(id, timestamp, event, where, deviceAddress, deviceName, deviceId, message));
            }
            // An empty table yields an empty list, never null.
            return events;
        } finally {
            statement.close();
        }
    }

    private static Integer __getCount_impl(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT COUNT(id) FROM history_event_table");
        try {
            // An aggregate query always returns one row; the 0 fallback covers a step that yields
            // none. COUNT(id) counts only rows whose id is not NULL.
            Integer count = statement.step() ? (int) statement.getLong(0) : 0;
            return count;
        } finally {
            statement.close();
        }
    }

    private static List<HistoryEvent> __getRecent_impl(int limit, SQLiteConnection connection) {
        // With a limit of 3 and ids 1 to 10, this returns ids 10, 9 and 8. A limit of 0 returns an
        // empty list, and in SQLite a negative limit means no limit.
        SQLiteStatement statement = connection.prepare("SELECT * FROM history_event_table ORDER BY id DESC LIMIT ?");
        try {
            statement.bindLong(1, limit);
            // From here the row mapping is the same as in __queryAllEvents_impl; a schema change
            // must be made in both.
            int idColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int timestampColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
            int eventColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "event");
            int whereColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "where");
            int deviceAddressColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_address");
            int deviceNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_name");
            int deviceIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "device_id");
            int messageColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "message");
            ArrayList<HistoryEvent> events = new ArrayList<HistoryEvent>();
            while (statement.step()) {
                int id = (int) statement.getLong(idColumn);
                long timestamp = statement.getLong(timestampColumn);
                String event = statement.isNull(eventColumn) ? null : statement.getText(eventColumn);
                String where = statement.isNull(whereColumn) ? null : statement.getText(whereColumn);
                String deviceAddress = statement.isNull(deviceAddressColumn) ? null : statement.getText(deviceAddressColumn);
                String deviceName = statement.isNull(deviceNameColumn) ? null : statement.getText(deviceNameColumn);
                int deviceId = (int) statement.getLong(deviceIdColumn);
                String message = statement.isNull(messageColumn) ? null : statement.getText(messageColumn);
                events.add(new HistoryEvent(id, timestamp, event, where, deviceAddress, deviceName, deviceId, message));
            }
            return events;
        } finally {
            statement.close();
        }
    }

    // Keeps only the newest rows by deleting every id more than maxCount below the highest id
    private static Object __trimToMax_impl(int maxCount, SQLiteConnection connection) {
        // With a highest id of 120 and maxCount 100, ids up to 20 are deleted and ids 21 to 120
        // remain, so at most 100 rows survive, fewer if ids have gaps. On an empty table MAX(id)
        // is NULL, so the comparison is never true and nothing is deleted.
        SQLiteStatement statement = connection.prepare("DELETE FROM history_event_table WHERE id <= (SELECT MAX(id) FROM history_event_table) - ?");
        try {
            statement.bindLong(1, maxCount);
            statement.step();
            return null;
        } finally {
            statement.close();
        }
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public void deleteAll() {
        // Passed as a write inside a transaction.
        DBUtil.performBlocking(this.__db, false, true, connection -> __deleteAll_impl(connection));
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public List<HistoryEvent> getAll() {
        // Passed as read-only with no transaction; the raw List cast drops the element type that
        // performBlocking returns.
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> __queryAllEvents_impl(connection));
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public int getCount() {
        // Unboxes the Integer from __getCount_impl.
        return DBUtil.performBlocking(this.__db, true, false, connection -> __getCount_impl(connection)).intValue();
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public List<HistoryEvent> getRecent(int limit) {
        return (List) DBUtil.performBlocking(this.__db, true, false, connection -> __getRecent_impl(limit, connection));
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public long insert(HistoryEvent historyEvent) {
        // Null check on the entity before opening the transaction
        historyEvent.getClass();
        // insertAndReturnId returns the row id SQLite assigned to the new row, which is what
        // callers get back.
        return DBUtil.performBlocking(this.__db, false, true,
                connection -> this.__insertAdapterOfHistoryEvent.insertAndReturnId(connection, historyEvent)).longValue();
    }

    @Override // com.samsung.android.app.watchmanager.setupwizard.history.HistoryEventDao
    public void trimToMax(int maxCount) {
        // Runs as a write in a transaction so the MAX(id) lookup and the delete see the same table
        // state.
        DBUtil.performBlocking(this.__db, false, true, connection -> __trimToMax_impl(maxCount, connection));
    }
}
