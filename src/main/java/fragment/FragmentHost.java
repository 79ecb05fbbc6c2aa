/*
 * Immutable link from a host to its fragment manager.
 */
package fragment;

/** Hosts a fragment manager. */
public final class FragmentHost {
    public final FragmentRegistry manager;

    public FragmentHost(FragmentRegistry manager) {
        this.manager = manager;
    }
}
