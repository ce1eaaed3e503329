// Stand-in for the app maker's dialog library, written from its callers in this app.
package com.yarolegovich.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Text-input dialog: starts with its text and input type; OK checks the text with the validator,
 * shows the error text when it fails, otherwise reports the text and closes.
 */
public class f extends a<f> {

    private String text;
    private int inputType;
    private int errorText;
    private c validator;
    private int okText;
    private b listener;
    private EditText input;

    public f(Context context) {
        super(context);
    }

    public f a(String text) {
        this.text = text;
        return this;
    }

    public f i(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public f a(int errorText, c validator) {
        this.errorText = errorText;
        this.validator = validator;
        return this;
    }

    public f a(int okText, b listener) {
        this.okText = okText;
        this.listener = listener;
        return this;
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        input = new EditText(context);
        input.setInputType(inputType);
        input.setText(text);
        builder.setView(input).setPositiveButton(okText, null);
    }

    @Override
    public Dialog b() {
        super.b();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString();
                if (validator != null && !validator.a(value)) {
                    input.setError(context.getString(errorText));
                } else {
                    listener.a(value);
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    public interface b {
        void a(String text);
    }

    public interface c {
        boolean a(String text);
    }
}
