/*
 * Category entity with an id, name, color, sort order and FontAwesome icon, stored through
 * CategoryMapper and sorted by CategoryComparator. Two shared constants stand for the
 * miscellaneous category with id 1 and for no category with id -1.
 */
package com.yarolegovich.scheduler.db.model;

import android.graphics.Color;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.yarolegovich.scheduler.db.CategoryComparator;
import com.yarolegovich.sqlite.model.Entity;

public class Category implements Entity, CategoryComparator.Orderable {

    /**
     * Task.getCategoryColor falls back to this color when a task has no category object, and
     * SchedulerDatabaseHelper seeds its name and color.
     */
    public static final Category miscellaneous = new Category(1, "Miscellaneous", Color.parseColor("#FFC107"));
    public static final Category noCategory = new Category(-1, "No category", Color.BLACK);

    private int id;

    private String name;

    private int color;

    private int order;

    /**
     * Default for categories built in code; CategoryMapper.fromCursor overwrites it with the
     * stored icon.
     */
    private FontAwesome.Icon icon = FontAwesome.Icon.faw_eye;

    public Category() {
    }

    /**
     * Leaves order at 0 and the icon at faw_eye.
     */
    public Category(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    public void setIcon(FontAwesome.Icon icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public FontAwesome.Icon getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the id alone, so a renamed or recolored copy still equals the stored
        // category.
        return o == null ? false :
                (o instanceof Category && ((Category) o).getId() == id);
    }

    @Override
    public String toString() {
        return "Category{" +
                "mId=" + id +
                ", mName='" + name + '\'' +
                ", mOrder=" + order +
                '}';
    }
}
