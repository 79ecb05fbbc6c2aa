/*
 * A MenuModel that records its parent, so root lookups climb the chain of parents.
 */
package menu;

/** A menu opened from an item of parentMenu. */
public class SubMenuModel extends MenuModel {
    public final MenuModel parentMenu;

    public SubMenuModel(MenuModel parentMenu) {
        this.parentMenu = parentMenu;
    }

    @Override
    public MenuModel getRootMenu() {
        // Recurses through parentMenu, which must not be null.
        return parentMenu.getRootMenu();
    }
}
