/*
 * Small typed value tree for talking to the cloud services. Leaf types wrap a string, an int or
 * bytes; Sequence holds an ordered list, and Dictionary maps string keys to values. The nested
 * String and Integer shadow the java.lang names inside this class, which is why java.lang is
 * written out in full.
 */
package com.ixnotec.dragon.toolkit.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed values exchanged with the cloud services: dictionaries, sequences, strings, integers and
 * bytes.
 */
public abstract class Data {

    public static final class String extends Data {
        public final java.lang.String value;

        public String(java.lang.String value) {
            this.value = value;
        }

        @Override
        public java.lang.String toString() {
            return value;
        }
    }

    public static final class Integer extends Data {
        public final int value;

        public Integer(int value) {
            this.value = value;
        }

        @Override
        public java.lang.String toString() {
            return java.lang.Integer.toString(value);
        }
    }

    public static final class Bytes extends Data {
        /**
         * Stored as given, not copied.
         */
        public final byte[] value;

        public Bytes(byte[] value) {
            this.value = value;
        }
    }

    public static final class Sequence extends Data {
        private final List<Data> items = new ArrayList<Data>();

        public void add(Data item) {
            items.add(item);
        }

        public int size() {
            return items.size();
        }

        public Data get(int index) {
            // Throws IndexOutOfBoundsException outside 0 to size()-1, as List.get does.
            return items.get(index);
        }
    }

    /**
     * Values by key, in insertion order. A getter returns null when the key is absent or holds
     * a value of another type.
     */
    public static final class Dictionary extends Data {
        /**
         * LinkedHashMap keeps first-insertion order, so replacing a key's value does not move it.
         */
        private final Map<java.lang.String, Data> entries = new LinkedHashMap<java.lang.String, Data>();

        public void put(java.lang.String key, Data value) {
            entries.put(key, value);
        }

        public void put(java.lang.String key, java.lang.String value) {
            // The overloads wrap plain values, so a null string is stored as a wrapper holding
            // null rather than as null.
            put(key, new String(value));
        }

        public void put(java.lang.String key, int value) {
            put(key, new Integer(value));
        }

        public void put(java.lang.String key, byte[] value) {
            put(key, new Bytes(value));
        }

        private <T extends Data> T get(java.lang.String key, Class<T> type) {
            Data value = entries.get(key);
            // isInstance is false for null, so a missing key and a value of another type both give
            // null. For example, getInteger on a key holding a String returns null.
            return type.isInstance(value) ? type.cast(value) : null;
        }

        public String getString(java.lang.String key) {
            return get(key, String.class);
        }

        public Integer getInteger(java.lang.String key) {
            return get(key, Integer.class);
        }

        public Bytes getBytes(java.lang.String key) {
            return get(key, Bytes.class);
        }

        public Sequence getSequence(java.lang.String key) {
            return get(key, Sequence.class);
        }

        public Dictionary getDictionary(java.lang.String key) {
            return get(key, Dictionary.class);
        }
    }
}
