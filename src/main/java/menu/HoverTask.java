/*
 * Deferred hover handler that updates the cascade for one item.
 */
package menu;

import app.bridge.BridgeHolder;

/** Posted on hover: closes the deeper menu that shows, then opens the hovered item's sub-menu. */
public final class HoverTask implements Runnable {
    final ShownMenu next;
    final MenuItemModel item;
    final MenuModel menu;

    public HoverTask(BridgeHolder popup, ShownMenu next, MenuItemModel item, MenuModel menu) {
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            // Passes allMenusAreClosing as false to that menu's presenters.
            next.menu.close(false);
        }
        // Disabled items and items without a sub-menu only close the deeper menu. Calling
        // performItemAction for them would close the whole menu instead.
        if (item.enabled && item.subMenu != null) {
            menu.performItemAction(item);
        }
    }
}
