/*
 * Configuration screen for a home-screen widget. It edits a WidgetConfig, previews its colors on
 * mock panels and buttons, and on confirmation saves the config and refreshes the widget. On first
 * launch the config is built from theme colors; after recreation it is restored from saved state.
 * Every checkbox toggle and color pick writes to it and repaints through the resolve methods,
 * which may substitute wallpaper colors. ColorPickerButton instances report back through
 * onColorPicked by their string keys. Finishing is gated by DonationController: without a
 * purchase, the done button starts the purchase flow instead.
 */
package com.yarolegovich.scheduler.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.donate.DonationController;
import com.yarolegovich.scheduler.manager.ColorManager;

public class ConfigurationActivity extends AppCompatActivity implements ColorPickerButton.OnColorPickedListener {

    private static final String TAG = ConfigurationActivity.class.getSimpleName();

    @Bind(R.id.widget_top_panel)
    View mTopWidgetPanel;
    @Bind(R.id.widget_bottom_panel)
    View mBottomWidgetPanel;
    @Bind(R.id.play_pause_button)
    ImageButton mPlayPauseButton;
    @Bind(R.id.done_button)
    ImageButton mDoneButton;
    @Bind(R.id.skip_button)
    ImageButton mSkipButton;
    @Bind(R.id.play_pause_button_bg)
    ImageView mPlayPauseButtonBg;
    @Bind(R.id.done_button_bg)
    ImageView mDoneButtonBg;
    @Bind(R.id.skip_button_bg)
    ImageView mSkipButtonBg;
    @Bind(R.id.cb_extract_from_wallpaper)
    CheckBox mExtractFromWallpaper;
    @Bind(R.id.cb_revers_buttons)
    CheckBox mRevertButtonsColor;
    @Bind(R.id.cb_show_skip_btn)
    CheckBox mShowSkipBtn;
    @Bind(R.id.skip_button_container)
    View mSkipBtnContainer;

    private ColorPickerButton topColorPicker;
    private ColorPickerButton bottomColorPicker;
    private ColorPickerButton buttonColorPicker;

    private ColorManager colorManager;

    private WidgetConfig config;

    private DonationController presenter;

    /**
     * Colors only direct TextView children whose tag equals the header_tag string; views nested
     * deeper in the container are not visited.
     */
    private void tintHeaderText(ViewGroup container) {
        final String tag = getString(R.string.header_tag);
        final int color = colorManager.getPrimaryColor();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                Object viewTag = child.getTag();
                if (viewTag != null && viewTag instanceof String && viewTag.equals(tag)) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }

    private void setColorPickersVisible(boolean visible) {
        int wantedVisibility = visible ? View.VISIBLE : View.GONE;
        bottomColorPicker.setVisibility(wantedVisibility);
        topColorPicker.setVisibility(wantedVisibility);
        buttonColorPicker.setVisibility(wantedVisibility);

    }

    /**
     * Button backgrounds take the normal color and icons the inverted one. Example: revert off,
     * extraction off, button color set to the accent. resolveButtonColor gives white for the
     * backgrounds, and resolveInvertedButtonColor gives the accent for the icons.
     */
    private void applyButtonColors() {
        final int invert = config.resolveInvertedButtonColor(this);
        final int normal = config.resolveButtonColor(this);
        mDoneButtonBg.setColorFilter(normal);
        mPlayPauseButtonBg.setColorFilter(normal);
        mSkipButtonBg.setColorFilter(normal);
        mDoneButton.setColorFilter(invert);
        mPlayPauseButton.setColorFilter(invert);
        mSkipButton.setColorFilter(invert);
    }

    private void applyPanelColors() {
        mTopWidgetPanel.setBackgroundColor(config.resolveTopColor(this));
        mBottomWidgetPanel.setBackgroundColor(config.resolveBottomColor(this));
        applyButtonColors();
    }

    /**
     * The key strings must match those given to ColorPickerButton.of in onCreate; an unknown key
     * changes nothing. Top and bottom paint the picked color directly. The button color goes
     * through applyButtonColors because whether it lands on backgrounds or icons depends on the
     * revert flag.
     */
    @Override
    public void onColorPicked(String key, int color) {
        switch (key) {
            case "top_color":
                mTopWidgetPanel.setBackgroundColor(color);
                config.setTopColor(color);
                break;
            case "bottom_color":
                mBottomWidgetPanel.setBackgroundColor(color);
                config.setBottomColor(color);
                break;
            case "button_color":
                config.setButtonColor(color);
                applyButtonColors();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so leaving the screen any way other than through onDone
        // reports a cancelled configuration to the widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_conf);
        // Must run before any @Bind field below is touched.
        ButterKnife.bind(this);
        colorManager = ColorManager.getInstance(this);

        // Fresh start: top uses the primary color, bottom a lightened primary, and buttons the
        // accent. The widget id comes from the launching intent, or -1 when the extra is absent.
        if (savedInstanceState == null) {
            final int top = colorManager.getPrimaryColor();
            final int bottom = colorManager.lighten(top);
            final int button = colorManager.getAccentColor();
            config = new WidgetConfig();

            int widgetId = getIntent().getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    -1);
            config.setAppWidgetId(widgetId);

            config.setBottomColor(bottom);
            config.setTopColor(top);
            config.setButtonColor(button);
            applyPanelColors();

        } else {
            // After recreation, the config put under the same key in onSaveInstanceState is used,
            // so edits not yet saved to the store survive.
            config = (WidgetConfig) savedInstanceState.getSerializable("saved_config");
        }
        ImageView background = ButterKnife.findById(this, R.id.wallpaper);
        background.setImageDrawable(WidgetHelper.getWallpaper(this));
        background.setColorFilter(Color.parseColor("#65000000"));

        FloatingActionButton done = ButterKnife.findById(this, R.id.fab);
        int fabColor = colorManager.getAccentColor();
        done.setColorNormal(fabColor);
        done.setColorPressed(colorManager.darken(fabColor));
        done.setColorRipple(colorManager.lighten(fabColor));

        // setColor only tints each preview, so the listener attached afterwards is not called with
        // these starting values.
        topColorPicker = ColorPickerButton.of("top_color", findViewById(R.id.top_color))
                .setColor(config.getTopColor()).setListener(this);
        bottomColorPicker = ColorPickerButton.of("bottom_color", findViewById(R.id.bottom_color))
                .setColor(config.getBottomColor()).setListener(this);
        buttonColorPicker = ColorPickerButton.of("button_color", findViewById(R.id.button_color))
                .setColor(config.getButtonColor()).setListener(this);

        mShowSkipBtn.setChecked(config.isShowSkipButton());
        mRevertButtonsColor.setChecked(config.isRevertButtonsColors());
        mExtractFromWallpaper.setChecked(config.isExtractFromWallpaper());
        // With wallpaper extraction on, the manual pickers are hidden, because every resolve
        // method then ignores the stored colors.
        if (mExtractFromWallpaper.isChecked()) {
            setColorPickersVisible(false);
        }
        if (!mShowSkipBtn.isChecked()) {
            mSkipBtnContainer.setVisibility(View.GONE);
        }

        mTopWidgetPanel.setBackgroundColor(config.resolveTopColor(this));
        mBottomWidgetPanel.setBackgroundColor(config.resolveBottomColor(this));
        applyButtonColors();

        ViewGroup root = (ViewGroup) findViewById(R.id.conf_container);
        // Released in onDestroy.
        presenter = new DonationController(this);
        presenter.queryInventory();
        tintHeaderText(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @OnClick(R.id.fab)
    public void onDone() {
        // Only after a purchase is the config stored, the widget redrawn and RESULT_OK returned
        // with the widget id. Otherwise the screen stays open and the purchase flow is launched.
        if (presenter.isBought()) {
            WidgetConfigStore.of(this)
                    .saveConfig(config);
            WidgetRefresher.refresh(this, config.getAppWidgetId(), config);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.getAppWidgetId());
            setResult(RESULT_OK, resultValue);
            finish();
        } else {
            presenter.launchPurchase();
        }
    }

    @OnClick(R.id.extract_from_wallpaper)
    public void onExtractColorFromWallpaper() {
        // The click comes from the extract_from_wallpaper view, not from the check box, so the box
        // is flipped here and the new state copied into the config before repainting.
        boolean extract = !mExtractFromWallpaper.isChecked();
        mExtractFromWallpaper.setChecked(extract);
        config.setExtractFromWallpaper(extract);
        if (config.isExtractFromWallpaper()) {
            setColorPickersVisible(false);
        } else {
            setColorPickersVisible(true);
        }
        applyButtonColors();
        mTopWidgetPanel.setBackgroundColor(config.resolveTopColor(this));
        mBottomWidgetPanel.setBackgroundColor(config.resolveBottomColor(this));
    }

    @OnClick(R.id.revers_buttons)
    public void onRevertButtonsColors() {
        // Same toggle pattern; only the buttons depend on this flag, so the panels are not
        // repainted.
        boolean revert = !mRevertButtonsColor.isChecked();
        mRevertButtonsColor.setChecked(revert);
        config.setRevertButtonsColors(revert);
        applyButtonColors();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // WidgetConfig is Serializable, so every edit made on this screen comes back in onCreate
        // under this key.
        outState.putSerializable("saved_config", config);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.show_skip_btn)
    public void onShowSkipBtnClick() {
        // The preview's skip button container is shown or removed together with the setting.
        boolean show = !mShowSkipBtn.isChecked();
        config.setShowSkipButton(show);
        mShowSkipBtn.setChecked(show);
        mSkipBtnContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
