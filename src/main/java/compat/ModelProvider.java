/*
 * Looks up a ViewModel in a store by key. When the stored object is missing or of the wrong class,
 * it builds a new one with the factory and the extras and stores it under that key, replacing the
 * old one.
 */
package compat;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import extras.EmptyExtras;

import runtime.ClassReference;

/** Gives the model stored under a key, creating it through the factory the first time. */
public final class ModelProvider {
    private final ViewModelStore store;
    private final ViewModelProvider.Factory factory;
    private final EmptyExtras extras;

    public ModelProvider(ViewModelStore store, ViewModelProvider.Factory factory, EmptyExtras extras) {
        this.store = store;
        this.factory = factory;
        this.extras = extras;
    }

    public ViewModel get(ClassReference reference, String key) {
        ViewModel model = store.get(key);
        // isInstance is false for null, so a missing key also goes to the factory.
        if (reference.jClass.isInstance(model)) {
            return model;
        }
        model = factory.create(reference.jClass, extras);
        store.put(key, model);
        return model;
    }
}
