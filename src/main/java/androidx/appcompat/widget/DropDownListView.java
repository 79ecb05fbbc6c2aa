/*
 * A plain ListView type that list popups create and expose as their list.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

/** The list view of a list popup. */
public final class DropDownListView extends ListView {
    public DropDownListView(Context context) {
        super(context);
    }
}
