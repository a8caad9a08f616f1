/*
 * An EditText that ignores the system font scale, reports selection and window focus to optional
 * listeners, and makes sure the Enter key yields a newline. A text watcher and a key listener
 * share the keyHandled flag. The watcher sets it when a single newline or direction-mark character
 * was just inserted. On Enter key-up, the key listener inserts a newline at the last recorded
 * cursor position only if the flag is false.
 */
package com.example.platform_view_flutter_plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.Objects;

public class CustomEditText extends EditText {
    private String tag = CustomEditText.class.getSimpleName();
    /**
     * False means the last inspected change was not a single newline or direction mark, so the
     * next Enter key-up must insert a newline itself.
     */
    boolean keyHandled = false;
    /**
     * Start of the latest selection, kept by onSelectionChanged; it is the index at which the key
     * listener inserts its newline.
     */
    int cursorPosition = 0;

    @Override
    public Resources getResources() {
        // Forces fontScale back to 1 on the returned Resources and applies it with
        // updateConfiguration, so text sizes ignore the system font-size setting. When the scale
        // is already 1, no update is made.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1; //1 - default font size
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Delegates to the two-argument constructor, so the text watcher and key listener are
     * installed for both constructors.
     */
    public CustomEditText(Context context) {
        this(context, null);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        cursorPosition = selStart;
        if (this.selectionListener != null)
            selectionListener.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Forwards window focus, which changes when the whole window gains or loses focus, not
        // when focus moves between views.
        if (focusListener != null)
            focusListener.onFocusChanged(hasWindowFocus);
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged(int selStart, int selEnd);
    }
    public interface OnWindowFocusChangedListener {
        public void onFocusChanged(boolean hasfocus);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {
        this.focusListener = listener;
    }

    private OnSelectionChangedListener selectionListener;
    private OnWindowFocusChangedListener focusListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TextPaint tp = new TextPaint();

        addTextChangedListener(new TextWatcher() {
                                   public void afterTextChanged(Editable editable) {
                                   }

                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                       Log.d(tag, "CustomEditText onTextChanged: s = " + s + ", count = " + count + ", s.length = " + s.length() + "start = " + start);
                                       // Only single-character insertions are inspected; deletions
                                       // (count 0), multi-character pastes or a start past the end
                                       // clear the flag. Typing "a" at start 3 gives arg "a" and
                                       // keyHandled false.
                                       if (s.length() < start + 1 || count != 1) {
                                           keyHandled = false;
                                           return;
                                       }
                                       // A typed newline or direction mark already handled the enter key
                                       String arg = s.subSequence(start, start + 1).toString();
                                       keyHandled = arg.equals("\n") || Objects.equals(arg, TextDirection.LTR.getValue()) || arg.equals(TextDirection.RTL.getValue()) ? true : false;
                                   }

                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                   }
                               }
        );

        setOnKeyListener(
                (View view, int keyCode, KeyEvent keyEvent) -> {
                    Log.d(tag, "setOnKeyListener: event = " + keyEvent.toString() + "; keyCode = " + keyCode);
                    // Insert a newline at the cursor if the text watcher did not see one
                    if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (!keyHandled) {
                            // The bound keeps the insert index within the text; inserting at the
                            // length appends.
                            if (this.getEditableText().length() >= cursorPosition) {
                                this.getEditableText().insert(cursorPosition, "\n");
                            }
                        }
                        // Marks the press as handled whether or not a newline was inserted here.
                        keyHandled = true;
                    }
                    // Returning false leaves the key event to the view's default handling as well.
                    return false;
                });
    }


}
