/*
 * Builds the app's notifications, each with a small icon, a content intent that opens MainActivity
 * on a given page, and action buttons. The buttons are broadcast PendingIntents to
 * NotificationDispatchReceiver, told apart by their action strings. Every PendingIntent gets its
 * own request code, so intents that share a target, such as the two "start_timer" actions or the
 * several MainActivity intents, stay separate. TimerNotificationBuilder keeps one long-lived
 * builder with fixed buttons, whose text is updated between build calls.
 */
package com.yarolegovich.scheduler.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yarolegovich.scheduler.MainActivity;
import com.yarolegovich.scheduler.NotificationDispatchReceiver;
import com.yarolegovich.scheduler.R;

public class Notifications {

    /**
     * Interval-finished notification: the start button sends "start_timer" and the abandon button
     * sends "close", while tapping the notification body opens page 1.
     */
    public static Notification buildIntervalFinishedNotification(Context context) {
        String startBtnText = context.getString(R.string.start);
        String cancelBtnText = context.getString(R.string.abandon);

        Intent startTimerAgain = new Intent(context, NotificationDispatchReceiver.class);
        startTimerAgain.setAction("start_timer");
        PendingIntent startAction =
                PendingIntent.getBroadcast(context, 3400, startTimerAgain, 0);

        Intent cancel = new Intent(context, NotificationDispatchReceiver.class);
        cancel.setAction("close");
        PendingIntent cancelAction =
                PendingIntent.getBroadcast(context, 3500, cancel, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_alarm)
                .setContentIntent(createOpenPagePendingIntent(context, 1, 3600))
                .setContentTitle(context.getString(R.string.confirm_title))
                .setContentText(context.getText(R.string.new_interval_mes))
                .addAction(R.drawable.ic_action_action_autorenew, startBtnText, startAction)
                .addAction(R.drawable.ic_stat_action_alarm_off, cancelBtnText, cancelAction);

        return builder.build();
    }
    /**
     * Same two broadcasts as buildIntervalFinishedNotification but with restart and shutdown
     * labels, a different renew icon, no content text, and request codes in the 2400 to 2600
     * range.
     */
    public static Notification buildRestartPromptNotification(Context context) {
        String restartBtnText = context.getString(R.string.restart);
        String shutdownBtnText = context.getString(R.string.shutdown);

        Intent startTimerAgain = new Intent(context, NotificationDispatchReceiver.class);
        startTimerAgain.setAction("start_timer");
        PendingIntent startAction =
                PendingIntent.getBroadcast(context, 2400, startTimerAgain, 0);

        Intent cancel = new Intent(context, NotificationDispatchReceiver.class);
        cancel.setAction("close");
        PendingIntent cancelAction =
                PendingIntent.getBroadcast(context, 2500, cancel, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.notif_confirm))
                .setContentIntent(createOpenPagePendingIntent(context, 1, 2600))
                .setSmallIcon(R.drawable.ic_stat_alarm)
                .addAction(R.drawable.ic_stat_action_autorenew, restartBtnText, startAction)
                .addAction(R.drawable.ic_stat_action_alarm_off, shutdownBtnText, cancelAction);
        return builder.build();
    }

    /**
     * Builds the action buttons and content intent once in the constructor; setTitle,
     * setContentText and setTimeLeft then change the same builder and return it for chaining, and
     * build may be called again after each change to produce an updated notification.
     */
    public static class TimerNotificationBuilder {

        private NotificationCompat.Builder builder;
        private String timeLeftFormat;

        public TimerNotificationBuilder(Context context) {
            // Adds ": %s" after the localized time_left text, so setTimeLeft("02:05") later yields
            // that text followed by ": 02:05".
            timeLeftFormat = context.getString(R.string.time_left) + ": %s";

            Intent closeTimer = new Intent(context, NotificationDispatchReceiver.class);
            closeTimer.setAction("stop_timer");
            PendingIntent closeTimerIntent =
                    PendingIntent.getBroadcast(context, 1300, closeTimer, 0);

            Intent skipTimer = new Intent(context, NotificationDispatchReceiver.class);
            skipTimer.setAction("skip_timer");
            PendingIntent skipTimerIntent =
                    PendingIntent.getBroadcast(context, 1400, skipTimer, 0);

            Intent dontTask = new Intent(context, NotificationDispatchReceiver.class);
            dontTask.setAction("dont_task");
            PendingIntent dontTaskIntent =
                    PendingIntent.getBroadcast(context, 1500, dontTask, 0);


            // Button order is Done, Pause, Skip. Done sends "dont_task", Pause sends "stop_timer"
            // and Skip sends "skip_timer", using request codes 1500, 1300 and 1400.
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_alarm)
                    .setContentIntent(createOpenPagePendingIntent(context, 1, 1200))
                    .addAction(R.drawable.ic_stat_action_done, context.getString(R.string.done), dontTaskIntent)
                    .addAction(R.drawable.ic_stat_av_pause, context.getString(R.string.pause), closeTimerIntent)
                    .addAction(R.drawable.ic_stat_action_history, context.getString(R.string.skip), skipTimerIntent);
        }

        public TimerNotificationBuilder setTitle(String s) {
            builder.setContentTitle(s);
            return this;
        }

        public TimerNotificationBuilder setContentText(String s) {
            builder.setContentText(s);
            return this;
        }

        public TimerNotificationBuilder setTimeLeft(String time) {
            // setTimeLeft and setContentText write the same content-text field, so whichever is
            // called last before build decides the shown text.
            builder.setContentText(String.format(timeLeftFormat, time ));
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    /**
     * Opens MainActivity with the extra "page_number". Extras do not count when Android matches
     * PendingIntents, so each caller passes a different code; if two callers shared a code with
     * flags 0, the intent created first, with its page number, would be returned.
     */
    private static PendingIntent createOpenPagePendingIntent(Context context, int pageNumber,
                                                             int code) {
        Intent showTimer = new Intent(context, MainActivity.class);
        showTimer.putExtra("page_number", pageNumber);
        return PendingIntent.getActivity(context, code, showTimer, 0);
    }

    /**
     * Notification with no buttons whose tap opens page 2 instead of page 1.
     */
    public static Notification buildAllDoneNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(createOpenPagePendingIntent(context, 2, 1100))
                .setSmallIcon(R.drawable.ic_stat_insert_emoticon)
                .setContentText(context.getString(R.string.notif_all_done))
                .setContentTitle(context.getString(R.string.notif_congrats));
        return builder.build();
    }
}
