/*
 * In-process event bus: add pushes any object into one publish subject, and get returns that
 * stream narrowed to one class, so a subscriber sees only items added after it subscribes.
 * getInstance lazily builds a single shared store.
 */
package com.brivalio.hdsec.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class ObjectStore {

    private volatile static ObjectStore instance;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to threads
     * that skip the lock.
     */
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

    private final Subject<Object, Object> store;

    private final Map<Class<?>, Object> classValues;

    public ObjectStore() {
        // SerializedSubject lets add be called from several threads without overlapping onNext
        // calls.
        store = new SerializedSubject<>(PublishSubject.create());
        classValues = new ConcurrentHashMap<>();
    }

    public void add(Object object) {
        store.onNext(object);
    }

    public <T> Observable<T> get(Class<T> classType) {
        return store.ofType(classType);
    }

    public void clear() {
        synchronized (classValues) {
            classValues.clear();
        }
    }
}
