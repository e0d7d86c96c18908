/*
 * Stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase): a location in the
 * in-memory tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null);
    }

    /** The key may be a slash path. */
    public DatabaseReference child(String key) {
        // Keys are unchecked; the SDK rejects '.', '#', '$', '[' and ']' in paths.
        return new DatabaseReference(db, FirebaseDatabase.split(path, key));
    }

    /** A child with a new unique, time-ordered key. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** Null removes. */
    public void setValue(Object value) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        paths.add(path);
        values.add(value);
        db.write(paths, values);
    }

    /** Each key, a slash path under this location, is set to its value. */
    public void updateChildren(Map<String, Object> children) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        // Unlike the SDK, overlapping keys like "a" and "a/b" are not rejected but written in map
        // order.
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            paths.add(FirebaseDatabase.split(path, entry.getKey()));
            values.add(entry.getValue());
        }
        db.write(paths, values);
    }

    public void removeValue() {
        setValue(null);
    }

    /** Null at the root. */
    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(db, path.subList(0, path.size() - 1));
    }

    /** Null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The whole tree is local already. */
    public void keepSynced(boolean keepSynced) {
    }
}
