// Stand-in for the wb_notification_plugin Flutter plugin's result type (another plugin, not in this tree).
package com.example.wb_notification_plugin;

public enum PushResult {
    Received, ViewSuccess, ViewFail, Reject
}
