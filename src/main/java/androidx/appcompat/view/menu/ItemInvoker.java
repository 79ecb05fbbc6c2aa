/*
 * Callback through which a view passes its menu item on to be performed.
 */
package androidx.appcompat.view.menu;

import menu.MenuItemModel;

/** Invokes a menu item; true when the item was handled. */
public interface ItemInvoker {
    boolean invokeItem(MenuItemModel item);
}
