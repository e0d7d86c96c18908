/*
 * Stand-in for the Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of the data at
 * a location when it was read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    /** child: the key may be a slash path. */
    public DataSnapshot child(String key) {
        Object child = value;
        for (String segment : FirebaseDatabase.split(new ArrayList<String>(), key)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(segment) : null;
        }
        return new DataSnapshot(ref.child(key), child);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** The children, in the order of the query that read them. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    /** Null when there is no data; a mismatched type throws DatabaseException. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            // Any value becomes its String.valueOf text, so a stored Long 5 gives "5"; the SDK
            // throws DatabaseException for a non-string value.
            return (T) String.valueOf(value);
        }
        if (type == Long.class && value instanceof Number) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        if (type == Integer.class && value instanceof Number) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (type == Double.class && value instanceof Number) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }
        if (type.isInstance(value)) {
            return (T) FirebaseDatabase.copy(value);
        }
        if (value instanceof Map) {
            return FirebaseDatabase.MAPPER.convertValue(value, type);
        }
        throw new DatabaseException("Failed to convert " + value.getClass().getName() + " to " + type.getName());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
