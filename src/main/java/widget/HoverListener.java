/*
 * Receives pointer enter and exit events for one item, together with the menu that holds it.
 */
package widget;

import menu.MenuItemModel;
import menu.MenuModel;

/** Told when the pointer enters or leaves an item of a shown menu. */
public interface HoverListener {
    void onHoverEnter(MenuModel menu, MenuItemModel item);

    void onHoverExit(MenuModel menu, MenuItemModel item);
}
