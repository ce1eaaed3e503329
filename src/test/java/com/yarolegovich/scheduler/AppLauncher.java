package com.yarolegovich.scheduler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts the app as Android does (MainApplication, then MainActivity), prints what
 * the screen shows and saves it as target/main-screen.png. Run it with
 * {@code mvn -o -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        List<CharSequence> tabs = new ArrayList<>();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < navigation.getMenu().size(); i++) tabs.add(navigation.getMenu().getItem(i).getTitle());
        System.out.println("Tabs: " + tabs);
        System.out.println("List: " + texts(main.findViewById(R.id.todo_list), new ArrayList<>()));
        System.out.println("Drawer: " + texts(main.findViewById(R.id.material_drawer_slider_layout), new ArrayList<>()));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static List<CharSequence> texts(View view, List<CharSequence> found) {
        if (view instanceof TextView && ((TextView) view).length() > 0) found.add(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
