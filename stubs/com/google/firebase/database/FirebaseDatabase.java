/*
 * Stand-in for the Firebase Realtime Database (Google's server, not available here): a small
 * working replacement holding one in-memory JSON tree for the process. Writes normalise values as
 * the server does (integers to Long, beans to maps, ServerValue.TIMESTAMP to the current time,
 * null or empty maps delete) and notify the listeners whose location the write touches, on the
 * main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Keys sort as plain Strings, so "10" comes before "2"; the server puts keys that parse as
     * 32-bit integers first, in numeric order.
     */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private long pushCounter;

    public static FirebaseDatabase getInstance(FirebaseApp app, String url) {
        // Both arguments are ignored: every app and URL gets this one in-memory database.
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(new ArrayList<String>(), path));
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

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return copy(node);
    }

    /** Writes every (path, value) pair, then notifies once. */
    synchronized void write(List<List<String>> paths, List<Object> values) {
        for (int i = 0; i < paths.size(); i++) {
            put(paths.get(i), normalize(values.get(i)));
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            for (List<String> path : paths) {
                if (related(registration.query.path, path)) {
                    registration.changed();
                    break;
                }
            }
        }
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        long count = ++pushCounter;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        // The last 12 characters count pushes in this process instead of the SDK's random ones, so
        // keys made in one millisecond still sort in push order.
        for (int i = 19; i >= 8; i--) {
            key[i] = PUSH_CHARS.charAt((int) (count % 64));
            count /= 64;
        }
        return new String(key);
    }

    synchronized void register(Registration registration) {
        registrations.add(registration);
        registration.changed();
    }

    synchronized void unregister(Object listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.owner == listener) {
                registration.active = false;
                it.remove();
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        Map<String, Object> node = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (int i = 0; i < path.size() - 1; i++) {
            Object child = node.get(path.get(i));
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>();
                node.put(path.get(i), child);
            }
            parents.add(node);
            node = (Map<String, Object>) child;
        }
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
            // Empty parents disappear, as on the server.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(last, value);
        }
    }

    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<Object, Object> map = (Map<Object, Object>) value;
            // Any map with a ".sv" key becomes the device's current time, whatever it asks for;
            // the server uses its own clock and also supports increments.
            if (map.containsKey(".sv")) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> result = new TreeMap<>();
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    result.put(String.valueOf(entry.getKey()), child);
                }
            }
            return result.isEmpty() ? null : result;
        }
        if (value instanceof List) {
            TreeMap<String, Object> result = new TreeMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                result.put(String.valueOf(i), list.get(i));
            }
            return normalize(result);
        }
        return normalize(MAPPER.convertValue(value, Map.class));
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> result = new TreeMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                result.put(entry.getKey(), copy(entry.getValue()));
            }
            return result;
        }
        return value;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** A listener added to a location, told about changes until it is removed. */
    abstract static class Registration {
        final Query query;
        final Object owner;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.owner = listener;
        }

        /** Called under the database lock after a write that touches the location. */
        abstract void changed();
    }
}
