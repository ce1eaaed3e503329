// Stand-in for the app maker's dialog library, written from its callers in this app.
package com.yarolegovich.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base builder: a coloured top with icon and title over the content each dialog kind adds.
 */
@SuppressWarnings("unchecked")
public abstract class a<T extends a> {

    protected final Context context;
    protected AlertDialog dialog;
    private CharSequence title;
    private CharSequence message;
    private int icon;
    private int color;

    public a(Context context) {
        this.context = context;
    }

    public T b(int title) {
        return b(context.getString(title));
    }

    public T b(CharSequence title) {
        this.title = title;
        return (T) this;
    }

    public T a(int message) {
        return a(context.getString(message));
    }

    public T a(CharSequence message) {
        this.message = message;
        return (T) this;
    }

    public T c(int icon) {
        this.icon = icon;
        return (T) this;
    }

    public T d(int color) {
        this.color = color;
        return (T) this;
    }

    public T e(int colorRes) {
        return d(context.getResources().getColor(colorRes));
    }

    protected abstract void build(AlertDialog.Builder builder);

    public Dialog b() {
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        top.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        top.setBackgroundColor(color);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        top.addView(iconView);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setPadding(16 * dp, 0, 0, 0);
        top.addView(titleView);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCustomTitle(top)
                .setMessage(message);
        build(builder);
        dialog = builder.show();
        return dialog;
    }
}
