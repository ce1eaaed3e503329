/*
 * Per-widget settings object, carried by Java serialization across activity recreation and by Gson
 * in WidgetConfigStore. It keeps the user-picked colors and flags, and its resolve methods turn
 * them into the colors actually drawn. With extractFromWallpaper on, colors come from
 * WidgetHelper's wallpaper colors, with a ColorManager theme color passed into the extraction;
 * otherwise the stored colors are used. It also holds the widget's interval position, which the
 * dispatcher steps and saves.
 */
package com.yarolegovich.scheduler.widget;

import android.content.Context;
import android.graphics.Color;

import com.yarolegovich.scheduler.manager.ColorManager;

import java.io.Serializable;

public class WidgetConfig implements Serializable {

    private int appWidgetId;
    private int intervalIndex;
    private int defaultIntervalId;

    private boolean showSkipButton;
    private boolean revertButtonsColors;

    private int topColor;
    private int bottomColor;
    private int buttonColor;

    private boolean extractFromWallpaper;

    public WidgetConfig() {
        // Starting in the middle of the int range (1073741823) leaves about a billion steps in
        // either direction before nextInterval or previousInterval has to wrap.
        intervalIndex = Integer.MAX_VALUE / 2;
        defaultIntervalId = -42;
        showSkipButton = true;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Returns white unless revert is on. When it is on, the color comes from the wallpaper or
     * from buttonColor. resolveInvertedButtonColor mirrors this, so exactly one of the two is
     * white.
     */
    public int resolveButtonColor(Context context) {
        int color = Color.WHITE;
        if (revertButtonsColors) {
            if (extractFromWallpaper) {
                ColorManager manager = ColorManager.getInstance(context);
                WallpaperColors colors = WidgetHelper.getWallpaperColors(context);
                color = colors.extractButtonColor(manager.getAccentColor());
            } else {
                color = buttonColor;
            }
        }
        return color;
    }

    public void setRevertButtonsColors(boolean revertButtonsColors) {
        this.revertButtonsColors = revertButtonsColors;
    }

    public void setTopColor(int topColor) {
        this.topColor = topColor;
    }

    public int getTopColor() {
        return topColor;
    }

    /**
     * Example: with extraction off and topColor set to the primary color, that stored value is
     * returned; with extraction on, topColor is ignored entirely.
     */
    public int resolveTopColor(Context context) {
        int color;
        if (extractFromWallpaper) {
            ColorManager manager = ColorManager.getInstance(context);
            WallpaperColors colors = WidgetHelper.getWallpaperColors(context);
            color = colors.extractTopColor(manager.getPrimaryColor());
        } else {
            color = topColor;
        }
        return color;
    }

    public void setExtractFromWallpaper(boolean extractFromWallpaper) {
        this.extractFromWallpaper = extractFromWallpaper;
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    /**
     * Bottom derives from the same extracted top color, lightened, so with extraction on it tracks
     * the top panel instead of using bottomColor.
     */
    public int resolveBottomColor(Context context) {
        int color;
        if (extractFromWallpaper) {
            ColorManager manager = ColorManager.getInstance(context);
            WallpaperColors colors = WidgetHelper.getWallpaperColors(context);
            color = colors.extractTopColor(manager.getPrimaryColor());
            color = manager.lighten(color);
        } else {
            color = bottomColor;
        }
        return color;
    }

    public void setShowSkipButton(boolean showSkipButton) {
        this.showSkipButton = showSkipButton;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * Opposite of resolveButtonColor: white while revert is on, otherwise the wallpaper or stored
     * button color. ConfigurationActivity paints icons with this value and button backgrounds with
     * the other.
     */
    public int resolveInvertedButtonColor(Context context) {
        int color = Color.WHITE;
        if (!revertButtonsColors) {
            if (extractFromWallpaper) {
                ColorManager manager = ColorManager.getInstance(context);
                WallpaperColors colors = WidgetHelper.getWallpaperColors(context);
                color = colors.extractButtonColor(manager.getAccentColor());
            } else {
                color = buttonColor;
            }
        }
        return color;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public boolean isRevertButtonsColors() {
        return revertButtonsColors;
    }

    public boolean isExtractFromWallpaper() {
        return extractFromWallpaper;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public int getDefaultIntervalId() {
        return defaultIntervalId;
    }

    public int getIntervalIndex() {
        return intervalIndex;
    }

    /**
     * At Integer.MAX_VALUE the index resets to the middle instead of overflowing to a negative
     * value.
     */
    public void nextInterval() {
        if (intervalIndex != Integer.MAX_VALUE) intervalIndex++;
        else intervalIndex = Integer.MAX_VALUE / 2;
    }

    /**
     * At 0 the index resets to the middle, so stepping down never produces a negative value.
     */
    public void previousInterval() {
        if (intervalIndex != 0) intervalIndex--;
        else intervalIndex = Integer.MAX_VALUE / 2;
    }

    public boolean isShowSkipButton() {
        return showSkipButton;
    }
}
