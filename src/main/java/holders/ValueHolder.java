/*
 * Immutable untyped four-value tuple that can also serve as a fragment store.
 */
package holders;

import fragment.FragmentNode;

import java.util.Map;

/**
 * Up to four values carried together.
 */
public final class ValueHolder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ValueHolder(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /** As a fragment store, first maps each active fragment's who to its FragmentNode. */
    public FragmentNode findByWho(String who) {
        // Returns null for an unknown who. First must be a Map, or this throws ClassCastException.
        return (FragmentNode) ((Map) first).get(who);
    }
}
