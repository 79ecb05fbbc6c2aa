package k;

import android.content.Context;
import android.widget.ListView;

/** The list view of a list popup. */
public final class s0_2 extends ListView {
    public s0_2(Context context) {
        super(context);
    }
}
