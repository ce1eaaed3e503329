// Stand-in for the app maker's dialog library, written from its callers in this app.
package com.yarolegovich.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Choice dialog: lists an array or an adapter and reports the picked position and item.
 */
public class b extends a<b> {

    private CharSequence[] items;
    private ArrayAdapter adapter;
    private b_2 listener;

    public b(Context context) {
        super(context);
    }

    public b a(CharSequence[] items, b_2<CharSequence> listener) {
        this.items = items;
        this.listener = listener;
        return this;
    }

    public <T> b a(ArrayAdapter<T> adapter, b_2<T> listener) {
        this.adapter = adapter;
        this.listener = listener;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void build(AlertDialog.Builder builder) {
        DialogInterface.OnClickListener onPick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(which, items != null ? items[which] : adapter.getItem(which));
            }
        };
        if (items != null) {
            builder.setItems(items, onPick);
        } else {
            builder.setAdapter(adapter, onPick);
        }
    }

    public interface b_2<T> {
        void a(int position, T item);
    }
}
