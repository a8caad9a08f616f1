/*
 * Shared collector of MsgLogEntry objects keyed by a long id. It also records the current and
 * previous network type and the time between the last two connectivity broadcasts. getInstance
 * creates the single instance lazily under the class lock. The constructor keeps the application
 * Context and registers the connectivity receiver, which updates the network fields. The record
 * methods of MsgLogEntry have empty bodies, so an entry keeps only what setValue stores.
 */
package com.sina.wbim.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来收集消息日志的工具类
 * 使用单例模式维护一个entries的Map, 以日志ID为Key, 收集各类消息信息. 底层使用ConcurrentHashMap来保证线程安全.
 */
public class MsgLogInfoCollect {
    /**
     * Built from the Context of the first getInstance call; later Context arguments are ignored.
     */
    private static MsgLogInfoCollect instance;
    private Context appContext;
    private Map<Long, MsgLogEntry> entries = new ConcurrentHashMap<>();

    private String currentNetworkType;
    private String previousNetworkType;
    private long lastNanoTime;
    /**
     * In microseconds. For example, broadcasts 2.5 s apart give (2 500 000 000 ns) / 1000 = 2 500
     * 000.
     */
    private long lastDelta;


    private MsgLogInfoCollect(Context context) {
        // The singleton holds the application-level Context rather than the Context the caller
        // passed in.
        appContext = context.getApplicationContext();
        currentNetworkType = DeviceInfo.getNetworkType(appContext);
        lastNanoTime = System.nanoTime();
        appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                previousNetworkType = currentNetworkType;
                currentNetworkType = DeviceInfo.getNetworkType(context);
                // lastNanoTime comes from construction or from the previous broadcast, so the
                // first delta measures from creation.
                lastDelta = (System.nanoTime() - lastNanoTime) / 1000;

                lastNanoTime = System.nanoTime();
            }
        }
    };

    public static synchronized MsgLogInfoCollect getInstance(Context context) {
        if (instance == null) {
            instance = new MsgLogInfoCollect(context);
        }
        return instance;
    }

    public void removeEntry(long entryId) {
        entries.remove(entryId);
    }

    /**
     * The synchronized block makes the get-then-put atomic among callers of this method, so two
     * threads asking for the same id receive the same entry. removeEntry does not take this lock.
     */
    public MsgLogEntry getOrCreateEntry(long entryId) {
        MsgLogEntry result;
        synchronized (entries) {
            result = entries.get(entryId);
            if (result == null) {
                result = new MsgLogEntry();
                result.recordTotal(entryId);
                entries.put(entryId, result);
            }
        }
        return result;
    }

    public static class MsgLogEntry {
        private String value;

        public void recordTotal(long entryId) {
        }

        public void recordCount(int count) {
        }

        public void recordLong(long value) {
        }

        public void recordInt(int value) {
        }

        public void recordString(String s) {
        }


        public void recordCode(int resultCode) {
        }


        /**
         * A null or empty value is reported as "N/A".
         */
        public String getValue() {
            return TextUtils.isEmpty(value) ? "N/A" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
