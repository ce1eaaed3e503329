/*
 * Supplies rows for an AdapterView from a list of Category objects. Each row shows the category's
 * icon and name over a background tinted with its color. A row view is inflated once, and its
 * child views are cached in a holder stored as the view's tag. Later binds reuse that holder.
 */
package com.yarolegovich.scheduler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsImageView;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.view.BezelImageView;

import java.util.List;

public class CategorySelectAdapter extends ArrayAdapter<Category> {

    public CategorySelectAdapter(Context context, List<Category> categories) {
        // The 0 layout id is not used by getView, which inflates item_category_select itself.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategorySelectViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_category_select, parent, false);
            holder = new CategorySelectViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was first inflated, so this cast
            // holds while only this adapter fills these views.
            holder = (CategorySelectViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        // The bound category is kept on the holder, so code that has the row view can read it back
        // through getTag().
        holder.category = category;
        holder.icon.setIcon(category.getIcon());
        holder.background.setColorFilter(category.getColor());
        holder.name.setText(category.getName());

        return convertView;
    }

    /**
     * Caches one row's three child views, so findViewById runs only when the row is first
     * inflated.
     */
    public class CategorySelectViewHolder {
        Category category;
        IconicsImageView icon;
        TextView name;
        BezelImageView background;

        public CategorySelectViewHolder(View item) {
            this.icon = (IconicsImageView) item.findViewById(R.id.category_icon);
            this.name = (TextView) item.findViewById(R.id.category_name);
            this.background = (BezelImageView) item.findViewById(R.id.bg);
        }
    }

}
