/*
 * Listener interface for a menu's mode changes and item selections.
 */
package menu;

import android.view.MenuItem;

/** Told when a menu's mode changes or one of its items is selected. */
public interface MenuStateCallback {
    void onModeChanged(MenuModel menu);

    boolean onItemSelected(MenuModel menu, MenuItem item);
}
