package androidx.appcompat.view.menu;

import androidx.appcompat.widget.DropDownListView;

/** A popup showing a list: f() shows it, b() tells whether it shows, j() is its list. */
public interface ShowableListMenu {
    boolean b();

    void f();

    void dismiss();

    DropDownListView j();
}
