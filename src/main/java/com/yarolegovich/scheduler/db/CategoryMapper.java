/*
 * Converts a Category to and from a database row with the columns _id, NAME, COLOR, C_ORDER and
 * ICON.
 */
package com.yarolegovich.scheduler.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.sqlite.mapping.Mapper;

public class CategoryMapper implements Mapper<Category> {

    @Override
    public ContentValues toContentValues(Category object) {
        ContentValues result = new ContentValues();
        result.put("_id", object.getId());
        result.put("NAME", object.getName());
        result.put("COLOR", object.getColor());
        result.put("C_ORDER", object.getOrder());
        // The icon is stored as its enum ordinal, so reordering or inserting FontAwesome.Icon
        // constants changes which icon existing rows load.
        result.put("ICON", object.getIcon().ordinal());
        return result;
    }

    @Override
    public Category fromCursor(Cursor c) {
        Category cat = new Category();
        cat.setId(c.getInt(c.getColumnIndex("_id")));
        cat.setName(c.getString(c.getColumnIndex("NAME")));
        cat.setColor(c.getInt(c.getColumnIndex("COLOR")));
        // Reverses the ordinal mapping; a stored number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        cat.setIcon(FontAwesome.Icon.values()[c.getInt(c.getColumnIndex("ICON"))]);
        cat.setOrder(c.getInt(c.getColumnIndex("C_ORDER")));
        return cat;
    }
}
