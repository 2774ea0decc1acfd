/*
 * A serializable map from non-empty string keys to values, wrapping a java.util.HashMap. put sorts
 * each value by its runtime class into Integer, Boolean, non-empty String or SerializeBean, stores
 * it through a matching private helper, and records the kind in tType. Any other value type is
 * rejected with IllegalArgumentException.
 */
package com.dornemex.cheetah.core.util;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.Serializable;
import com.dornemex.cheetah.core.io.SerializeBean;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class HashMap<V> extends SerializeBean {
    public static final int BEAN_ID = Serializable.SerializeType.Map.getTypeNumber();

    private java.util.HashMap<String, Object> inMap = new java.util.HashMap<String, Object>();
    /**
     * Holds the kind of the most recent Integer, Boolean or String put; putting a SerializeBean
     * leaves it unchanged.
     */
    private Serializable.SerializeType tType = Serializable.SerializeType.Object;

    public HashMap() {
        // beanId is the inherited field that tags this bean with the Map type number.
        beanId = BEAN_ID;
    }

    private void putBoolean(String key, Boolean value) {
        Assert.notEmpty(key);
        Assert.notNull(value);
        inMap.put(key, value);
    }

    private void putInt(String key, Integer value) {
        Assert.notEmpty(key);
        Assert.notNull(value);
        inMap.put(key, value);
    }

    private void putObject(String key, Object object) {
        Assert.notEmpty(key);
        Assert.notNull(object);
        if (object instanceof SerializeBean) {
            inMap.put(key, object);
        } else {
            throw new IllegalArgumentException("object must be extends SerializeBean in putObject(obj).");
        }
    }

    private void putString(String key, String value) {
        Assert.notEmpty(key);
        // An empty string is rejected here as well as a null one, so "" can never be stored as a
        // value.
        Assert.notEmpty(value);
        inMap.put(key, value);
    }

    /**
     * Returns the inner map's live view, so removals through it change this map.
     */
    public Set<Map.Entry<String, Object>> entrySet() {
        return inMap.entrySet();
    }

    public Set<String> keySet() {
        return inMap.keySet();
    }

    public void put(String key, V value) {
        Assert.notNull(value);
        Class<?> clazz = value.getClass();
        if (clazz == Integer.class) {
            // The value is re-parsed from its own text, which gives back the same int, e.g. "42"
            // becomes 42.
            int valueInt = Integer.parseInt(value.toString());
            putInt(key, valueInt);

            tType = Serializable.SerializeType.Integer;
        } else if (clazz == Boolean.class) {
            boolean valueBoolean = Boolean.valueOf(value.toString());
            putBoolean(key, valueBoolean);

            tType = Serializable.SerializeType.Boolean;
        } else if (clazz.isPrimitive()) {
            // Error
            throw new IllegalArgumentException("Unsupported argument type: " + clazz);
        } else {
            if (value instanceof String) {
                putString(key, value.toString());

                tType = Serializable.SerializeType.String;
            } else {
                // Anything that is not a SerializeBean, such as a Long, fails inside putObject
                // with IllegalArgumentException.
                putObject(key, value);
            }
        }
    }

    public int size() {
        return inMap.size();
    }

    @SuppressWarnings("unchecked")
    public Collection<V> values() {
        // The unchecked cast trusts the caller's V; the returned collection is backed by the inner
        // map.
        return (Collection<V>) inMap.values();
    }

    @Override
    public void deserialize(InputChannel in) {

    }

    @Override
    public void serialize(OutputChannel out) {
    }

}
