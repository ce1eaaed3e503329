package com.yarolegovich.scheduler.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.b.af;

import com.yarolegovich.scheduler.MainActivity;
import com.yarolegovich.scheduler.NotificationDispatchReceiver;
import com.yarolegovich.scheduler.R;

/**
 * Request codes are kept distinct. Extras do not tell PendingIntents apart, and with flags 0 an
 * existing match is returned with its old extras.
 */
public class Notifications {

    public static Notification buildIntervalFinishedNotification(Context context) {
        String startBtnText = context.getString(R.string.start);
        String cancelBtnText = context.getString(R.string.abandon);

        // The buttons target NotificationDispatchReceiver and differ only in their action string.
        Intent startTimerAgain = new Intent(context, NotificationDispatchReceiver.class);
        startTimerAgain.setAction("start_timer");
        PendingIntent startAction =
                PendingIntent.getBroadcast(context, 3400, startTimerAgain, 0);

        Intent cancel = new Intent(context, NotificationDispatchReceiver.class);
        cancel.setAction("close");
        PendingIntent cancelAction =
                PendingIntent.getBroadcast(context, 3500, cancel, 0);

        af.d builder = new af.d(context)
                .a(R.drawable.ic_stat_alarm)
                .a(createOpenPagePendingIntent(context, 1, 3600))
                .a(context.getString(R.string.confirm_title))
                .b(context.getText(R.string.new_interval_mes))
                .a(R.drawable.ic_action_action_autorenew, startBtnText, startAction)
                .a(R.drawable.ic_stat_action_alarm_off, cancelBtnText, cancelAction);

        return builder.a();
    }
    public static Notification buildRestartPromptNotification(Context context) {
        String restartBtnText = context.getString(R.string.restart);
        String lastBtnText = context.getString(R.string.shutdown);

        // These use the same actions as the interval-finished notification but different request
        // codes, so the two sets of PendingIntents stay separate.
        Intent startTimerAgain = new Intent(context, NotificationDispatchReceiver.class);
        startTimerAgain.setAction("start_timer");
        PendingIntent startAction =
                PendingIntent.getBroadcast(context, 2400, startTimerAgain, 0);

        Intent cancel = new Intent(context, NotificationDispatchReceiver.class);
        cancel.setAction("close");
        PendingIntent cancelAction =
                PendingIntent.getBroadcast(context, 2500, cancel, 0);

        af.d builder = new af.d(context)
                .a(context.getString(R.string.notif_confirm))
                .a(createOpenPagePendingIntent(context, 1, 2600))
                .a(R.drawable.ic_stat_alarm)
                .a(R.drawable.ic_stat_action_autorenew, restartBtnText, startAction)
                .a(R.drawable.ic_stat_action_alarm_off, lastBtnText, cancelAction);
        return builder.a();
    }

    public static class TimerNotificationBuilder {

        private af.d builder;
        private String timeLeftFormat;

        public TimerNotificationBuilder(Context context) {
            // For example, a time of "12:30" is shown as the time_left text followed by ": 12:30".
            timeLeftFormat = context.getString(R.string.time_left) + ": %s";

            // Each of the three actions gets its own action string and request code.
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


            builder = new af.d(context)
                    .a(R.drawable.ic_stat_alarm)
                    .a(createOpenPagePendingIntent(context, 1, 1200))
                    .a(R.drawable.ic_stat_action_done, context.getString(R.string.done), dontTaskIntent)
                    .a(R.drawable.ic_stat_av_pause, context.getString(R.string.pause), closeTimerIntent)
                    .a(R.drawable.ic_stat_action_history, context.getString(R.string.skip), skipTimerIntent);
        }

        public TimerNotificationBuilder setTitle(String s) {
            builder.a(s);
            return this;
        }

        public TimerNotificationBuilder setContentText(String s) {
            builder.b(s);
            return this;
        }

        /**
         * time is inserted into the format as it is. Callers pass it already formatted.
         */
        public TimerNotificationBuilder setTimeLeft(String time) {
            builder.b(String.format(timeLeftFormat, time ));
            return this;
        }

        public Notification build() {
            return builder.a();
        }
    }

    /**
     * pageNumber travels as the "page_number" extra. Since extras do not separate PendingIntents,
     * each caller passes its own code. Code 1100 opens page 2, and the others open page 1.
     */
    private static PendingIntent createOpenPagePendingIntent(Context context, int pageNumber,
                                                             int code) {
        Intent showTimer = new Intent(context, MainActivity.class);
        showTimer.putExtra("page_number", pageNumber);
        return PendingIntent.getActivity(context, code, showTimer, 0);
    }

    /**
     * This is the only notification here that opens page 2.
     */
    public static Notification buildAllDoneNotification(Context context) {
        af.d builder = new af.d(context)
                .a(createOpenPagePendingIntent(context, 2, 1100))
                .a(R.drawable.ic_stat_insert_emoticon)
                .b(context.getString(R.string.notif_all_done))
                .a(context.getString(R.string.notif_congrats));
        return builder.a();
    }
}
