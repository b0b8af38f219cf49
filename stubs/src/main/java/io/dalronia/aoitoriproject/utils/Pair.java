package io.dalronia.aoitoriproject.utils;

/** Stand-in for the aoitoriproject framework's Pair: a key with a changeable value. */
public class Pair<K, V> {
    private final K key;
    private V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
