// Stand-in for the d_stack Flutter plugin (a page-stack router; its Android code is not in the tree):
// the stack's Flutter page. Its first creation puts the stack's engine into the engine cache, before
// the FlutterActivity asks for an engine.
package io.flutter.embedding.android;

import android.os.Bundle;

import tal.com.d_stack.DStack;

public class DFlutterActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DStack.getInstance().cacheEngine();
        super.onCreate(savedInstanceState);
    }
}
