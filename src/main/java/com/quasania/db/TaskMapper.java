/*
 * Converts Task objects to and from column maps for the Task table. toTask copies each non-null
 * column into a new Task, and toMap writes every column back. The untyped overrides that the
 * schema layer calls cast and delegate to these two methods.
 */
package com.quasania.db;

import com.yarolegovich.orm.schema.ModelConverter;
import com.yarolegovich.scheduler.db.model.Task;

import java.util.HashMap;
import java.util.Map;

public final class TaskMapper implements ModelConverter {

    public Task toTask(Map<String, Object> map) {
        Task task = new Task();

        // A missing or null column keeps the Task default; a numeric value must be an Integer for
        // the int cast to unbox.
        if (map.get("_id") != null) {
            task.setId((int) map.get("_id"));
        }

        if (map.get("NAME") != null) {
            task.setName((String) map.get("NAME"));
        }

        if (map.get("WORK_SESSION_LENGTH") != null) {
            task.setWorkLength((int) map.get("WORK_SESSION_LENGTH"));
        }

        if (map.get("REST_SESSION_LENGTH") != null) {
            task.setRestLength((int) map.get("REST_SESSION_LENGTH"));
        }

        if (map.get("LONG_REST_SESSION_LENGTH") != null) {
            task.setLongRestLength((int) map.get("LONG_REST_SESSION_LENGTH"));
        }

        if (map.get("SESSIONS_FOR_LONG_REST") != null) {
            task.setSessionsForLongRest((int) map.get("SESSIONS_FOR_LONG_REST"));
        }

        if (map.get("IS_RECURRENT") != null) {
            // Flags are stored as integers: 1 gives true and any other number gives false.
            task.setRecurrent((int) map.get("IS_RECURRENT") == 1);
        }

        if (map.get("CATEGORY_ID") != null) {
            task.setCategoryId((int) map.get("CATEGORY_ID"));
        }

        if (map.get("WORKED_ON") != null) {
            // WORKED_ON arrives as an Integer and is widened to the long elapsed value.
            task.setElapsed(((Integer) map.get("WORKED_ON")).longValue());
        }

        if (map.get("IS_DONE") != null) {
            task.setCompleted((int) map.get("IS_DONE") == 1);
        }

        if (map.get("ORDER_IN_CATEGORY") != null) {
            // The stored order is applied through updateOrder, and toMap reads it back with
            // getPosition.
            task.updateOrder((int) map.get("ORDER_IN_CATEGORY"));
        }

        return task;
    }

    public Map<String, Object> toMap(Task task) {
        Map<String, Object> map = new HashMap<>();

        // All eleven keys, including _id, are put unconditionally.
        map.put("_id", task.getId());
        map.put("NAME", task.getName());
        map.put("WORK_SESSION_LENGTH", task.getWorkLength());
        map.put("REST_SESSION_LENGTH", task.getRestLength());
        map.put("LONG_REST_SESSION_LENGTH", task.getLongRestLength());
        map.put("SESSIONS_FOR_LONG_REST", task.getSessionsForLongRest());
        map.put("IS_RECURRENT", task.isRecurrent());
        map.put("CATEGORY_ID", task.getCategoryId());
        map.put("WORKED_ON", task.getElapsed());
        map.put("IS_DONE", task.isCompleted());
        map.put("ORDER_IN_CATEGORY", task.getPosition());

        return map;
    }

    @Override
    public Map toMap(Object o) {
        return toMap((Task) o);
    }

    @Override
    public Object fromMap(Map map) {
        // The map's keys are expected to be the column names that TaskTable declares.
        return toTask(map);
    }

}
