/*
 * Keeps the in-memory lists of categories, pending tasks and completed tasks, plus the current
 * task, mirrors changes into the database through Db, and announces them on the event bus. The
 * constructor loads categories, then tasks split by completion state and sorted with
 * CategoryComparator, runs data migration, and restores the current task id stored under
 * "current_task" in the default preferences. Task changes post TaskChangeEvent, and completing or
 * restoring a task also posts ProgressChangeEvent; TaskTimer handles both. The getters hand out
 * the live lists.
 */
package com.yarolegovich.scheduler.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yarolegovich.db.Db;
import com.yarolegovich.db.model.Model;
import com.yarolegovich.scheduler.db.CategoryComparator;
import com.yarolegovich.scheduler.db.model.Category;
import com.yarolegovich.scheduler.db.model.Task;
import com.yarolegovich.scheduler.model.EventBusHolder;
import com.yarolegovich.scheduler.model.ProgressChangeEvent;
import com.yarolegovich.scheduler.model.TaskChangeEvent;
import com.yarolegovich.scheduler.model.TaskSavedEvent;
import com.yarolegovich.scheduler.util.DataMigration;
import com.yarolegovich.scheduler.util.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskManager {

    //region Instantiation (singleton)

    private static TaskManager instance;
    public static TaskManager getInstance(Context context) {
        instance = (instance == null) ? new TaskManager(context) : instance;
        return instance;
    }

    //endregion

    private List<Task> pendingTasks;
    private List<Task> completedTasks;
    private List<Category> categories;

    private Task currentTask;

    private TaskManager(Context context) {
        // Loaded first, so the tasks point at these Category objects.
        categories = TaskStore.getInstance(context).loadCategories();
        // Depends on categories being loaded already, since loadTasks links tasks to that list.
        loadData(context);

        DataMigration.migrateTasks(context, pendingTasks, completedTasks);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no pending tasks, currentTask stays null.
        if (!pendingTasks.isEmpty()) {
            try {
                // getInt throws ClassCastException when the stored value is a string, which is how
                // completeCurrentTask writes it; the catch then parses that string.
                currentTask = resolveTask(preferences.getInt("current_task", -1));
            } catch (ClassCastException e) {
                // The current task id may be stored as a string value
                currentTask = resolveTask(Maybe.of(preferences.getString("current_task", null))
                        .map(value -> Integer.parseInt(value))
                        .orElse(null));
            } catch (Exception e) {
                // Any other failure falls back to the first pending task; the list is non-empty
                // because of the check above.
                currentTask = pendingTasks.isEmpty() ? null : pendingTasks.get(0);
            }
        }
    }

    private Task resolveTask(Integer taskId) {
        // A negative id, such as the -1 default, picks the first pending task; otherwise the id is
        // looked up, and an id with no pending task also falls back to the first.
        // pendingTasks.get(0) is evaluated before the lookup, so the list must not be empty.
        return (taskId < 0) ? pendingTasks.get(0) : Maybe.of(taskId)
                .map(id -> findPendingTask(id))
                .orElse(pendingTasks.get(0));
    }

    private void loadData(Context context) {
        TaskStore taskStore = TaskStore.getInstance(context);

        // Fresh lists on every call, so lists handed out by the getters before a reload stay as
        // they were.
        completedTasks = new ArrayList<>();
        pendingTasks = new ArrayList<>();

        for (Task task : taskStore.loadTasks(categories)) {
            if (task.isCompleted()) {
                completedTasks.add(task);
            } else {
                pendingTasks.add(task);
            }
        }

        Collections.sort(completedTasks, new CategoryComparator());
        Collections.sort(pendingTasks, new CategoryComparator());
    }

    /**
     * Filters pending tasks only; addTask and restoreTask use the count to set a task's order.
     */
    public List<Task> getTasksByCategory(long categoryId) {
        List<Task> tasks = new ArrayList<>();
        for (Task task : pendingTasks) {
            if (task.getCategoryId() == categoryId) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    //region Task manipulation

    public void completeCurrentTask() {
        if (currentTask != null) {
            // Removed first, so the first remaining pending task becomes current below.
            pendingTasks.remove(currentTask);
            completedTasks.add(currentTask);
            currentTask.setCompleted(true);
            Db.update(Task.class).item(currentTask);

            if (!pendingTasks.isEmpty()) {
                currentTask = pendingTasks.get(0);
                // Stored as a string here, while setCurrentTask stores an int; the constructor
                // reads both forms.
                preferences.edit()
                        .putString("current_task", String.valueOf(currentTask.getId()))
                        .apply();
            } else {
                currentTask = null;
                // Writing null removes the key from the preferences.
                preferences.edit().putString("current_task", null).apply();
            }

            // TaskTimer handles both events. ProgressChangeEvent(1) adds one to today's progress.
            EventBusHolder.bus.post(new TaskChangeEvent());
            EventBusHolder.bus.post(new ProgressChangeEvent(1));
        }
    }

    public void setCurrentTask(int taskId) {
        // Does nothing when the task is already current, so no TaskChangeEvent is posted.
        if (currentTask == null || currentTask.getId() != taskId) {
            currentTask = getPendingTaskById(taskId);
            preferences.edit()
                    .putInt("current_task", currentTask.getId())
                    .apply();
            EventBusHolder.bus.post(new TaskChangeEvent());
        }
    }

    public void sortAndSave(Class<? extends Model> clazz) {
        // Only Category and Task are handled; any other class does nothing. Every item of the
        // sorted list is written back.
        if (clazz.equals(Category.class)) {
            Collections.sort(categories, new CategoryComparator());
            Db.update(Category.class).items(categories);
        } else if (clazz.equals(Task.class)) {
            Collections.sort(pendingTasks, new CategoryComparator());
            Db.update(Task.class).items(pendingTasks);
        }
    }

    public void saveTasks() {
        Db.update(Task.class).items(pendingTasks);
    }

    //endregion

    //region Category manipulation

    public boolean addCategory(Category category) {
        boolean added;
        // contains goes by Category.equals. A new category's order is the count before adding plus
        // one, e.g. with 3 categories it gets order 4.
        if (added = !categories.contains(category)) {
            category.setOrder(getCategories().size() + 1);
            categories.add(category);
            Db.insert(category).execute();
        } else {
            Db.update(Category.class).item(category);
        }
        return added;
    }

    public void removeCategory(Category category) {
        // Deletes the category row only; deleteCategory, by contrast, deletes the category's tasks
        // and leaves the category in the list.
        if (categories.contains(category)) {
            categories.remove(category);
            Db.delete(Category.class).byId(category.getId());
        }
    }

    //endregion

    //region Task manipulation

    public Task getCurrentTask() {
        return currentTask;
    }

    //endregion

    public List<Category> getCategories() {
        return categories;
    }

    public List<Task> getPendingTasks() {
        return pendingTasks;
    }

    public List<Task> getCompletedTasks() {
        return completedTasks;
    }

    public Task getPendingTaskById(int id) {
        for (Task task : pendingTasks) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    private Task findPendingTask(Integer taskId) {
        for (Task task : pendingTasks) {
            // The Integer is unboxed for the comparison.
            if (task.getId() == taskId) {
                return task;
            }
        }
        return null;
    }

    public Category findCategoryById(int id) {
        for (Category category : categories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    public void deleteCategory(Category category) {
        Db.delete(Task.class)
                .where().equalTo("CATEGORY_ID", category.getId())
                .build().execute();

        // The null context is never used because the TaskStore instance already exists from the
        // constructor, so getInstance returns it as is.
        loadData(null);
        // If the current task was deleted, the first pending task becomes current, or null when
        // none remain; otherwise it is the reloaded list's object for the same id.
        if (!pendingTasks.contains(currentTask)) {
            currentTask = !pendingTasks.isEmpty() ? pendingTasks.get(0) : null;
        } else {
            currentTask = pendingTasks.get(pendingTasks.indexOf(currentTask));
        }
    }

    public void deleteTask(Task task) {
        // Only pending tasks can be deleted here. A deleted current task is not replaced;
        // currentTask becomes null until another task is set.
        if (pendingTasks.contains(task)) {
            pendingTasks.remove(task);
            Db.delete(Task.class).byId(task.getId());
            if (task.equals(currentTask)) {
                currentTask = null;
            }
            EventBusHolder.bus.post(new TaskChangeEvent());
        }
    }

    public void clearCompletedTasks() {
        // Rows are deleted before the list is cleared, because the delete needs the items.
        Db.delete(Task.class).items(completedTasks);
        completedTasks.clear();
        EventBusHolder.bus.post(new TaskChangeEvent());
    }

    public void addTask(Task task) {
        if (!pendingTasks.contains(task)) {
            // With 2 tasks already in the category the order is set to 3 before the insert; after
            // the add the count is 3, so the second call sets the same number.
            task.updateOrder(getTasksByCategory(task.getCategoryId()).size() + 1);
            pendingTasks.add(task);
            Db.insert(task).execute();
            task.updateOrder(getTasksByCategory(task.getCategoryId()).size());
            if (currentTask == null) {
                // A new task becomes current only when there is none; TaskSavedEvent is posted in
                // both branches.
                currentTask = task;
                EventBusHolder.bus.post(new TaskChangeEvent());
            }
        } else {
            Db.update(Task.class).item(task);
        }
        EventBusHolder.bus.post(new TaskSavedEvent());
    }

    public void restoreTask(Task task) {
        if (completedTasks.contains(task)) {
            completedTasks.remove(task);
            pendingTasks.add(task);
            // The order becomes the category count after adding, so the task goes last. If there
            // is no current task, it becomes current and setCurrentTask also posts a
            // TaskChangeEvent.
            task.updateOrder(getTasksByCategory(task.getCategoryId()).size());
            task.setCompleted(false);
            Db.update(Task.class).item(task);
            if (currentTask == null) {
                setCurrentTask(task.getId());
            }
            EventBusHolder.bus.post(new TaskChangeEvent());
            // ProgressChangeEvent(-1) takes back the progress counted when the task was completed.
            EventBusHolder.bus.post(new ProgressChangeEvent(-1));
        }
    }

    /**
     * Assigned in the constructor and used for every write of "current_task".
     */
    private SharedPreferences preferences;

}
