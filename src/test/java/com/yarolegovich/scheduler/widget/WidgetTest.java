package com.yarolegovich.scheduler.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yarolegovich.scheduler.PaidBillingShadow;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.manager.TimerManager;
import com.yarolegovich.scheduler.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget and its setup screen, used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(WidgetProvider.class, R.layout.widget_layout);
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConfigurationActivity setup(boolean paid) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("was_bought", paid).commit();
        return Robolectric.buildActivity(ConfigurationActivity.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    private View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(id);
    }

    private String shown(int id) {
        return ((TextView) widget(id)).getText().toString();
    }

    private static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(shadows = PaidBillingShadow.class, instrumentedPackages = "com.yarolegovich.scheduler.donate")
    public void paidSetupIsSavedAndDrawnInItsColours() {
        ConfigurationActivity screen = setup(true);
        click(screen.findViewById(R.id.top_color));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(dialog).getView();
        swatches.getChildAt(swatches.getChildCount() - 1).performClick();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        click(screen.findViewById(R.id.show_skip_btn));
        click(screen.findViewById(R.id.fab));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(WidgetConfigStore.of(app).loadConfig(widgetId).isShowSkipButton());
        assertEquals(0xFF37474F, colorOf(widget(R.id.widget_top_panel)));
        assertEquals(View.GONE, widget(R.id.skip_button_container).getVisibility());
    }

    @Test
    public void unpaidDoneStartsThePurchaseAndSavesNothing() {
        ConfigurationActivity screen = setup(false);
        click(screen.findViewById(R.id.fab));

        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("com.quasania.widgets", 0).contains("store.configs"));
    }

    @Test
    public void wallpaperColoursReplaceThePickers() throws Exception {
        Bitmap wallpaper = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        ConfigurationActivity screen = setup(false);
        click(screen.findViewById(R.id.extract_from_wallpaper));

        assertEquals(View.GONE, screen.findViewById(R.id.top_color).getVisibility());
        assertEquals(Color.RED, colorOf(screen.findViewById(R.id.widget_top_panel)));
    }
}
