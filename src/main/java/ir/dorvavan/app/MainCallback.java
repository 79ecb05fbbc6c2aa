/*
 * Packs several unrelated callbacks into one class; each interface method reads kind, target and
 * payload in its own way. onComplete either stores a push token and injects it into the WebView
 * (kind 0) or forwards an Intent. then removes a finished request from a registry. apply loads a
 * batch of stored events with their metadata inside a database call. execute deletes events or
 * records dropped counts. create returns an Android platform value or runs a wrapped factory
 * inside a trace section. Callers must pair kind, target and payload with the method that will
 * run, because each branch casts them to the types it expects.
 */
package ir.dorvavan.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;
import android.webkit.WebView;

import app.transport.EventBuilder;
import app.transport.EventRecord;
import app.transport.EventRecordBuilder;

import checks.ArgumentChecks;

import collection.CompactMap;

import com.google.firebase.FirebaseCommonRegistrar;

import components.ComponentContainer;
import components.ComponentDefinition;
import components.ComponentFactory;

import event.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import logging.DropReason;

import messaging.IntentHandler;
import messaging.RequestRegistry;

import org.json.JSONObject;

import platform.NamedValue;

import store.EventDatabase;
import store.Metadata;
import store.StoreConfig;
import store.StoreFunction;
import store.StoredEvent;

import support.ContextBuilder;
import support.ValueSelector;

import sync.GuardedBlock;

import tasks.CompletionListener;
import tasks.PendingTask;
import tasks.TaskContinuation;

import work.WorkScheduler;

public final class MainCallback implements CompletionListener, TaskContinuation, ComponentFactory, GuardedBlock, StoreFunction {
    /**
     * Only onComplete, execute and create compare it; then and apply ignore it.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public MainCallback(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onComplete(PendingTask pendingTask) {
        switch (this.kind) {
            case 0: {
                int i = MainActivity.defaultIndex;
                ArgumentChecks.checkNotNullParameter("task", pendingTask);
                // Saves the push token and hands it to the page.
                if (pendingTask.isSuccessful()) {
                    // The token is saved in the push preferences file, then JSON-quoted so it can
                    // go straight into script text as a string literal.
                    String token = (String) pendingTask.getResult();
                    ((MainActivity) this.target).getSharedPreferences("dorvavan_push", 0).edit().putString("latest_fcm_token", token).apply();
                    String quote = JSONObject.quote(token);
                    WebView webView = (WebView) this.payload;
                    if (webView != null) {
                        // Posted so the script runs on the WebView's thread. WebViewScript kind 2
                        // sets the page's token variable and calls the page's callback if one is
                        // defined.
                        webView.post(new WebViewScript(webView, quote, 2));
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                ((IntentHandler) this.target).handleIntent((Intent) this.payload);
                return;
        }
    }

    @Override
    public Object then(PendingTask pendingTask) {
        RequestRegistry registry = (RequestRegistry) this.target;
        String name = (String) this.payload;
        // Locks the registry so the removal cannot race other access to its pending-request map.
        // The task is returned unchanged, so a chained continuation sees the same result.
        synchronized (registry) {
            ((CompactMap) registry.pendingRequests).remove(name);
        }
        return pendingTask;
    }

    @Override
    public Object apply(Object database) {
        SQLiteDatabase db = (SQLiteDatabase) database;
        EventDatabase eventDatabase = (EventDatabase) this.target;
        int batchSize = eventDatabase.config.loadBatchSize;
        EventBuilder eventBuilder = (EventBuilder) this.payload;
        // Starts with up to loadBatchSize events of the requested priority.
        ArrayList events = eventDatabase.loadEvents(db, eventBuilder, batchSize);
        // Fills the remaining batch with events of the other priorities.
        for (Priority priority : Priority.values()) {
            if (priority != eventBuilder.priority) {
                int size = events.size();
                StoreConfig config = eventDatabase.config;
                // Example: with loadBatchSize 100 and 70 events already loaded, the next priority
                // gets room for 30. Once room reaches 0, the loop stops.
                int room = config.loadBatchSize - size;
                if (room <= 0) {
                    break;
                }
                // Each other priority gets a context that copies the backend name and extras from
                // the request, so only the priority differs.
                ContextBuilder builder = EventBuilder.builder();
                builder.setBackendName(eventBuilder.backendName);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                builder.priority = priority;
                builder.extras = eventBuilder.extras;
                events.addAll(eventDatabase.loadEvents(db, builder.build(), room));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds a single IN clause from the loaded ids so all metadata comes back in one query;
        // ids 4, 9 and 12 give event_id IN (4,9,12).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sb.append(((StoredEvent) events.get(i)).id);
            if (i < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor cursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            // Groups name and value pairs into a set per event id. The finally block closes the
            // cursor even if reading throws.
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set set = (Set) hashMap.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(eventId, set);
                }
                set.add(new Metadata(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            long eventId = storedEvent.id;
            // Events that have metadata are rebuilt with those entries and replaced in place
            // through the iterator, which keeps the list order. Events without metadata are kept
            // as loaded.
            if (hashMap.containsKey(eventId)) {
                EventRecordBuilder recordBuilder = storedEvent.event.toBuilder();
                for (Metadata metadata : (Set<Metadata>) hashMap.get(eventId)) {
                    recordBuilder.addMetadata(metadata.name, metadata.value);
                }
                EventRecord record = recordBuilder.build();
                listIterator.set(new StoredEvent(eventId, storedEvent.context, record));
            }
        }
        return events;
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 5: {
                EventDatabase eventDatabase = (EventDatabase) ((WorkScheduler) this.target).eventStore;
                eventDatabase.getClass();
                Iterable iterable = (Iterable) this.payload;
                // Runs the delete only when at least one id is present, so an empty id list never
                // reaches the statement.
                if (iterable.iterator().hasNext()) {
                    String s = "DELETE FROM events WHERE _id in " + EventDatabase.toIdList(iterable);
                    eventDatabase.getDatabase().compileStatement(s).execute();
                }
                return null;
            }
            default: {
                WorkScheduler workScheduler = (WorkScheduler) this.target;
                workScheduler.getClass();
                // Each map entry pairs a name with a count, and every count is recorded as dropped
                // under the same drop reason.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.payload).entrySet()) {
                    long intValue = ((Integer) entry.getValue()).intValue();
                    DropReason reason = DropReason.INVALID_PAYLOD;
                    String str = (String) entry.getKey();
                    ((EventDatabase) workScheduler.metricsStore).recordDroppedEvent(intValue, reason, str);
                }
                return null;
            }
        }
    }

    @Override
    public Object create(ComponentContainer container) {
        switch (this.kind) {
            case 3: {
                Context context = (Context) container.get(Context.class);
                ValueSelector selector = (ValueSelector) this.payload;
                String str = null;
                // The selector's kind picks the value: 2 is the target SDK, 3 the minimum SDK, 4
                // the device type, and anything else the installer package. Each result is
                // returned with target as its name.
                switch (selector.kind) {
                    case 2:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            str = String.valueOf(applicationInfo.targetSdkVersion);
                        } else {
                            str = "";
                        }
                        return new NamedValue((String) this.target, str);
                    case 3:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        // minSdkVersion exists from API 24; the app runs from 23.
                        if (applicationInfo2 != null && Build.VERSION.SDK_INT >= 24) {
                            str = String.valueOf(applicationInfo2.minSdkVersion);
                        } else {
                            str = "";
                        }
                        return new NamedValue((String) this.target, str);
                    case 4:
                        int i = Build.VERSION.SDK_INT;
                        PackageManager packageManager = context.getPackageManager();
                        // Device features are checked in a fixed order, so a device that reports
                        // several gets the first match. The embedded check runs only from API 26,
                        // and a device with none of these features gets an empty string.
                        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
                            str = "tv";
                        } else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            str = "watch";
                        } else if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                        } else if (i >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            str = "embedded";
                        } else {
                            str = "";
                        }
                        return new NamedValue((String) this.target, str);
                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            str = FirebaseCommonRegistrar.safeValue(installerPackageName);
                        } else {
                            // An unknown installer yields an empty value rather than null.
                            str = "";
                        }
                        return new NamedValue((String) this.target, str);
                }
            }
            default: {
                String str2 = (String) this.target;
                ComponentDefinition definition = (ComponentDefinition) this.payload;
                try {
                    // Wraps the delegated factory call in a trace section named by target.
                    // endSection sits in finally so sections stay balanced even when creation
                    // throws.
                    Trace.beginSection(str2);
                    return definition.factory.create(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }
}
