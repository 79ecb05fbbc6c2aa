/*
 * Callbacks that a fragment manager invokes on its fragments: activity results and updates.
 */
package fragment;

import android.content.Intent;

/** A fragment as its manager calls it. */
public interface FragmentNode {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The manager dispatched an update (its host stopped). */
    void onUpdate();
}
