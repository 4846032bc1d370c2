// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served here):
// a path into the one in-memory tree of FirebaseDatabase. Only the members this project calls.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.split(path, pathString));
    }

    public DatabaseReference getRef() {
        return this;
    }

    /** Strings, numbers, booleans, maps and objects' public fields; null removes. */
    public Task<Void> setValue(Object value) {
        // The task is already complete here because the write lands in memory at once; in Firebase
        // it completes only when the server confirms the write.
        return database.write(Collections.singletonMap(path, value));
    }

    /** Each key is a path relative to this one; all are written before listeners hear of it. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            updates.put(FirebaseDatabase.split(path, entry.getKey()), entry.getValue());
        }
        return database.write(updates);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Hears the current value, then again after every change to it, on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
