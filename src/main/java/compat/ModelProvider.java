package compat;

import androidx.lifecycle.M_2;
import androidx.lifecycle.N_2;
import androidx.lifecycle.O_2;

import extras.EmptyExtras;

import runtime.ClassReference;

/** Gives the model stored under a key, creating it through the factory the first time. */
public final class ModelProvider {
    private final O_2 store;
    private final N_2 factory;
    private final EmptyExtras extras;

    public ModelProvider(O_2 store, N_2 factory, EmptyExtras extras) {
        this.store = store;
        this.factory = factory;
        this.extras = extras;
    }

    public M_2 get(ClassReference reference, String key) {
        M_2 model = store.get(key);
        if (reference.jClass.isInstance(model)) {
            return model;
        }
        model = factory.create(reference.jClass, extras);
        store.put(key, model);
        return model;
    }
}
