package j;

import menu.MenuItemModel;

/** Invokes a menu item; true when the item was handled. */
public interface m_2 {
    boolean b(MenuItemModel item);
}
