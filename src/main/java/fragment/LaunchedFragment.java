/*
 * Immutable record queued in FragmentRegistry.launchedFragments that pairs a fragment's who with
 * its request code.
 */
package fragment;

/** A launch for result: the launching fragment's who and its request code. */
public final class LaunchedFragment {
    public final String who;
    public final int requestCode;

    public LaunchedFragment(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }
}
