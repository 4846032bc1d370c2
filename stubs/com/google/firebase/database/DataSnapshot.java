// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database is not served here): a copy
// of one node of the in-memory tree at the time of a change. Only the members this project calls.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    /** A TreeMap in key order for a node, a String, Long, Double or Boolean for a leaf, null for none. */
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

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.split(new ArrayList<String>(), path);
        Object node = value;
        for (String k : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), node);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** A Map for a node, String / Long / Double / Boolean for a leaf, null when nothing is there. */
    public Object getValue() {
        // Always gives a Map for a node here, whereas Firebase returns a List for a node whose
        // keys are integers filling more than half of the range from 0 to the largest key.
        return plain(value);
    }

    /** String, Long, Integer, Double, Boolean, or a class with a no-argument constructor and public fields. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        @SuppressWarnings("unchecked")
        T result = (T) convert(value, valueType);
        return result;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static Object convert(Object node, Class<?> type) {
        if (type == Object.class || (type == Map.class && node instanceof Map)) return plain(node);
        if (type == String.class && node instanceof String) return node;
        if ((type == Boolean.class || type == boolean.class) && node instanceof Boolean) return node;
        if (node instanceof Number) {
            Number number = (Number) node;
            if (type == Long.class || type == long.class) return number.longValue();
            if (type == Integer.class || type == int.class) return number.intValue();
            if (type == Double.class || type == double.class) return number.doubleValue();
            if (type == Float.class || type == float.class) return number.floatValue();
        }
        if (!(node instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName()
                    + " to " + type.getName());
        }
        try {
            Object result = type.getDeclaredConstructor().newInstance();
            Map<?, ?> map = (Map<?, ?>) node;
            // Fills public fields only; Firebase's own class mapper also uses public setters.
            for (Field field : FirebaseDatabase.publicFields(type)) {
                if (map.containsKey(field.getName())) {
                    field.set(result, convert(map.get(field.getName()), field.getType()));
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be made from a snapshot: " + e);
        }
    }
}
