package com.yarolegovich.scheduler.widget;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colours taken from a grid of 8 x 8 samples of the wallpaper. With no bitmap, each extraction
 * gives the colour it is passed.
 */
public class WallpaperColors {

    private static final int GRID = 8;

    private final Bitmap wallpaper;

    public WallpaperColors(Bitmap wallpaper) {
        this.wallpaper = wallpaper;
    }

    private int sample(int x, int y) {
        return wallpaper.getPixel(x * wallpaper.getWidth() / GRID, y * wallpaper.getHeight() / GRID);
    }

    /**
     * The average colour of the top quarter, which is where the widget's top panel meets the
     * wallpaper.
     */
    public int extractTopColor(int fallback) {
        if (wallpaper == null) return fallback;
        int r = 0, g = 0, b = 0, n = GRID * GRID / 4;
        for (int i = 0; i < n; i++) {
            int c = sample(i % GRID, i / GRID);
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        return Color.rgb(r / n, g / n, b / n);
    }

    /**
     * The most saturated sample, so the buttons stand out; a grey wallpaper gives the fallback.
     */
    public int extractButtonColor(int fallback) {
        if (wallpaper == null) return fallback;
        int color = fallback;
        float best = 0.3f;
        float[] hsv = new float[3];
        for (int i = 0; i < GRID * GRID; i++) {
            int c = sample(i % GRID, i / GRID);
            Color.colorToHSV(c, hsv);
            if (hsv[1] * hsv[2] > best) {
                best = hsv[1] * hsv[2];
                color = c | 0xff000000;
            }
        }
        return color;
    }
}
