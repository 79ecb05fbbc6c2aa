/*
 * Adapts a MenuModel's visible items to list rows. Every count and position lookup refilters
 * menu.items, so positions always index the current visible list. Each row is a TextView inflated
 * from itemLayout.
 */
package androidx.appcompat.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import menu.MenuItemModel;
import menu.MenuModel;

/** Rows (layout itemLayout) of the menu's visible items; forceShowIcon shows their icons. */
public final class MenuAdapter extends BaseAdapter {
    final MenuModel menu;
    final LayoutInflater inflater;
    public boolean forceShowIcon;
    final int itemLayout;

    public MenuAdapter(MenuModel menu, LayoutInflater inflater, boolean overflowOnly, int layout) {
        this.menu = menu;
        this.inflater = inflater;
        this.itemLayout = layout;
    }

    /**
     * Rebuilt on every call, so getCount and getItem each scan all items; hidden items are
     * skipped, so position 0 is the first visible item.
     */
    private ArrayList<MenuItemModel> visible() {
        ArrayList<MenuItemModel> items = new ArrayList<>();
        for (MenuItemModel item : menu.items) {
            if (item.visible) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return visible().size();
    }

    @Override
    public MenuItemModel getItem(int position) {
        return visible().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).enabled;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused as is; the cast assumes itemLayout's root is a TextView.
        TextView title = (TextView) (row != null ? row : inflater.inflate(itemLayout, parent, false));
        MenuItemModel item = getItem(position);
        title.setText(item.title);
        title.setEnabled(item.enabled);
        // The icon goes on the start side; passing null clears an icon left by a recycled row.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(forceShowIcon ? item.icon : null, null, null, null);
        return title;
    }
}
