// Stand-in for Firebase Realtime Database: a small in-memory tree, own code written for this app.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data at one place as it was when read; a missing place has a null value. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The leaf value, a Map for an inner node, or null. */
    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String name = key;
        for (String segment : FirebaseDatabase.split(new ArrayList<String>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            name = segment;
        }
        return new DataSnapshot(name, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue()));
            }
        }
        return children;
    }

    /** Builds the class with its no-arg constructor and fills it through its one-argument setters. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        if (!(value instanceof Map)) {
            // Firebase throws DatabaseException when a value cannot be converted or the class
            // lacks a no-argument constructor; this stub throws IllegalArgumentException instead,
            // here and below.
            throw new IllegalArgumentException("Cannot convert " + value + " to " + type.getName());
        }
        try {
            T bean = type.getConstructor().newInstance();
            // Only public setters fill the object here; Firebase also fills public fields, so a
            // class that holds its data in fields comes back with them unset.
            for (Method setter : type.getMethods()) {
                String name = setter.getName();
                if (name.length() > 3 && name.startsWith("set") && setter.getParameterTypes().length == 1) {
                    Object stored = ((Map<?, ?>) value).get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                    if (stored != null) {
                        setter.invoke(bean, convert(stored, setter.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + type.getName(), e);
        }
    }

    private static Object convert(Object stored, Class<?> type) {
        if (type == String.class) {
            return stored.toString();
        }
        if (stored instanceof Number) {
            Number number = (Number) stored;
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
        }
        return stored;
    }
}
