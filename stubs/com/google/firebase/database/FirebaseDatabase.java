// Stand-in for Firebase Realtime Database: a small in-memory tree, own code written for this app.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the whole database as one tree (TreeMap inner nodes, String/Number/Boolean leaves) and
 * the value listeners. Listeners are called on the main thread.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /**
     * Firebase keeps data on its servers; this stub's tree lives only in this process and is gone
     * when the process ends.
     */
    private Object root;
    private long pushCount;
    private final List<Query> listenerQueries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> split(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    synchronized String nextPushKey() {
        pushCount++;
        // Firebase push keys are 20 characters made from the time and random bits; here the first
        // key is "-000000000001", the next "-000000000002".
        return String.format(java.util.Locale.US, "-%012d", pushCount);
    }

    /** A copy of the value at path, or null when nothing is stored there. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(segment);
        }
        return copy(node);
    }

    /** Replaces the node at path (null deletes it) and tells the listeners that it touches. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
        for (int i = 0; i < listenerQueries.size(); i++) {
            List<String> listened = listenerQueries.get(i).path;
            if (startsWith(path, listened) || startsWith(listened, path)) {
                deliver(listenerQueries.get(i), listeners.get(i));
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        listenerQueries.add(query);
        listeners.add(listener);
        deliver(query, listener);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listenerQueries.remove(i);
                listeners.remove(i);
            }
        }
    }

    /** Takes the query's data now and hands it to the listener on the main thread. */
    void deliver(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put(entry.getKey().toString(), copy(entry.getValue()));
        }
        return map;
    }

    /** Turns a value into tree form: leaves as they are, maps and beans into TreeMaps. */
    private static Object toTree(Object value) {
        // Numbers keep the type they were written with, so an int reads back as Integer; Firebase
        // gives numbers back as Long or Double.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey().toString(), child);
                }
            }
        } else {
            // A List has no such getters, so it becomes an empty map and writes nothing here;
            // Firebase stores a List as children "0", "1" and onward.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.length() > 3 && name.startsWith("get") && !name.equals("getClass")
                        && getter.getParameterTypes().length == 0 && !Modifier.isStatic(getter.getModifiers())) {
                    Object child;
                    try {
                        child = toTree(getter.invoke(value));
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Cannot read " + name, e);
                    }
                    if (child != null) {
                        map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), child);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
