// Stand-in for the app maker's dialog library, written from its callers in this app.
package com.yarolegovich.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Custom-view dialog: inflates its layout, hands the view to the configurator, closes on d().
 */
public class c extends a<c> {

    private int layout;
    private a configurator;

    public c(Context context) {
        super(context);
    }

    public c i(int layout) {
        this.layout = layout;
        return this;
    }

    public c a(a configurator) {
        this.configurator = configurator;
        return this;
    }

    public void d() {
        dialog.dismiss();
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        configurator.a(view);
        builder.setView(view);
    }

    public interface a {
        void a(View view);
    }
}
