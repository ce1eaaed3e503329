/*
 * Builds MainActivity on a 360×640 dp xhdpi screen with native graphics, prints the toolbar title,
 * the bottom tab titles and every non-empty text in the to-do list and drawer, then draws the
 * window into a bitmap. The bitmap is written as a PNG under target, with the path printed at the
 * end.
 */
package com.yarolegovich.scheduler;

import android.app.Activity;
import android.graphics.*;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

import java.io.*;
import java.util.*;

/**
 * Not a test: starts the app as Android does (MainApplication, then MainActivity), prints what
 * the screen shows and saves it as target/main-screen.png. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        List<CharSequence> titles = new ArrayList<>();
        // Collects each tab title in menu order.
        for (int i = 0; i < tabs.size(); i++) titles.add(tabs.getItem(i).getTitle());
        System.out.println("Tabs: " + titles);
        System.out.println("List: " + texts(main.findViewById(R.id.todo_list), new ArrayList<>()));
        System.out.println("Drawer: " + texts(main.findViewById(R.id.material_drawer_slider_layout), new ArrayList<>()));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which depends on the configured screen
        // size and density.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "main-screen.png");
        // Creates target if it is missing, so the file can be opened.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, adding each TextView with at least one character in the order
     * met; for a view that is not a ViewGroup the loop runs zero times.
     */
    private static List<CharSequence> texts(View view, List<CharSequence> found) {
        if (view instanceof TextView && ((TextView) view).length() > 0) found.add(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
