/*
 * Tracks the type of the active network as reported by ConnectivityManager and notifies listeners
 * when a connectivity broadcast shows that this type has changed. init must be called before
 * anything else. It stores the Context, fetches the ConnectivityManager, records the starting type
 * and only then registers the receiver, so the first broadcast compares against a real baseline.
 * destroy unregisters the receiver through the Context saved by init.
 */
package com.sina.wbim.refactor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * 网路状态监测类，能够监测网络状态改变和获取当前连接状态
 */
public class NetworkMonitor {
    private static class NetworkMonitorHolder {
        static final NetworkMonitor instance = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return NetworkMonitorHolder.instance;
    }

    /**
     * Holds the platform's network type constant, or -1 when there is no active network.
     */
    private int lastNetworkType;

    private Context context;
    private ConnectivityManager connectivityManager;

    /**
     * Plain list shared by addListener, removeListener and the receiver's loop. Adding the same
     * listener twice makes it notified twice, and remove drops one occurrence.
     */
    private final ArrayList<NetworkChangeListener> listeners = new ArrayList<>(5);

    public interface NetworkChangeListener {
        /**
         * update with old/new network type
         *
         * @param oldType previous network type
         * @param newType current network type
         */
        void onNetworkTypeChanged(int oldType, int newType);
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The old value is captured before updateNetworkType overwrites it. For example,
                // going offline from Wi-Fi calls listeners with (the Wi-Fi type, -1).
                int oldType = lastNetworkType;
                updateNetworkType(connectivityManager);
                // A broadcast that leaves the type unchanged notifies nobody.
                if (oldType != lastNetworkType) {
                    for (NetworkChangeListener listener : listeners) {
                        listener.onNetworkTypeChanged(oldType, lastNetworkType);
                    }
                }
            }
        }
    };

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public void init(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The baseline is read before registering, so an early broadcast is compared against the
        // current state rather than the field's default of 0.
        updateNetworkType(connectivityManager);
        registerNetReceiver();
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void destroy() {
        context.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Writes lastNetworkType. A null active-network result, meaning no connection, maps to -1.
     */
    private void updateNetworkType(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            lastNetworkType = networkInfo.getType();
        } else {
            lastNetworkType = -1;
        }
    }
}
