/*
 * Stores events in SQLite across three tables: events, keyed by row id with each event's backend,
 * priority and extras; event_metadata, linked by event_id; and dropped_events, counters keyed by
 * log source and reason. loadEvents reads back the rows for one exact context, toIdList formats id
 * sets for SQL lists, and recordDroppedEvent adds to the counters.
 */
package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import app.transport.EventBuilder;
import app.transport.EventRecord;

import java.util.ArrayList;
import java.util.HashMap;

import logging.DropReason;

import persistence.EventStore;

/**
 * The SQLite event store. An event's context is kept in its row: backend name, priority ordinal
 * and extras as Base64 (NULL when there are none).
 */
public final class EventDatabase extends SQLiteOpenHelper implements EventStore {
    public final StoreConfig config;

    public EventDatabase(Context context, StoreConfig config) {
        // Schema version 1; SQLiteOpenHelper runs onCreate the first time the database file is
        // opened.
        super(context, "events.db", null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT, payload BLOB)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER, name TEXT, value TEXT)");
        // The composite primary key keeps exactly one counter row for each source and reason pair.
        db.execSQL("CREATE TABLE dropped_events (log_source TEXT, reason TEXT, count INTEGER, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Up to limit events stored under exactly this context, oldest first, without metadata.
     */
    public ArrayList loadEvents(SQLiteDatabase db, EventBuilder context, int limit) {
        String backend = context.backendName;
        // Priority is matched by ordinal, so reordering the Priority enum changes which stored
        // rows match.
        String priority = String.valueOf(context.priority.ordinal());
        // Null extras must be matched with IS NULL, since "= ?" never matches NULL in SQL;
        // non-null extras are compared in their Base64 form.
        Cursor cursor = context.extras == null
                ? db.query("events", new String[]{"_id", "payload"}, "backend_name = ? AND priority = ? AND extras IS NULL",
                        new String[]{backend, priority}, null, null, "_id", String.valueOf(limit))
                : db.query("events", new String[]{"_id", "payload"}, "backend_name = ? AND priority = ? AND extras = ?",
                        new String[]{backend, priority, Base64.encodeToString(context.extras, Base64.NO_WRAP)}, null, null, "_id", String.valueOf(limit));
        ArrayList events = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                // Each event gets an empty metadata map, and every returned StoredEvent shares the
                // same context object.
                events.add(new StoredEvent(cursor.getLong(0), context, new EventRecord(cursor.getBlob(1), new HashMap<>())));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return events;
    }

    /**
     * Numeric ids as an SQL list, e.g. "(3,7)".
     */
    public static String toIdList(Iterable ids) {
        // An empty iterable gives "()"; an element that is not a Number throws ClassCastException.
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            // A length above 1 means at least one id already follows the opening parenthesis.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(((Number) id).longValue());
        }
        return sb.append(')').toString();
    }

    /**
     * Adds count to the events dropped from logSource for reason.
     */
    public void recordDroppedEvent(long count, DropReason reason, String logSource) {
        SQLiteDatabase db = getDatabase();
        // Creates the row with count 0 if it is missing, so the UPDATE always has a row to add to.
        // For example, calls with counts 2 and then 3 for the same pair leave 5.
        db.execSQL("INSERT OR IGNORE INTO dropped_events VALUES (?, ?, 0)", new Object[]{logSource, reason.name()});
        db.execSQL("UPDATE dropped_events SET count = count + ? WHERE log_source = ? AND reason = ?", new Object[]{count, logSource, reason.name()});
    }
}
