/*
 * Holds one final reference to the MenuModel that a cascading popup displays.
 */
package menu;

/** A menu that a cascading popup shows. */
public final class ShownMenu {
    public final MenuModel menu;

    public ShownMenu(MenuModel menu) {
        this.menu = menu;
    }
}
