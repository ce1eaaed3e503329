/*
 * Screen for creating a task or editing a pending one. onCreate either loads a stored task named
 * by the "task" extra, or builds defaults from the "category" extra and shared preferences. It
 * then shows the values and tints the toolbar, colored space, done button and status bar with the
 * category color. Each editable number lives in an IntHolder that a DurationPicker updates from a
 * dialog. createTask later copies those holders, the name and the switch state into the Task,
 * saves it through TaskManager, posts a TaskChangeEvent and closes the screen.
 */
package com.yarolegovich.scheduler;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.yarolegovich.scheduler.adapter.CategorySelectAdapter;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.manager.ColorManager;
import com.yarolegovich.scheduler.manager.TaskManager;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.util.AppUtils;
import com.yarolegovich.scheduler.util.IntHolder;
import com.yarolegovich.scheduler.util.SchedulerSettings;
import com.yarolegovich.scheduler.util.ValueConsumer;
import com.yarolegovich.scheduler.view.DialogLauncher;

import java.util.List;

public class AddTaskActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = AddTaskActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.task_name)
    EditText mTaskName;

    @Bind(R.id.colored_space)
    View mColoredSpace;

    @Bind(R.id.done_button)
    Button mDoneButton;

    @Bind(R.id.category_name)
    TextView mCategoryName;

    @Bind(R.id.session_length)
    TextView mSessionLength;

    @Bind(R.id.rest_length)
    TextView mRestLength;

    @Bind(R.id.long_rest_length)
    TextView mLongRestLength;

    @Bind(R.id.sessions_for_long_rest)
    TextView mForLongRest;

    @Bind(R.id.recurrent_switch)
    SwitchCompat mRecurrentSwitch;

    /**
     * Filled by the generated binder from string resources, not from a view.
     */
    @BindString(R.string.customize_task)
    String mTitle;

    /**
     * These fields are the form's working state: onCreate fills them, the pickers and setCategory
     * change them, and createTask reads them.
     */
    private ColorManager themeManager;
    private String taskName;
    private Category category;
    /**
     * Holders rather than ints, so a DurationPicker can be given a reference and write the chosen
     * value back into the same object createTask later reads.
     */
    private IntHolder sessionLength, restLength, longRestLength;
    private IntHolder sessionsForLongRest;
    /**
     * Either the pending task being edited or a fresh Task; it is the object handed to addTask and
     * deleteTask.
     */
    private Task task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        TaskManager taskManager = TaskManager.getInstance(this);
        Bundle intentExtras = getIntent().getExtras();
        // An int "task" extra selects edit mode, where every form value comes from the stored
        // task. The name and switch are prefilled only here; the new-task path leaves them as the
        // layout has them.
        if (intentExtras != null && intentExtras.containsKey("task")) {
            task = taskManager.getPendingTaskById(intentExtras.getInt("task"));
            category = task.getCategory();
            taskName = task.getName();
            sessionLength = new IntHolder(task.getWorkLength());
            sessionsForLongRest = new IntHolder(task.getSessionsForLongRest());
            restLength = new IntHolder(task.getRestLength());
            longRestLength = new IntHolder(task.getLongRestLength());
            mRecurrentSwitch.setChecked(task.isRecurrent());
            mTaskName.setText(taskName);
        } else {
            initNewTaskValues(intentExtras, taskManager, sharedPref);
        }

        themeManager = ColorManager.getInstance(this);
        // Both paths meet here, so all four holders and category are set by this point. The three
        // durations go through formatTime, while the session count is shown as a plain number.
        mSessionLength.setText(AppUtils.formatTime(sessionLength.getValue()));
        mRestLength.setText(AppUtils.formatTime(restLength.getValue()));
        mLongRestLength.setText(AppUtils.formatTime(longRestLength.getValue()));
        mForLongRest.setText(String.valueOf(sessionsForLongRest.getValue()));
        mCategoryName.setText(category.getName());

        // The first color is applied without animation; later changes fade in through
        // setCategory's animator.
        final int color = category.getColor();
        mColoredSpace.setBackgroundColor(color);
        mDoneButton.setBackgroundColor(color);
        mToolbar.setBackgroundColor(color);
        AppUtils.setStatusBarColor(this, themeManager.darken(color));
        mToolbar.setTitle(mTitle);
    }

    /**
     * With no "category" extra the form starts on Category.noCategory. createTask refuses any
     * category whose id is -1, so the user may have to pick one. Each setting is read from shared
     * preferences by its SchedulerSettings key, with the last argument as the fallback.
     */
    private void initNewTaskValues(Bundle intentExtras, TaskManager taskManager,
                                   SharedPreferences sharedPref) {
        task = new Task();
        if (intentExtras != null && intentExtras.containsKey("category")) {
            category = taskManager.findCategoryById(intentExtras.getInt("category"));
        } else {
            category = Category.noCategory;
        }
        sessionsForLongRest = new IntHolder(SchedulerSettings.getSessionCount(sharedPref,
                SchedulerSettings.getInstance().sesForLongRestKey, "4"));
        restLength = new IntHolder(SchedulerSettings.getIntervalMillis(sharedPref,
                SchedulerSettings.getInstance().restKey, 5));
        longRestLength = new IntHolder(SchedulerSettings.getIntervalMillis(sharedPref,
                SchedulerSettings.getInstance().longRestKey, 25));
        sessionLength = new IntHolder(SchedulerSettings.getIntervalMillis(sharedPref,
                SchedulerSettings.getInstance().defaultWorkKey, 25));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Validation runs in order: an empty name is reported first, then a category id of -1. Either
     * case shows a toast and keeps the screen open without touching the task.
     */
    @OnClick(R.id.done_button)
    public void createTask(View button) {
        taskName = mTaskName.getText().toString();
        if (taskName.equals("")) {
            Toast.makeText(this, "Name can't be empty", Toast.LENGTH_SHORT).show();
        } else if (category.getId() == -1) {
            Toast.makeText(this, "Task must belong to some category", Toast.LENGTH_SHORT).show();
        } else {
            // Values are copied out of their holders only at save time, so the last picker choice
            // wins; for example, a new rest value chosen in the dialog sits in restLength until
            // this point stores it.
            task.setName(taskName);
            task.setWorkLength(sessionLength.getValue());
            task.setCategory(category);
            task.setRestLength(restLength.getValue());
            task.setLongRestLength(longRestLength.getValue());
            task.setSessionsForLongRest(sessionsForLongRest.getValue());
            task.setRecurrent(mRecurrentSwitch.isChecked());
            // finish runs only on this successful path, after the task is handed to TaskManager
            // and the change event is posted.
            TaskManager.getInstance(this).addTask(task);
            EventBusHolder.bus.post(new TaskChangeEvent());
            finish();
        }
    }

    /**
     * Returning true consumes the touch on the container after the keyboard is hidden.
     */
    @OnTouch(R.id.container)
    public boolean hideKeyboardOnOutsideTouch(View view, MotionEvent event) {
        AppUtils.hideKeyboard(this);
        return true;
    }

    @OnClick(R.id.colored_space)
    public void hideKeyboard(View view) {
        AppUtils.hideKeyboard(this);
    }

    /**
     * One handler serves three containers, and the clicked id picks which label and holder the
     * picker will update. For rest_container the dialog opens at restLength's current value; on
     * accept it writes the new value into restLength and mRestLength.
     */
    @OnClick({R.id.work_cycle_container, R.id.rest_container, R.id.long_rest_container})
    public void onDurationSelect(View view) {
        DurationPicker picker = null;
        switch (view.getId()) {
            case R.id.work_cycle_container:
                picker = new DurationPicker(mSessionLength, sessionLength);
                break;
            case R.id.rest_container:
                picker = new DurationPicker(mRestLength, restLength);
                break;
            case R.id.long_rest_container:
                picker = new DurationPicker(mLongRestLength, longRestLength);
                break;
        }
        // picker stays null for any other id, and then no dialog is shown.
        if (picker != null) {
            DialogLauncher.showTimeDialog(this, picker.setting.getValue(), picker);
        }
    }

    @OnClick(R.id.sessions_container)
    public void onSessionsForLongRestSelect(View view) {
        // showAsTime is false, so the count is displayed with toString rather than formatTime,
        // matching how onCreate first shows it.
        DurationPicker picker = new DurationPicker(mForLongRest, sessionsForLongRest, false);
        DialogLauncher.showNumberDialog(this, sessionsForLongRest.getValue(), picker);
    }

    @OnClick(R.id.task_category_container)
    public void onCategorySelect(View view) {
        // Categories are fetched again on each click and wrapped in a CategorySelectAdapter;
        // setCategory is passed as a method reference taking a list index and the Category.
        List<Category> categories = TaskManager.getInstance(this).getCategories();
        // the builder's setters return its base type, so cast back before adding the items
        ((com.yarolegovich.a.b) new com.yarolegovich.a.b(this)
                .d(ColorManager.getInstance(this).getPrimaryColor())
                .b(R.string.dialog_choose_category)
                .c(R.drawable.ic_format_list_bulleted_white_36dp))
                .a(new CategorySelectAdapter(AddTaskActivity.this, categories),
                        this::setCategory)
        .b();
    }

    @OnClick(R.id.is_recurrent_container)
    public void toggleRecurrenceOption() {
        mRecurrentSwitch.toggle();
    }

    /**
     * The fade starts from the color mColoredSpace has now, which onCreate or an earlier animation
     * set through setBackgroundColor; the ColorDrawable cast depends on that. The status bar jumps
     * to the darkened color at once, while the three views fade over 1000 ms.
     */
    void setCategory(int categoryIndexInList, Category category) {
        ColorDrawable currentColor = (ColorDrawable) mColoredSpace.getBackground();
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor.getColor(),
                category.getColor());
        animator.addUpdateListener(this::applyAnimatedColor);

        AppUtils.setStatusBarColor(this, themeManager.darken(category.getColor()));
        animator.setDuration(1000).start();
        mCategoryName.setText(category.getName());
        this.category = category;
    }

    /**
     * Runs on each animator frame and paints the same interpolated ARGB value on all three views
     * so they stay in step.
     */
    void applyAnimatedColor(ValueAnimator animator) {
        int animatedValue = (int) animator.getAnimatedValue();
        mColoredSpace.setBackgroundColor(animatedValue);
        mDoneButton.setBackgroundColor(animatedValue);
        mToolbar.setBackgroundColor(animatedValue);
    }

    /**
     * Only the remove item is handled here, and deletion waits for the confirm dialog; every item
     * still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove:
                DialogLauncher.showConfirmDialog(this, R.string.dialog_delete_task_text,
                        this::deleteTask);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View to match the confirm callback's signature and does not read it; it deletes the
     * current task and closes the screen.
     */
    void deleteTask(View view) {
        TaskManager.getInstance(this).deleteTask(task);
        finish();
    }

    /**
     * Carries a dialog result back into the form: it keeps the label and the holder to update, and
     * formats the value either as a duration or as a plain number.
     */
    class DurationPicker implements ValueConsumer<Integer> {

        private TextView textView;
        private IntHolder setting;
        private boolean showAsTime;

        public DurationPicker(TextView textView, IntHolder setting) {
            this(textView, setting, true);
        }

        public DurationPicker(TextView textView, IntHolder setting, boolean showAsTime) {
            this.textView = textView;
            this.setting = setting;
            this.showAsTime = showAsTime;
        }

        @Override
        public void accept(Integer value) {
            // The label is updated before the holder; for example, accept(3) on the sessions
            // picker shows "3" and sets sessionsForLongRest to 3.
            textView.setText(showAsTime? AppUtils.formatTime(value) : value.toString());
            setting.setValue(value);
        }
    }

}
