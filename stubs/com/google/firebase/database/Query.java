// Stand-in for Firebase Realtime Database: a small in-memory tree, own code written for this app.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A read of one path, optionally narrowed to the children whose child orderBy equals a value. */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final String equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderBy, boolean filtered, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    /**
     * In this stub the children stay in key order; Firebase orders them by this child's value.
     */
    public Query orderByChild(String name) {
        return new Query(database, path, name, false, null);
    }

    /**
     * Only a String value is taken here; Firebase also has overloads for numbers and booleans.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** Stops calling the listener, wherever it was added. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (filtered) {
            TreeMap<String, Object> matches = new TreeMap<>();
            if (value instanceof Map && equalValue != null) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    Object child = entry.getValue();
                    if (child instanceof Map && equalValue.equals(((Map<?, ?>) child).get(orderBy))) {
                        matches.put(entry.getKey().toString(), child);
                    }
                }
            }
            value = matches.isEmpty() ? null : matches;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }
}
