/*
 * Per-day statistics entity holding a date, a progress count and time worked. Ordering and
 * equality compare only the calendar day, with each date moved to the start of its day in Joda's
 * default time zone. Two stats from different hours of the same day therefore compare as 0 and are
 * equal.
 */
package com.yarolegovich.scheduler.db.model;

import java.util.Date;

import org.joda.time.DateTime;

import com.yarolegovich.sqlite.model.Entity;

public class DayStats implements Entity, Comparable<DayStats> {

    private int id;
    private Date date;
    private int progress;
    // Time worked in milliseconds. The name is the key of the JSON that DataMigration reads.
    private int misses;

    /**
     * Defaults to the current moment.
     */
    public DayStats() {
        this(new DateTime().toDate());
    }

    public DayStats(Date date) {
        this.date = date;
    }

    @Override
    public int compareTo(DayStats other) {
        // The identity check returns 0 without building any DateTime objects.
        return this == other ? 0 :
                new DateTime(this.date)
                        .withTimeAtStartOfDay()
                        .compareTo(new DateTime(other.date).withTimeAtStartOfDay());
    }

    public Date getDate() {
        return date;
    }

    public void addProgress(int progress) {
        this.progress += progress;
        // Progress never drops below zero: 3 plus -5 gives 0, not -2.
        if (this.progress < 0) {
            this.progress = 0;
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTimeWorked() {
        return misses;
    }

    public void setTimeWorked(int timeWorked) {
        this.misses = timeWorked;
    }

    /**
     * Time worked is not clamped, unlike progress.
     */
    public void addTimeWorked(int millis) {
        this.misses += millis;
    }

    @Override
    public boolean equals(Object o) {
        // Two stats are equal when they belong to the same day
        return o == null ? false :
                (o instanceof DayStats) ? (new DateTime(date)
                        .withTimeAtStartOfDay()
                        .equals(new DateTime(((DayStats) o).date).withTimeAtStartOfDay()))
                        : false;
    }
}
