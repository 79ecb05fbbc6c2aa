/*
 * An immutable pair of an activity's result code and its Intent, stored as given, null included.
 */
package result;

import android.content.Intent;

/** A result code with its data, as an activity returns it. */
public final class ActivityResultData {
    public final int resultCode;
    public final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
