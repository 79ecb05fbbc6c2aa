/*
 * Keeps a final reference to the TextView it was created for.
 */
package textview;

import android.widget.TextView;

/** Emoji support state for one TextView. */
public final class TextViewHelper {
    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
