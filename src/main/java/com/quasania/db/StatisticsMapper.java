/*
 * Converts DayStats objects to and from column maps for the Statistics table. The date is stored
 * as yyyy-MM-dd text and the counters as integers. The schema layer calls the untyped toMap and
 * fromMap overrides, which cast and delegate to the typed methods.
 */
package com.quasania.db;

import com.yarolegovich.orm.schema.ModelConverter;
import com.yarolegovich.scheduler.db.model.DayStats;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class StatisticsMapper implements ModelConverter {

    private SimpleDateFormat dateFormat;

    {
        // Each mapper instance gets its own formatter, built with the default locale; the pattern
        // keeps only year, month and day, so any time of day is lost on write.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public DayStats toStatistics(Map<String, Object> map) {
        DayStats stats = new DayStats();

        // A key that is missing or null leaves the DayStats default in place; a numeric value must
        // be an Integer for the int cast to unbox.
        if (map.get("_id") != null) {
            stats.setId((int) map.get("_id"));
        }

        if (map.get("DATE") != null) {
            try {
                String date = (String) map.get("DATE");
                stats.setDate(dateFormat.parse(date));
            } catch (Exception e) {
                // Both a parse error and a DATE value that is not a String end up here, because
                // the cast is inside the try.
                throw new RuntimeException("Only format 'yyyy-MM-dd' is supported, conversion failed");
            }
        }

        if (map.get("TASKS_DONE") != null) {
            stats.setProgress((int) map.get("TASKS_DONE"));
        }

        if (map.get("TIME_WORKED") != null) {
            stats.setTimeWorked((int) map.get("TIME_WORKED"));
        }

        return stats;
    }

    public Map<String, Object> toMap(DayStats stats) {
        Map<String, Object> content = new HashMap<>();

        content.put("_id", stats.getId());

        // With a null date the DATE key is left out of the map rather than written as null.
        if (stats.getDate() != null) {
            content.put("DATE", dateFormat.format(stats.getDate()));
        }

        content.put("TASKS_DONE", stats.getProgress());
        content.put("TIME_WORKED", stats.getTimeWorked());

        return content;
    }

    @Override
    public Map toMap(Object o) {
        return toMap((DayStats) o);
    }

    @Override
    public Object fromMap(Map map) {
        return toStatistics(map);
    }

}
