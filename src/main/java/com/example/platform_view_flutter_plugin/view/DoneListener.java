/*
 * Single no-argument callback that MediaTextEditText fires on a still tap away from its text.
 */
package com.example.platform_view_flutter_plugin.view;

interface DoneListener {
    void onDone();
}
