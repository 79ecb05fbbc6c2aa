// Stand-in for AppCompat's ActionMenuItemView: a text view with its item h, item invoker k and popup callback m.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.widget.TextView;

import menu.MenuItemModel;

public class ActionMenuItemView extends TextView {
    public MenuItemModel h;
    public ItemInvoker k;
    public PopupCallback m;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}
