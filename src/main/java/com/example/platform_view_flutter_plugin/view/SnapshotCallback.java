/*
 * Receives the PNG bytes of a text snapshot, or null when the text is blank.
 */
package com.example.platform_view_flutter_plugin.view;

interface SnapshotCallback {
    void onImage(byte[] bytes);
}
