/*
 * Model of a menu and the popups presenting it. Selecting an item either opens its sub-menu
 * through a showing presenter or closes the whole menu, and close fans out to every presenter.
 */
package menu;

import android.content.Context;

import java.util.ArrayList;

import androidx.appcompat.view.menu.MenuPopup;

/** A menu (title, items) and the popups presenting it: addMenuPresenter adds one, close closes them. */
public class MenuModel {
    public CharSequence title;
    public final ArrayList<MenuItemModel> items = new ArrayList<>();
    final ArrayList<MenuPopup> presenters = new ArrayList<>();
    /**
     * Re-entrancy guard for close, true only while presenters are being told.
     */
    boolean closing;

    public void addMenuPresenter(MenuPopup presenter, Context context) {
        presenters.add(presenter);
    }

    /** Tells every presenter the menu closes; a close from inside a close is ignored. */
    public final void close(boolean allMenusAreClosing) {
        if (closing) {
            return;
        }
        closing = true;
        // A presenter that calls close again during onCloseMenu returns at once, so each presenter
        // is told only once per close.
        for (MenuPopup presenter : presenters) {
            presenter.onCloseMenu(this, allMenusAreClosing);
        }
        closing = false;
    }

    public boolean hasVisibleItems() {
        for (MenuItemModel item : items) {
            if (item.visible) {
                return true;
            }
        }
        return false;
    }

    public MenuModel getRootMenu() {
        return this;
    }

    /**
     * An enabled item's sub-menu opens through the presenters still showing (a dismissed popup stays
     * listed but never shows again); any other item, or one none opens, closes all.
     */
    public void performItemAction(MenuItemModel item) {
        if (!item.enabled) {
            return;
        }
        boolean opened = false;
        if (item.subMenu != null) {
            for (MenuPopup presenter : presenters) {
                // The non-short-circuit |= keeps visiting every presenter, while && skips hidden
                // ones. For example, one hidden presenter plus one showing presenter that opens
                // the sub-menu gives true.
                opened |= presenter.isShowing() && presenter.onSubMenuSelected(item.subMenu);
            }
        }
        if (!opened) {
            close(true);
        }
    }
}
