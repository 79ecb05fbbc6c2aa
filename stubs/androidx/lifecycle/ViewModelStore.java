// Stand-in for AndroidX's ViewModelStore: the models kept by key.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> map = new HashMap<>();

    public ViewModel get(String key) {
        return map.get(key);
    }

    public void put(String key, ViewModel model) {
        // A replaced model is not cleared, unlike AndroidX.
        map.put(key, model);
    }
}
