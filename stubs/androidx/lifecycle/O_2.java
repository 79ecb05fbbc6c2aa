// Stand-in for AndroidX's ViewModelStore: the models kept by key.
package androidx.lifecycle;

import java.util.HashMap;

public class O_2 {
    private final HashMap<String, M_2> map = new HashMap<>();

    public M_2 get(String key) {
        return map.get(key);
    }

    public void put(String key, M_2 model) {
        map.put(key, model);
    }
}
