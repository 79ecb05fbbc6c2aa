/*
 * Menu row data. The constructor appends the item to its menu's list, so items keep their creation
 * order.
 */
package menu;

import android.graphics.drawable.Drawable;

/** One item of menu: its row (title, icon) and the sub-menu it opens, if any. */
public final class MenuItemModel {
    public final MenuModel menu;
    public final CharSequence title;
    public Drawable icon;
    /**
     * Defaults to visible and enabled; hasVisibleItems and performItemAction read these flags.
     */
    public boolean visible = true;
    public boolean enabled = true;
    public SubMenuModel subMenu;

    public MenuItemModel(MenuModel menu, CharSequence title) {
        this.menu = menu;
        this.title = title;
        menu.items.add(this);
    }
}
