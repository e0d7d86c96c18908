/*
 * Stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase): a location in the
 * in-memory tree. Members keep the names the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null);
    }

    /** child: the key may be a slash path. */
    public DatabaseReference a(String key) {
        return new DatabaseReference(db, FirebaseDatabase.split(path, key));
    }

    public DatabaseReference child(String key) {
        return a(key);
    }

    /** push: a child with a new unique, time-ordered key. */
    public DatabaseReference a() {
        return a(db.pushKey());
    }

    /** setValue: null removes. */
    public void a(Object value) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        paths.add(path);
        values.add(value);
        db.write(paths, values);
    }

    public void setValue(Object value) {
        a(value);
    }

    /** updateChildren: each key, a slash path under this location, is set to its value. */
    public void a(Map<String, Object> children) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            paths.add(FirebaseDatabase.split(path, entry.getKey()));
            values.add(entry.getValue());
        }
        db.write(paths, values);
    }

    /** removeValue */
    public void b() {
        a((Object) null);
    }

    /** getParent: null at the root. */
    public DatabaseReference c() {
        return path.isEmpty() ? null : new DatabaseReference(db, path.subList(0, path.size() - 1));
    }

    /** getKey: null at the root. */
    public String d() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** keepSynced: the whole tree is local already. */
    public void e() {
    }
}
