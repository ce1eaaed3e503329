/*
 * Task entity holding a name, category, interval lengths, recurrence, completion, elapsed time and
 * a sort order. Several accessors expose fields under other names: getWorkLength reads period,
 * getRestLength reads reminder, getLongRestLength reads duration and getSessionsForLongRest reads
 * step. getId and getTaskId, and setId and setTaskId, work on the same id field, and getOrder and
 * getPosition both return order.
 */
package com.yarolegovich.scheduler.db.model;

import java.util.UUID;

import com.yarolegovich.scheduler.db.CategoryComparator;
import com.yarolegovich.sqlite.model.Entity;

public class Task implements Entity, CategoryComparator.Orderable {

    // The field names are the keys of the JSON that DataMigration reads, so they stay as stored.
    private String name = "";
    private int duration;
    private int reminder;
    private int categoryId;
    private int id;
    private int step;
    private int period;
    private boolean recurrent;
    private long elapsed;
    private int order;
    private boolean completed;
    private Category category;
    private UUID uuid;

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        // Routes through updateOrder, so both setters change the same field.
        updateOrder(order);
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * Only this setter keeps category and categoryId in step; setCategoryId changes the id alone
     * and leaves the category object as it was.
     */
    public void setCategory(Category category) {
        this.category = category;
        // A null argument throws NullPointerException here, after category has already been set to
        // null.
        this.categoryId = category.getId();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setRecurrent(boolean recurrent) {
        this.recurrent = recurrent;
    }

    public void addElapsed(long elapsed) {
        // No bounds are applied, so a negative argument lowers the elapsed time.
        this.elapsed += elapsed;
    }

    public int getTaskId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getRestLength() {
        return reminder;
    }

    public void setRestLength(int restLength) {
        this.reminder = restLength;
    }

    public int getLongRestLength() {
        return duration;
    }

    public void setLongRestLength(int longRestLength) {
        this.duration = longRestLength;
    }

    public int getSessionsForLongRest() {
        return step;
    }

    public void setSessionsForLongRest(int sessionsForLongRest) {
        this.step = sessionsForLongRest;
    }

    public String getName() {
        return name;
    }

    public void setWorkLength(int workLength) {
        this.period = workLength;
    }

    public int getWorkLength() {
        return period;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public Category getCategory() {
        return category;
    }

    public void updateOrder(int order) {
        this.order = order;
    }

    public long getElapsed() {
        return elapsed;
    }

    public int getCategoryColor() {
        // A task whose category object was never set, for example one where only categoryId was
        // assigned, shows the miscellaneous color.
        return category != null ? getCategory().getColor() : Category.miscellaneous.getColor();
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getPosition() {
        return order;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public void setTaskId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the id only, so two unsaved tasks that both still have the default id 0
        // are equal.
        return o instanceof Task && (this == o || this.id == ((Task) o).getId());
    }

    @Override
    public String toString() {
        return "Task{" +
                "mId=" + uuid +
                ", mCategoryId=" + categoryId +
                ", mIsRecurrent=" + recurrent +
                ", mName='" + name + '\'' +
                '}';
    }
}
