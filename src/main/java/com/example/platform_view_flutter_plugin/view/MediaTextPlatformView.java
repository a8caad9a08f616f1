/*
 * Flutter platform view that hosts a MediaTextEditText inflated from a layout and drives it from
 * Dart. The constructor applies the TextData settings, then opens a method channel and an event
 * channel whose names end in the view id, so each instance has its own pair. Method calls restyle,
 * realign, change font or height, or ask for a PNG snapshot. Done taps and a 500-character length
 * event go back through the event sink, which exists only while Dart listens. The context must be
 * an Activity, since it is cast for density and keyboard calls.
 */
package com.example.platform_view_flutter_plugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.example.platform_view_flutter_plugin.R;
import com.example.platform_view_flutter_plugin.ViewUtils;
import com.example.platform_view_flutter_plugin.model.TextData;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class MediaTextPlatformView implements PlatformView, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private final Context context;
    private final View view;
    private EventChannel eventChannel;
    private EventChannel.EventSink eventSink;
    private MethodChannel methodChannel;
    MediaTextEditText editText;
    private TextWatcher lengthWatcher;
    private String logTag = "MediaTextEditView";
    /**
     * Starts 2000 ms in the future, so with the 1000 ms gap below the first done event is accepted
     * only about 3 s after construction.
     */
    private long lastDoneTime = System.currentTimeMillis()+2000;


    public MediaTextPlatformView(Context context, int id, TextData data, BinaryMessenger binaryMessenger) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.media_edit_text_layout, null);
        editText = view.findViewById(R.id.et);
        applyConfig(data);

        eventChannel = new EventChannel(binaryMessenger, "com.synemex.beeto/platform_view_edit_font_event_channel" + id);
        eventChannel.setStreamHandler(this);

        methodChannel = new MethodChannel(binaryMessenger, "com.synemex.beeto/platform_view_edit_font_method_channel" + id);
        methodChannel.setMethodCallHandler(this);
        // 请求焦点并弹出软键盘，200毫秒后再请求一次
        editText.post(() -> ViewUtils.focusAndShowKeyboard((Activity) context, editText));
        editText.postDelayed(() -> ViewUtils.focusAndShowKeyboard((Activity) context, editText), 200);
    }

    void applyConfig(TextData data) {
        // append goes through the editor's own watcher, so the initial text already gets direction
        // markers; lengthWatcher is added later and does not see it.
        editText.append(data.getText());
        editText.setHint(data.getHint());
        // Height from Dart is in logical pixels, scaled by density and truncated, so 100 at
        // density 2.75 gives 275 px.
        double height = data.getHeight() * ViewUtils.getDensity((Activity) context);
        editText.setHeight((int) height);
        applyStyle(data);
        applyAlignment(data.getTextAlign());
        applyFontPath(data.getTypeFace());
        lengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when a change leaves exactly 500 characters, and then sends the fixed
                // values 501 and 20.
                if (s.length() == 500) {
                    Log.d(logTag, "afterTextChanged: 文字个数超限" + s.length());
                    sendTextLength(501, 20);
                }
            }
        };
        editText.addTextChangedListener(lengthWatcher);
        editText.setDoneListener(() -> {
            // 避免短时间内重复发送 doneClick
            if (System.currentTimeMillis() - lastDoneTime > 1000) {
                sendDoneEvent();
                lastDoneTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Returns the view displayed by the platform view.
     */
    @Override
    public View getView() {
        return view;
    }

    /**
     * Disposes this platform view and hides the soft keyboard.
     */
    @Override
    public void dispose() {
        ViewUtils.hideKeyboard(((Activity) context).getWindow().getDecorView());
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        editText.removeTextChangedListener(lengthWatcher);
    }

    void sendDoneEvent() {
        // Posted to the view's thread; if no Dart listener is subscribed when it runs, the event
        // is dropped.
        editText.post(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "doneClick");
            if (eventSink != null) {
                eventSink.success(map);
            }
        });
    }

    void sendTextLength(int length, int lineCount) {
        // Delivered the same way as sendDoneEvent.
        editText.post(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "textLengthEvent");
            map.put("textLength", length);
            map.put("lineCount", lineCount);
            if (eventSink != null) {
                eventSink.success(map);
            }
        });
    }

    /**
     * 0 is centred, 1 left and 2 right, each vertically centred; any other value leaves gravity as
     * it is. These are the three gravities that snapshot computes offsets for.
     */
    void applyAlignment(int align) {
        switch (align) {
            case 0:
                editText.setGravity(Gravity.CENTER);
                break;
            case 1:
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 2:
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
    }

    void applyFontPath(String fontPath) {
        if (TextUtils.isEmpty(fontPath)) {
            editText.setTypeface(Typeface.DEFAULT);
        } else {
            try {
                // A file that cannot be loaded raises a RuntimeException and falls back to the
                // default typeface.
                Typeface typeface = Typeface.createFromFile(fontPath);
                editText.setTypeface(typeface);
            } catch (RuntimeException e) {
                editText.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    void applyStyle(TextData data) {
        // Decoded with Long.decode like the outline and background strings; a malformed value
        // throws NumberFormatException.
        editText.setTextColor(Long.decode(data.getTextColor()).intValue());
        editText.setTextStrokeColor(data.getStrokeColor());
        editText.setTextBackgroundColor(data.getTextBackgroundColor());
        // Needed because setTextBackgroundColor only stores the string.
        editText.invalidate();

        // 重新请求焦点并弹出软键盘
        editText.post(() -> ViewUtils.focusAndShowKeyboard((Activity) context, editText));
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // 当有Listener订阅事件通道时回调，将events对象用来发送event
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        // 某个Listener取消事件通道订阅
        eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        Log.d(logTag, "MethodCall = " + call.method);
        switch (call.method) {
            case "mediaTextColorType":
                applyStyle(TextData.fromMapWithBackground((Map<String, Object>) call.arguments));
                result.success("");
                break;
            case "mediaTextSnapshotAction":
                // Removes the IME composing state so it is not carried into the snapshot copy.
                editText.clearComposingText();
                // The callback runs before snapshot returns, so result is answered once here with
                // the text and the PNG bytes, or null bytes for blank text.
                editText.snapshot(bytes -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("text", editText.getText().toString());
                    map.put("image", bytes);
                    result.success(map);
                });
                break;
            case "mediaTextAlignAction":
                applyAlignment((Integer) call.arguments);
                result.success("");
                break;
            case "mediaTextFontType":
                applyFontPath((String) call.arguments);
                result.success("");
                break;
            case "setHeight":
                // arguments must be a Double; scaled by density the same way as in applyConfig.
                double height = (Double) call.arguments * ViewUtils.getDensity((Activity) context);
                editText.setHeight((int) height);
                result.success("");
                break;
        }
    }
}
