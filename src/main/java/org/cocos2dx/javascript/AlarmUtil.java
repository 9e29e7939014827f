/*
 * Schedules and cancels one-shot local notifications. setAlarm sets a wake-up alarm that
 * broadcasts to NotificationUtil with title, message and code. releaseAlarm cancels by the same
 * code, since code is the PendingIntent request code identifying the alarm.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmUtil {

    /**
     * Adds secFromNow to the caller's own calendar, so it is changed: a 10:00:00 calendar with
     * 3600 fires at 11:00:00. FLAG_CANCEL_CURRENT lets a later call with the same code replace the
     * earlier alarm.
     */
    public static void setAlarm(Context context, Calendar calendar, int code, String title, String msg, int secFromNow) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 알람 설정. 정해진 시간에 알람 메시지 날리기
        Intent intentToFire = new Intent(context, NotificationUtil.class);
        intentToFire.putExtra("title", title);
        intentToFire.putExtra("msg", msg);
        intentToFire.putExtra("code", code);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intentToFire, PendingIntent.FLAG_CANCEL_CURRENT);

        calendar.add(Calendar.SECOND, secFromNow);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd kk:mm:ss");
        Log.d("NotiTEST", "FiveToHour : " + dateFormat.format(new Date(calendar.getTimeInMillis())));
    }

    public static void releaseAlarm(Context context, int code) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 알림 취소
        Intent intentToFire = new Intent(context, NotificationUtil.class);
        // Extras are not part of PendingIntent matching, so this bare intent with the same code
        // and target finds the alarm set above.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intentToFire, 0);
        alarmManager.cancel(alarmIntent);

        Log.d("NotiTEST", "AlarmUtil Cancel. code=" + code);
    }
}
