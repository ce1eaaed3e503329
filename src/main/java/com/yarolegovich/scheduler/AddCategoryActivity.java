/*
 * Edits a task category, either a new one or one loaded by id from the "category" intent extra,
 * and lets the user pick its name, colour and FontAwesome icon. onCreate fills the fields and
 * paints the screen in the chosen colour. The colour and icon pickers update only the color and
 * icon fields, and saveCategory copies them into the Category. Saving and deleting go through
 * TaskManager and announce the result on the shared event bus with a CategoryChangeEvent code
 * before the activity finishes.
 */
package com.yarolegovich.scheduler;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.yarolegovich.scheduler.adapter.IconAdapter;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.model.CategoryChangeEvent;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.view.BezelImageView;
import com.yarolegovich.scheduler.view.DialogLauncher;

public class AddCategoryActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * These are the current selections, kept apart from category until saveCategory writes them
     * into it; color is a packed ARGB int.
     */
    private ColorManager colorPalette;
    private FontAwesome.Icon icon;
    private Category category;
    private String enteredName;
    private int color;

    @BindString(R.string.customize_category)
    String mTitle;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.category_name)
    EditText mCategoryName;

    @Bind(R.id.colored_space)
    View mColoredSpace;

    @Bind(R.id.done_button)
    Button mDoneButton;

    @Bind(R.id.color_selector)
    BezelImageView mColorSelector;

    @Bind(R.id.category_icon)
    IconicsImageView mIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        colorPalette = ColorManager.getInstance(this);
        // A "category" int extra selects an existing category, whose colour, name and icon seed
        // the editor; with no extras at all, a fresh Category starts with the accent colour and
        // the eye icon.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            if (extras.containsKey("category")){
                category = TaskManager.getInstance(this).findCategoryById(extras.getInt("category"));
                color = category.getColor();
                enteredName = category.getName();
                icon = category.getIcon();
                mCategoryName.setText(enteredName);
            }
        } else {
            category = new Category();
            color = colorPalette.getAccentColor();
            icon = FontAwesome.Icon.faw_eye;
        }
        colorPalette = ColorManager.getInstance(this);
        // The same colour goes on four views, and the status bar gets a darkened shade of it.
        mColoredSpace.setBackgroundColor(color);
        mDoneButton.setBackgroundColor(color);
        mToolbar.setBackgroundColor(color);
        mColorSelector.setColorFilter(color);
        mIcon.setIcon(icon);
        AppUtils.setStatusBarColor(this, colorPalette.darken(color));
        mToolbar.setTitle(mTitle);

    }

    @OnClick(R.id.done_button)
    public void saveCategory(View v){
        enteredName = mCategoryName.getText().toString();
        // Only the exact empty string is refused, so a name made of spaces is accepted; on refusal
        // a toast is shown and the activity stays open.
        if (!enteredName.equals("")){
            category.setName(enteredName);
            category.setColor(color);
            category.setIcon(icon);
            // The posted code depends on addCategory's result: 0 when it returns true, 2 when it
            // returns false.
            if (TaskManager.getInstance(this).addCategory(category)){
                EventBusHolder.bus.post(new CategoryChangeEvent(0));
            }else{
                EventBusHolder.bus.post(new CategoryChangeEvent(2));
            }
            finish();
        }else{
            Toast.makeText(this, "Name can't be empty", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Deletion waits for the confirm dialog; the item is still passed on to the
            // superclass.
            case R.id.action_remove:
                DialogLauncher.showConfirmDialog(this, R.string.dialog_delete_cat_text, v -> onDeleteConfirmed(v));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnTouch(R.id.container)
    public boolean hideKeyboardOnOutsideTouch(View v, MotionEvent event){
        AppUtils.hideKeyboard(this);
        // Returning true consumes the touch after the keyboard is hidden.
        return true;
    }

    @OnClick(R.id.colored_space)
    public void hideKeyboard(View v){
        AppUtils.hideKeyboard(this);
    }

    @OnClick(R.id.category_icon_container)
    public void selectIcon(View v){
        // The dialog is built before the adapter so the selection callback can capture it and
        // dismiss it once an icon is picked; icons are laid out in three columns.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        Dialog dialog = new AlertDialog.Builder(this).setView(recyclerView)
                .create();
        recyclerView.setAdapter(new IconAdapter(selectedIcon -> onIconSelected(dialog, selectedIcon)));
        dialog.show();
    }

    @OnClick(R.id.category_color_container)
    public void selectColor(View v){
        // The dialog opens on the current colour and calls animateToColor with the picked one.
        DialogLauncher.showColorDialog(this, color, colorTo -> animateToColor(colorTo));
    }

    /**
     * Runs on each animation frame and paints the interpolated ARGB value on the same four views
     * onCreate coloured; the status bar is not animated.
     */
    void updateColors(ValueAnimator animator){
        int animatedValue = (Integer)animator.getAnimatedValue();
        mColoredSpace.setBackgroundColor(animatedValue);
        mDoneButton.setBackgroundColor(animatedValue);
        mToolbar.setBackgroundColor(animatedValue);
        mColorSelector.setColorFilter(animatedValue);
    }

    /**
     * The choice is stored only in icon; the category itself changes on save.
     */
    void onIconSelected(Dialog dialog, FontAwesome.Icon selectedIcon){
        icon = selectedIcon;
        mIcon.setIcon(icon);
        dialog.dismiss();
    }

    void onDeleteConfirmed(View v){
        // Order: delete through TaskManager, post a TaskChangeEvent, then removeCategory, post
        // CategoryChangeEvent 1 and finish.
        TaskManager.getInstance(this).deleteCategory(category);
        EventBusHolder.bus.post(new TaskChangeEvent());
        deleteCategory();
    }

    void animateToColor(Integer colorTo){
        // The start colour is read back from the coloured space, which relies on its background
        // being the ColorDrawable that setBackgroundColor set; a colour picked mid-animation
        // starts from the in-between shade.
        int colorFrom = ((ColorDrawable)mColoredSpace.getBackground()).getColor();
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(animation -> updateColors(animation));
        // color takes the target value at once, so saving during the 800 ms animation stores the
        // final colour, and the status bar jumps straight to its darkened shade.
        color = colorTo;
        AppUtils.setStatusBarColor(this, colorPalette.darken(colorTo));
        colorAnimation.setDuration(800).start();
    }

    private void deleteCategory(){
        TaskManager.getInstance(this).removeCategory(category);
        EventBusHolder.bus.post(new CategoryChangeEvent(1));
        finish();
    }

}
