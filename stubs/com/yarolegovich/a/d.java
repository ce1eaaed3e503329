// Stand-in for the app maker's dialog library, written from its callers in this app.
package com.yarolegovich.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Info dialog with an optional OK button. Given an id, it is shown once: after that the
 * "ld_dont_show" preferences hold the id as true and it is not shown again.
 */
public class d extends a<d> {

    private int okText;
    private int id;

    public d(Context context) {
        super(context);
    }

    public d j(int okText) {
        this.okText = okText;
        return this;
    }

    public d i(int id) {
        this.id = id;
        return this;
    }

    @Override
    public Dialog b() {
        SharedPreferences dontShow = context.getSharedPreferences("ld_dont_show", Context.MODE_PRIVATE);
        if (id != 0) {
            if (dontShow.getBoolean(String.valueOf(id), false)) {
                return null;
            }
            dontShow.edit().putBoolean(String.valueOf(id), true).apply();
        }
        return super.b();
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        if (okText != 0) {
            builder.setPositiveButton(okText, null);
        }
    }
}
