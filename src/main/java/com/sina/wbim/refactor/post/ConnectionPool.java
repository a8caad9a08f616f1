/*
 * Hands out Connection objects from one shared pool of at most five, and closes every pooled
 * connection when a connectivity-change broadcast arrives. init must run first, because it stores
 * the Context used both to register the receiver and to build new PooledConnection instances.
 * acquireConnection takes the pool lock and then calls findConnection. findConnection tries each
 * existing connection, adds one new connection if fewer than five exist, and then loops over the
 * list until some tryAcquire succeeds. resetConnections closes every connection on a separate
 * thread that takes the same lock, so closing waits until any acquire in progress has finished.
 */
package com.sina.wbim.refactor.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sina.wbim.util.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectionPool {
    /**
     * findConnection adds a connection only while the list size is below this value, so the list
     * never holds more than five.
     */
    private static final int MAX_CONNECTIONS = 5;

    private Context context;

    private final Lock lock = new ReentrantLock();

    /**
     * Shared between findConnection (reached only through acquireConnection) and
     * closeAllConnections, and both touch it only while holding lock.
     */
    private final List<Connection> connections = new ArrayList<>(MAX_CONNECTIONS);

    /**
     * Holder idiom: the JVM creates the instance when getInstance first loads this class, and
     * class initialisation runs only once.
     */
    private static class ConnectionPoolHolder {
        static ConnectionPool instance = new ConnectionPool();
    }

    public static ConnectionPool getInstance() {
        return ConnectionPoolHolder.instance;
    }

    /**
     * Reads context, so it is called only from init, after the field has been assigned.
     */
    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netStatusReceiver, intentFilter);
    }

    public void init(Context context) {
        this.context = context;
        registerNetReceiver();
    }

    /**
     * A null argument falls back to the Context stored by init; if both are null nothing is
     * unregistered.
     */
    public void unregisterNetReceiver(Context context) {
        Context cxt = context;
        if (cxt == null) {
            cxt = this.context;
        }
        if (cxt != null) {
            cxt.unregisterReceiver(netStatusReceiver);
        }
    }

    /**
     * Runs with lock held. For example, if three connections all refuse tryAcquire, a fourth is
     * created at index 3 and the loop below runs until one of the four accepts. Because the lock
     * stays held for the whole wait, closeAllConnections and other acquirers block until then.
     */
    private Connection findConnection(long id) {
        for (Connection connection : connections) {
            if (connection.tryAcquire(id)) {
                return connection;
            }
        }
        //没有就连接
        if (connections.size() < MAX_CONNECTIONS) {
            // The index passed is the size before adding, so connections are numbered 0 to 4 in
            // creation order.
            PooledConnection connection = new PooledConnection(context, connections.size());
            connections.add(connection);
        }
        // 等待直到有连接可用
        while (true) {
            for (Connection conn : connections) {
                if (conn.tryAcquire(id)) {
                    return conn;
                }
            }
        }
    }

    /**
     * The finally block releases the lock even if findConnection throws.
     */
    public Connection acquireConnection(long id) {
        try {
            lock.lock();
            return findConnection(id);
        } finally {
            lock.unlock();
        }
    }

    public void resetConnections() {
        Log2.log("ConnectionPool", "reset, close and remove all connections.");
        //we close each connection
        closeAllConnections();
    }

    private BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reset runs only for a non-empty action equal to CONNECTIVITY_ACTION.
            if (!TextUtils.isEmpty(action) && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log2.log("KONG", "ConnectionPool : netStatusChangedReceiver.onReceive()");
                //close connections
                ConnectionPool.getInstance().resetConnections();
            }
        }
    };

    /**
     * Closing runs on a new thread, so the broadcast callback returns at once instead of waiting
     * for the lock held by acquireConnection.
     */
    private void closeAllConnections() {
        //在新线程中关闭所有连接
        new Thread(new Runnable() {
            public void run() {
                lock.lock();
                try {
                    for (Connection connection : connections) {
                        connection.close(true);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }).start();
    }
}
