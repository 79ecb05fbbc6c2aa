// Stand-in for AppCompat's ActionMenuItemView: a text view with its item, item invoker and popup callback.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.widget.TextView;

import menu.MenuItemModel;

public class ActionMenuItemView extends TextView {
    public MenuItemModel itemData;
    public ItemInvoker itemInvoker;
    public PopupCallback popupCallback;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}
