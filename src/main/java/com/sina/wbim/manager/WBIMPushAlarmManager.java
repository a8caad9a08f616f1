/*
 * Keeps a periodic heartbeat going for an IM session by scheduling wake-up alarms through the
 * Android AlarmManager and catching them with a private BroadcastReceiver. setAlarm creates and
 * caches one PendingIntent per alarm type, and only type 3 gets a broadcast intent. Once the
 * receiver is registered for that same action, each firing sends a heartbeat and schedules the
 * next alarm at now plus the configured heartbeat timeout. All reads and writes of the
 * pendingIntents map and the alarmTimes array happen inside a lock on pendingIntents.
 */
package com.sina.wbim.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.wbim.util.ImConstants;
import com.sina.wbim.util.Log2;

import im.client.core.ImSession;

import java.util.HashMap;
import java.util.Iterator;

public class WBIMPushAlarmManager {

    private Context context;
    private AlarmManager alarmManager;
    private AlarmReceiver alarmReceiver;
    /**
     * Cached PendingIntent per alarm type; its presence is what containsAlarm reports and what
     * setAlarm reuses, and the map doubles as the lock for all alarm state.
     */
    private HashMap<Integer, PendingIntent> pendingIntents = new HashMap();
    /**
     * Interval last passed to setAlarm per type, stored by setAlarm and removed by cancelAlarm and
     * cancelAll.
     */
    private SparseArray<Long> alarmTimes = new SparseArray();
    private ImSession session;
    /**
     * Set by register and cleared by unregister, so unregisterReceiver is only called after a
     * registration; Android throws IllegalArgumentException for a receiver that was never
     * registered.
     */
    private boolean registered = false;

    public WBIMPushAlarmManager(ImSession session, Context context) {
        this.context = context;
        this.session = session;
        alarmManager = (AlarmManager) this.context
                .getSystemService(Context.ALARM_SERVICE);
        createReceiver();
    }

    private void createReceiver() {
        alarmReceiver = new AlarmReceiver();
    }

    /**
     * Handles the heartbeat broadcast: it sends one heartbeat over the session connection and
     * re-arms the alarm, so each firing schedules the next one.
     */
    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log2.i("WBIMPushAlarmManager", "AlarmReceiver onReceive");
                Log2.d("imtester", "接收alarm的广播");
                if (intent != null) {
                    String action = intent.getAction();
                    if (("com.sina.im.action.heartbeat" + ImConstants.actionSuffix).equals(action)) {
                        //获取保活时间
                        long heartBeatActiveInterval = session.getConnection().getConfig().getHeartbeatTimeout();
                        // The heartbeat is sent before re-arming, so if sendHeartbeat throws, the
                        // catch below logs it and no further heartbeat alarm is scheduled.
                        session.getConnection().sendHeartbeat();

                        // Cancelling first clears the cached entry and any pending trigger, so
                        // containsAlarm below finds no heartbeat alarm and a new one is set.
                        cancelAlarm(3);
                        if (!containsAlarm(3)) {
                            // Example: elapsedRealtime 100000 and a timeout of 30000 give a
                            // trigger at 130000; this clock keeps counting in deep sleep, matching
                            // ELAPSED_REALTIME_WAKEUP in setAlarm.
                            long time = SystemClock.elapsedRealtime();
                            setAlarm(3, heartBeatActiveInterval,
                                    time + heartBeatActiveInterval);
                            Log2.i("WBIMPushAlarmManager",
                                    "no ALARM_TYPE_HEARTBEAT, add it!" + " heartBeatActiveInteval:"
                                            + heartBeatActiveInterval);

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the heartbeat path is logged here instead of escaping onReceive.
                Log2.e("WBIMPushAlarmManager",
                        "AlarmReceiver onReceive err:" + e.toString() + "action: " + intent.getAction());
            }

        }
    }

    /**
     * Builds a one-line dump of each alarm type and its PendingIntent for the log; every caller
     * already holds the pendingIntents lock, so the key array stays in step with size().
     */
    private void logAlarms() {
        StringBuffer stringBuffer = new StringBuffer(
                "Alarm:[all=" + pendingIntents.size() + ";type=");
        Object[] alarms = pendingIntents.keySet().toArray();
        for (int i = 0; i < pendingIntents.size(); i++) {
            stringBuffer.append(alarms[i] + ",");
            stringBuffer.append(pendingIntents.get(alarms[i]));
        }
        stringBuffer.append("]");
        Log2.i("WBIMPushAlarmManager", stringBuffer.toString());
    }

    /**
     * Calls after the first do nothing, because registered is cleared before unregistering.
     */
    public void unregister() {
        Log2.i("WBIMPushAlarmManager", "unregister alarmReceiver");
        if (alarmReceiver != null && registered) {
            registered = false;
            context.unregisterReceiver(alarmReceiver);
        }
    }

    /**
     * Lists only the alarm types, not the PendingIntents; with one heartbeat alarm the result is
     * Alarm:[all=1;type=3,].
     */
    @Override
    public String toString() {

        synchronized (pendingIntents) {
            StringBuffer stringBuffer = new StringBuffer(
                    "Alarm:[all=" + pendingIntents.size() + ";type=");
            Object[] alarms = pendingIntents.keySet().toArray();

            for (int i = 0; i < pendingIntents.size(); i++) {
                stringBuffer.append(alarms[i] + ",");
            }

            stringBuffer.append("]");
            return stringBuffer.toString();
        }

    }

    /**
     * The action must equal the heartbeat action setAlarm broadcasts, or onReceive ignores the
     * broadcast; a null or empty action registers nothing and leaves registered unchanged.
     */
    public void register(String action) {

        Log2.i("WBIMPushAlarmManager", "register alarmReceiver" + ": action = " + action);
        if (!TextUtils.isEmpty(action)) {
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            context.registerReceiver(alarmReceiver, intentFilter);
        }

    }

    /**
     * Reports whether setAlarm cached a PendingIntent for the type that has not been cancelled
     * since; it checks only the map, not whether AlarmManager still holds a pending alarm.
     */
    public boolean containsAlarm(int alarmType) {
        synchronized (pendingIntents) {
            logAlarms();
            boolean isContain = false;
            if (pendingIntents != null) {
                isContain = pendingIntents.containsKey(alarmType);
                Log2.i("WBIMPushAlarmManager",
                        "containAlarm function is invoked! result:" + isContain);
                return isContain;
            }
            Log2.i("WBIMPushAlarmManager", "containAlarm function is invoked! result:" + isContain);
            return isContain;
        }
    }

    /**
     * alarmTime is the interval kept in alarmTimes, while alarmTimeOnly is the absolute
     * elapsedRealtime trigger that is actually scheduled; the receiver passes 30000 and
     * elapsedRealtime plus 30000.
     */
    public void setAlarm(int alarmType, long alarmTime, long alarmTimeOnly) {

        synchronized (pendingIntents) {
            alarmTimes.put(alarmType, alarmTime);
            PendingIntent pendingIntent = pendingIntents.get(alarmType);
            if (pendingIntent == null) {
                Intent intent = null;
                // Only type 3 maps to an intent; any other type returns below with nothing
                // scheduled, although its interval was already stored in alarmTimes.
                if (alarmType == 3) {
                    Log2.i("WBIMPushAlarmManager", "register alarm: action = " + "com.sina.im.action.heartbeat" + ImConstants.actionSuffix);
                    intent = new Intent("com.sina.im.action.heartbeat" + ImConstants.actionSuffix);
                }
                if (intent == null) {
                    return;
                }
                // A later call with the same action yields an equivalent PendingIntent, because
                // Android matches PendingIntents by intent and request code.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                pendingIntents.put(alarmType, pendingIntent);
                logAlarms();
            }
            //设置定时
            if (Build.VERSION.SDK_INT >= 23) {   // 6.0
                // From API 23 this call also fires during Doze idle, so heartbeats keep waking the
                // device there.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        alarmTimeOnly,
                        pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {   // 4.4
                // From API 19, set() is inexact, so the exact trigger needs setExact().
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        alarmTimeOnly, pendingIntent);
            } else {
                // Before API 19, set() is already exact.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        alarmTimeOnly,
                        pendingIntent);
            }
        }
    }

    /**
     * Cancels every cached alarm with AlarmManager and then empties both collections, so
     * containsAlarm returns false for every type afterwards.
     */
    public void cancelAll() {
        synchronized (pendingIntents) {
            PendingIntent pendingIntent;
            // The cancel call sits in the loop's update clause, so it runs after each next() and
            // every cached PendingIntent is cancelled.
            for (Iterator iterator = pendingIntents.values().iterator(); iterator
                    .hasNext(); alarmManager.cancel(pendingIntent)) {
                pendingIntent = (PendingIntent) iterator.next();
            }
            logAlarms();
            pendingIntents.clear();
            alarmTimes.clear();
        }
    }

    /**
     * A type with nothing cached is only logged; its interval entry is removed either way.
     */
    public void cancelAlarm(int alarmType) {
        synchronized (pendingIntents) {
            if (alarmTimes.get(alarmType) != null) {
                alarmTimes.remove(alarmType);
            }
            PendingIntent pendingIntent = pendingIntents.get(alarmType);
            if (pendingIntent != null) {
                pendingIntents.remove(alarmType);
                alarmManager.cancel(pendingIntent);
            } else {
                Log2.i("WBIMPushAlarmManager", "cancleAlarm[type=" + alarmType + "] not get PendingIntent");
            }
            logAlarms();
        }
    }

}
