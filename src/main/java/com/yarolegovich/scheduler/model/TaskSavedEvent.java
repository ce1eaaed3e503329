/*
 * Empty event class; only its type carries meaning when posted.
 */
package com.yarolegovich.scheduler.model;

public class TaskSavedEvent {
}
