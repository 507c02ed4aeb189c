package com.brivalio.hdsec.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import o.n.b;
import o.n.c;

public class ObjectStore {

    private volatile static ObjectStore instance;

    public static ObjectStore getInstance() {
        if (instance == null) {
            synchronized (ObjectStore.class){
                if(instance == null){
                    instance = new ObjectStore();
                }
            }
        }
        return instance;
    }

    private final c<Object, Object> store;

    private final Map<Class<?>, Object> classValues;

    public ObjectStore() {
        store = new b<>(o.n.a.e());
        classValues = new ConcurrentHashMap<>();
    }

    public void add(Object object) {
        store.a(object);
    }

    public <T> o.a<T> get(Class<T> classType) {
        return store.b(classType);
    }

    public void clear() {
        synchronized (classValues) {
            classValues.clear();
        }
    }
}
