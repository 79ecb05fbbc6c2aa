/*
 * Callbacks that a menu presenter sends to whoever listens for menu lifecycle changes.
 */
package menu;

/** Told when a presented menu closes or opens a sub-menu. */
public interface PresenterCallback {
    void onMenuClosed(MenuModel menu, boolean allMenusAreClosing);

    boolean onSubMenuOpened(MenuModel subMenu);
}
