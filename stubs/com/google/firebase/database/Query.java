/*
 * Stand-in for the Realtime Database's Query (see FirebaseDatabase): a location with an optional
 * orderByChild filter (startAt, endAt, equalTo).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final Object start;
    private final Object end;

    Query(FirebaseDatabase db, List<String> path, String orderBy, Object start, Object end) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, null, null);
    }

    /**
     * Only String bounds exist in this stub; the real Query also takes double and boolean bounds,
     * each with an optional key.
     */
    public Query startAt(String value) {
        return new Query(db, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, start, value);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        db.register(new FirebaseDatabase.Registration(this, listener) {
            @Override
            void changed() {
                final FirebaseDatabase.Registration registration = this;
                final DataSnapshot snapshot = snapshot();
                FirebaseDatabase.post(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onDataChange(snapshot);
                        }
                    }
                });
            }
        });
        return listener;
    }

    /** Added for each child present, then added, changed and removed. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        db.register(new FirebaseDatabase.Registration(this, listener) {
            private Map<String, Object> last = new LinkedHashMap<>();

            @Override
            void changed() {
                final FirebaseDatabase.Registration registration = this;
                Map<String, Object> now = children();
                final List<Runnable> events = new ArrayList<>();
                for (final Map.Entry<String, Object> old : last.entrySet()) {
                    if (!now.containsKey(old.getKey())) {
                        events.add(new Runnable() {
                            @Override
                            public void run() {
                                listener.onChildRemoved(child(old.getKey(), old.getValue()));
                            }
                        });
                    }
                }
                for (final Map.Entry<String, Object> entry : now.entrySet()) {
                    final Object before = last.get(entry.getKey());
                    // Only added, changed and removed are reported here, and onChildAdded and
                    // onChildChanged get no previous-child name; the real listener gets that name
                    // and also gets onChildMoved when a child's place in the order changes.
                    if (before == null || !before.equals(entry.getValue())) {
                        events.add(new Runnable() {
                            @Override
                            public void run() {
                                DataSnapshot snapshot = child(entry.getKey(), entry.getValue());
                                if (before == null) {
                                    listener.onChildAdded(snapshot);
                                } else {
                                    listener.onChildChanged(snapshot);
                                }
                            }
                        });
                    }
                }
                last = now;
                FirebaseDatabase.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Runnable event : events) {
                            if (registration.active) {
                                event.run();
                            }
                        }
                    }
                });
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unregister(listener);
    }

    DataSnapshot snapshot() {
        Object value = db.read(path);
        if (orderBy != null && value instanceof Map) {
            Map<String, Object> children = children();
            value = children.isEmpty() ? null : children;
        }
        return new DataSnapshot(new DatabaseReference(db, path), value);
    }

    private DataSnapshot child(String key, Object value) {
        return new DataSnapshot(new DatabaseReference(db, FirebaseDatabase.split(path, key)), value);
    }

    /** The children at this location that pass the filter, in query order. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children() {
        Object value = db.read(path);
        Map<String, Object> result = new LinkedHashMap<>();
        if (!(value instanceof Map)) {
            return result;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        // With no orderByChild, start and end are ignored here, unlike the real database, which
        // then filters startAt, endAt and equalTo by priority.
        if (orderBy != null) {
            final Map<String, Object> order = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : entries) {
                Object child = entry.getValue() instanceof Map ? ((Map<String, Object>) entry.getValue()).get(orderBy) : null;
                order.put(entry.getKey(), child);
            }
            List<Map.Entry<String, Object>> kept = new ArrayList<>();
            for (Map.Entry<String, Object> entry : entries) {
                Object child = order.get(entry.getKey());
                if ((start == null || compare(child, start) >= 0) && (end == null || compare(child, end) <= 0)) {
                    kept.add(entry);
                }
            }
            Collections.sort(kept, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = Query.compare(order.get(a.getKey()), order.get(b.getKey()));
                    // Ties fall back to plain string order of keys in this stub, unlike the real
                    // server, which puts keys that parse as 32-bit integers first, in numeric
                    // order.
                    return c != 0 ? c : a.getKey().compareTo(b.getKey());
                }
            });
            entries = kept;
        }
        for (Map.Entry<String, Object> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /** The server's order: null, false, true, numbers, strings, objects. */
    static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
