/*
 * Keeps a process-wide key-to-object map behind a lazily created shared instance; put with a null
 * value removes the key, so get returns null both for absent keys and for keys cleared that way.
 */
package com.brivalio.hdsec.util;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    private Map<String, Object> cache;
    private static DataCache instance;

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }

        return instance;
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public DataCache() {
        cache = new HashMap<>();
    }
}
