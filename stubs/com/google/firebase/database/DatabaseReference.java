// Stand-in for a Firebase Database reference (com.google.firebase.database.DatabaseReference): an in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    static final class Node {
        final Map<String, Object> children = new LinkedHashMap<>();
    }

    private final FirebaseDatabase db;
    private final List<String> path = new ArrayList<>();

    DatabaseReference(FirebaseDatabase db, String p) {
        this.db = db;
        if (p != null) for (String s : p.split("/")) if (!s.isEmpty()) path.add(s);
    }

    /** Stores value at this path, in place of what was there. */
    public void setValue(Object value) {
        // The write is applied at once and returns nothing; the library's setValue returns a Task
        // that completes once the write is done.
        synchronized (db) {
            node(true);
            Node parent = db.root;
            for (String s : path.subList(0, path.size() - 1)) parent = (Node) parent.children.get(s);
            // A null value stays as a key mapped to null, so parent snapshots still list it; the
            // library removes the location instead.
            parent.children.put(path.get(path.size() - 1), convert(value));
        }
    }

    /** What is stored at this path: a Map of children for inner nodes, the value for leaves, or null. */
    public Object getValue() {
        synchronized (db) {
            if (path.isEmpty()) return snapshot(db.root);
            Node parent = db.root;
            for (int i = 0; i < path.size() - 1 && parent != null; i++) {
                Object o = parent.children.get(path.get(i));
                parent = o instanceof Node ? (Node) o : null;
            }
            if (parent == null) return null;
            Object o = parent.children.get(path.get(path.size() - 1));
            return o instanceof Node ? snapshot((Node) o) : o;
        }
    }

    private Node node(boolean create) {
        Node n = db.root;
        for (String s : path) {
            Object o = n.children.get(s);
            if (!(o instanceof Node)) {
                if (!create) return null;
                o = new Node();
                n.children.put(s, o);
            }
            n = (Node) o;
        }
        return n;
    }

    private static Map<String, Object> snapshot(Node n) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : n.children.entrySet())
            m.put(e.getKey(), e.getValue() instanceof Node ? snapshot((Node) e.getValue()) : e.getValue());
        return m;
    }

    /** Primitives/strings/maps are kept; other objects become a Map of their public fields. */
    private static Object convert(Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean) return v;
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), convert(e.getValue()));
            return m;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        // Only public fields are read; the library's mapper also reads getters.
        for (Field f : v.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try { m.put(f.getName(), convert(f.get(v))); } catch (IllegalAccessException ignored) { }
        }
        return m;
    }
}
