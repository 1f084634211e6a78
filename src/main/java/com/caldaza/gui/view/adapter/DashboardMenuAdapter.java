/*
 * Binds each ItemMenuDashboard to a row inflated from one of two layouts and loads its icon
 * through Glide. The list is held by reference, so changes to its items show once the rows are
 * bound again.
 */
package com.caldaza.gui.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caldaza.R;
import com.caldaza.model.ItemMenuDashboard;

import java.util.List;

/** Dashboard menu rows: icon (active icon when selected), title, badge dot, selected background. */
public class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.MenuHolder> {
    private final List<ItemMenuDashboard> items;
    private final Activity activity;
    private final boolean wide;

    public DashboardMenuAdapter(List<ItemMenuDashboard> items, Activity activity, boolean isLandscape, boolean isTabletSize) {
        this.items = items;
        this.activity = activity;
        // One flag decides the layout: landscape or tablet size picks the wide row, and only a
        // portrait phone gets the narrow one.
        this.wide = isLandscape || isTabletSize;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = wide ? R.layout.dashboard_menu_item_wide : R.layout.dashboard_menu_item;
        return new MenuHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        ItemMenuDashboard item = items.get(position);
        holder.title.setText(item.getTitle_menu());
        // The active icon is used only for a selected item with a non-empty active url. A selected
        // item without one, and every unselected item, falls back to urlIcon.
        String icon = item.isClick() && !TextUtils.isEmpty(item.getUrlIconActive()) ? item.getUrlIconActive() : item.getUrlIcon();
        Glide.with(activity).load(icon).into(holder.icon);
        holder.badge.setVisibility(item.isHasNtf() ? View.VISIBLE : View.GONE);
        // The selected state is what lets the row's background show that the row is selected.
        holder.itemView.setSelected(item.isClick());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View badge;

        MenuHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.dashboard_menu_icon);
            title = view.findViewById(R.id.dashboard_menu_title);
            badge = view.findViewById(R.id.dashboard_menu_badge);
        }
    }
}
