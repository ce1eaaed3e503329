/*
 * Shows every FontAwesome icon in a RecyclerView and passes the icon of a tapped row to a
 * callback. The item count is the number of enum constants. Each bind records its icon on the
 * holder. The holder's click listener is set once at creation and reports whatever icon the holder
 * was last bound to.
 */
package com.yarolegovich.scheduler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.util.ValueConsumer;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    /**
     * values() builds a new array on each call, so one copy is kept here. Position i shows the
     * i-th declared constant.
     */
    private FontAwesome.Icon[] icons = FontAwesome.Icon.values();
    private ValueConsumer<FontAwesome.Icon> callback;

    public IconAdapter(ValueConsumer<FontAwesome.Icon> callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new IconViewHolder(inflater.inflate(R.layout.item_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        // The holder's icon must be rewritten on every bind because holders are reused for other
        // positions, and onClick reads this field.
        FontAwesome.Icon icon = holder.icon = icons[position];
        holder.iconView.setIcon(icon);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome.Icon icon;
        IconicsImageView iconView;

        public IconViewHolder(View itemView) {
            super(itemView);
            this.iconView = (IconicsImageView) itemView.findViewById(R.id.icon);
            // One listener per holder, registered at creation. The icon it reports comes from the
            // latest bind, not from the position the holder was created for.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            callback.accept(icon);
        }
    }
}
