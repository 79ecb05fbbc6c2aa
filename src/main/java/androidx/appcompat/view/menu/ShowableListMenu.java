/*
 * Lets forwarding listeners and helpers show, test or close a list popup without knowing its type.
 */
package androidx.appcompat.view.menu;

import androidx.appcompat.widget.DropDownListView;

/** A popup showing a list: f() shows it, isShowing() tells whether it shows, getListView() is its list. */
public interface ShowableListMenu {
    boolean isShowing();

    void f();

    void dismiss();

    DropDownListView getListView();
}
