/*
 * Static entry points that build and show confirm, time, number and colour dialogs through chained
 * builder calls. The package-private methods below are callbacks that the small listener classes
 * in this package forward to. Each show method takes a ValueConsumer or click listener that
 * receives the user's result. The listener objects carry that consumer and the dialog, so
 * confirmTime, confirmNumber, isValidNumber, selectColor and dismissDialog run later on user
 * action. The time dialog is wired in two steps: showTimeDialog registers a TimeDialogInitializer,
 * which passes a view to initTimeDialog to set the time and hook up the OK and Cancel buttons.
 */
package com.yarolegovich.scheduler.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.b.a.a.b;
import com.b.a.c_2;
import com.yarolegovich.a.c;
import com.yarolegovich.a.e;
import com.yarolegovich.a.f;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.util.SchedulerSettings;
import com.yarolegovich.scheduler.util.ValueConsumer;

public class DialogLauncher {

    public static void showConfirmDialog(Context context, int messageId,
                                         View.OnClickListener onYesListener) {
        // The preference defaults to true, so confirmation is asked unless the stored value is
        // false.
        boolean showWarningConfirmation = SchedulerSettings.getPreferences(context).getBoolean(
                SchedulerSettings.getInstance().showWarningKey, true);
        if (showWarningConfirmation) {
            new e(context)
                    .e(R.color.materialRed)
                    .c(R.drawable.ic_warning_white_36dp)
                    .b(R.string.sure_confirm)
                    .a(messageId)
                    .a(R.string.yes, onYesListener)
                    .b(R.string.dialog_btn_cancel, null)
                    .b();
        } else {
            // With confirmation off, the yes listener runs at once with a null view, so it must
            // not depend on its argument.
            onYesListener.onClick(null);
        }
    }

    public static void showTimeDialog(Context context, int time,
                                      final ValueConsumer<Integer> onTimeSetListener) {
        ColorManager colorManager = ColorManager.getInstance(context);
        c timeDialog = new c(context)
                .d(colorManager.getPrimaryColor())
                .c(R.drawable.ic_access_time_white_36dp)
                .b(R.string.dialog_enter_time)
                .i(R.layout.dialog_time_input);
        // The initializer gets the same timeDialog it is registered on, so the OK and Cancel
        // listeners it creates can call d() on that instance.
        timeDialog.a(TimeDialogInitializer.create(time, onTimeSetListener, timeDialog));
        timeDialog.b();
    }

    static void initTimeDialog(int time, ValueConsumer onTimeSetListener, final c timeDialog
            , View customView) {
        TimeInputEditText timeInput = (TimeInputEditText) customView.findViewById(R.id.time_input);
        // The input starts at the caller's time value, which is also what confirmTime later reads
        // back through getTime().
        timeInput.setTime(time);

        View btnOk = customView.findViewById(R.id.dialog_btn_ok);
        // OK forwards the input's time to the consumer and then calls d(); Cancel, set below, only
        // calls d(), so the consumer never sees a cancelled value.
        btnOk.setOnClickListener(OkClickListener.create(onTimeSetListener, timeInput, timeDialog));

        View btnCancel = customView.findViewById(R.id.dialog_btn_cancel);
        btnCancel.setOnClickListener(CancelClickListener.create(timeDialog));
    }

    public static void showNumberDialog(Context context, int valueToSet,
                                        final ValueConsumer<Integer> onNumberSetListener) {
        ColorManager colorManager = ColorManager.getInstance(context);
        // One validator instance is shared by every number dialog; it delegates to isValidNumber.
        f.c inputValidator = NumberInputValidator.getInstance();

        new f(context)
                .b(R.string.dialog_enter_number)
                .d(colorManager.getPrimaryColor())
                .c(R.drawable.ic_numeric_white_36dp)
                .a(String.valueOf(valueToSet))
                .i(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .a(R.string.dialog_number_too_large, inputValidator)
                .a(android.R.string.ok, NumberInputConsumer.create(onNumberSetListener))
                .b();
    }

    static void dismissDialog(c timeDialog, View v) {
        // The view argument is ignored; only d() is called on the dialog.
        timeDialog.d();
    }

    /**
     * Only the picked colour reaches the listener; the dialog and the colours on offer are not
     * passed on.
     */
    static void selectColor(ValueConsumer onColorSelectedListener, DialogInterface dialog, int color,
                            Integer[] colors) {
        onColorSelectedListener.accept(color);
    }

    static void confirmTime(ValueConsumer onTimeSetListener, TimeInputEditText timeInput,
                            c timeDialog, View v) {
        // The time is read and delivered before d() is called on the dialog.
        onTimeSetListener.accept(timeInput.getTime());
        timeDialog.d();
    }

    static void confirmNumber(ValueConsumer onNumberSetListener, String input) {
        // Input of at most three digits, as isValidNumber requires, parses to a value from 0 to
        // 999.
        onNumberSetListener.accept(Integer.parseInt(input));
    }

    // Accepts only non-empty input of at most three digits.
    static boolean isValidNumber(String input) {
        // For example, "999" passes, while "1000" fails the length check and "-5" fails the digits
        // check.
        return !TextUtils.isEmpty(input) && TextUtils.isDigitsOnly(input) && input.length() < 4;
    }

    public static void showColorDialog(Context context, int selectedColor,
                                       final ValueConsumer<Integer> onColorSelectedListener) {
        // The OK button's listener comes from ColorSelectionListener.create and wraps the
        // consumer; the second button gets a null listener, so pressing it delivers no colour.
        b.a(context)
                .a(selectedColor)
                .a(c_2.a.CIRCLE)
                .b(6)
                .a(context.getString(android.R.string.ok),
                        ColorSelectionListener.create(onColorSelectedListener))
                .a(context.getString(android.R.string.no), (DialogInterface.OnClickListener) null)
                .a()
                .show();
    }
}
