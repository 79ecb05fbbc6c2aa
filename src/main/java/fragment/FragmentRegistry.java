/*
 * Fragment manager state: a deque of pending launches for result, and a store whose first value
 * maps each who to its fragment.
 */
package fragment;

import holders.ValueHolder;

import java.util.ArrayDeque;
import java.util.Map;

/** A fragment manager: its launches for result, newest last, and its fragment store. */
public final class FragmentRegistry {
    public final ArrayDeque<LaunchedFragment> launchedFragments = new ArrayDeque<>();
    public final ValueHolder fragmentStore;

    public FragmentRegistry(ValueHolder fragmentStore) {
        this.fragmentStore = fragmentStore;
    }

    /** Tells every fragment in the store. */
    public void dispatchUpdate() {
        // fragmentStore.first must be a Map of FragmentNode values, or the casts throw
        // ClassCastException.
        for (Object fragment : ((Map) fragmentStore.first).values()) {
            ((FragmentNode) fragment).onUpdate();
        }
    }
}
