/*
 * Creates the two text platform views the way the Flutter engine does and then drives each one
 * only through its per-view method and event channels. Each test sets up MainActivity and takes
 * the cached engine. `create` encodes the creation params with the standard codec and sends them
 * on flutter/platform_views. It then takes the resulting EditText from the engine's platform views
 * controller, so the test can assert on the native view directly. Channel names end in the view
 * id, so views 1, 2 and 3 each get their own pair of channels. Event lists are collected by
 * `dart.listen` and searched with `last`.
 */
package com.example.platform_view_flutter_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.synemex.beeto.MainActivity;

import host.DartSide;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The two text platform views, created as Flutter creates them and driven through their own channels. */
@RunWith(RobolectricTestRunner.class)
public class PlatformViewFlutterPluginTest {
    /**
     * Taken from FlutterEngineCache after the activity is set up. Every channel call and every
     * view lookup in this class goes through this engine.
     */
    private FlutterEngine engine;
    private DartSide dart;
    private Activity activity;

    @Before
    public void setUp() {
        // The activity must be set up before the cache lookup below. The lookup depends on that
        // setup having stored an engine under "d_stack_engine"; if it had not, `get` would return
        // null and `DartSide.of` would be given null.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = FlutterEngineCache.getInstance().get("d_stack_engine");
        dart = DartSide.of(engine);
    }

    /**
     * Builds a map from alternating key/value arguments, so `map("id", 1, "viewType", t)` yields
     * {id=1, viewType=t}. Keys are cast to String. An odd number of arguments fails at
     * `keysAndValues[i + 1]`, and a repeated key keeps the later value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Dart's create on flutter/platform_views, the creation params in the standard codec. */
    private EditText create(int id, String viewType, Map<String, Object> params) {
        // The creation params travel as raw bytes in the create message. The platform side decodes
        // them with the view factory's codec, so they must be encoded with the same standard
        // codec.
        ByteBuffer encoded = StandardMessageCodec.INSTANCE.encodeMessage(params);
        // The encoded buffer comes back positioned after its contents. Rewinding makes
        // `remaining()` cover every encoded byte; without it the copy would be empty.
        encoded.rewind();
        byte[] bytes = new byte[encoded.remaining()];
        encoded.get(bytes);
        DartSide.Reply reply = dart.call("flutter/platform_views", "create", map("id", id, "viewType", viewType, "params", bytes));
        assertTrue(reply.toString(), reply.isSuccess());
        // Looks the view up by the same id that was sent in the create message. The cast holds
        // because both view types used here produce an EditText.
        return (EditText) engine.getPlatformViewsController().getPlatformViewById(id).getView();
    }

    /**
     * Fails the test unless the reply kind is "success", and uses the reply's own text as the
     * failure message. It returns the reply value so tests can compare results directly.
     */
    private Object call(String channel, String method, Object args) {
        DartSide.Reply reply = dart.call(channel, method, args);
        assertEquals(reply.toString(), "success", reply.kind);
        return reply.value;
    }

    /**
     * Walks the whole event list and keeps overwriting `found`, so it returns the most recent map
     * whose "event" equals `name`. Entries that are not maps are skipped, and it returns null when
     * nothing matches.
     */
    private static Map<?, ?> last(List<Object> events, String name) {
        Map<?, ?> found = null;
        for (Object e : events) if (e instanceof Map && name.equals(((Map<?, ?>) e).get("event"))) found = (Map<?, ?>) e;
        return found;
    }

    @Test
    public void textFieldEditsAndReportsTopicsAndUsers() {
        Map<String, Object> theme = map("textColor", "Color(0xff222222)", "hintTextColor", "Color(0xff999999)");
        EditText field = create(1, PlatformViewFlutterPlugin.TEXT_FIELD_VIEW_TYPE, map("hint", "Say something", "textSize", 14, "normalTextTheme", theme, "inputMaxNumberOfLines", 3));
        String methods = "com.synemex.beeto/platform_view_method_channel1";
        // Listening starts before any method call, so the events caused by the calls below are all
        // captured.
        List<Object> events = dart.listen("com.synemex.beeto/platform_view_event_channel1", null);

        assertEquals(true, call(methods, "setText", "hello #topic"));
        // Advances scheduled time so that text-change and topic events have been posted before
        // they are read.
        DartSide.runFor(10);
        // The field holds a left-to-right mark (U+200E) before the '#', while the text passed to
        // `setText` did not contain one.
        assertEquals("hello \u200E#topic", call(methods, "fetchInputText", null));
        assertEquals("hello \u200E#topic", last(events, "onTextChanged").get("text"));
        assertEquals("topic", last(events, "onTopicEvent").get("keyword"));
        // `setTopic` returns false and replaces the partial "#topic" with "#travel ". The mark
        // stays in front of the replacement.
        assertEquals(false, call(methods, "setTopic", "#travel "));
        assertEquals("hello \u200E#travel ", call(methods, "fetchInputText", null));

        assertEquals(true, call(methods, "setText", "hi @bo"));
        assertEquals("bo", last(events, "onAtUserEvent").get("keyword"));
        assertEquals(false, call(methods, "setUserName", "@bob "));
        assertEquals("hi \u200E@bob ", call(methods, "fetchInputText", null));
        // Both `insertText` and `replaceText` reply with an empty string. Only `insertText`
        // changes the field: "!" is appended after "@bob ", and `replaceText` leaves the text
        // unchanged.
        assertEquals("", call(methods, "insertText", "!"));
        assertEquals("hi \u200E@bob !", field.getText().toString());
        assertEquals("", call(methods, "replaceText", "ignored"));
        assertEquals("hi \u200E@bob !", field.getText().toString());
        assertEquals(Color.parseColor("#ff222222"), field.getCurrentTextColor());

        // every line after a newline, and every topic or user, gets its own direction marker
        assertEquals(true, call(methods, "setText", "a\nb\nc\nd #e #f"));
        // Trace: "a\nb\nc\nd #e #f" gets one mark after each of the three newlines and one before
        // each of the two '#', for five marks in all. The first line gets none.
        assertEquals("a\n\u200Eb\n\u200Ec\n\u200Ed \u200E#e \u200E#f", field.getText().toString());
        // a typed letter, then Enter on a plain-text field that does not insert the newline itself
        assertEquals(true, call(methods, "setText", "ok"));
        // The cursor is moved to the end so that the typed key lands after "ok".
        field.setSelection(field.length());
        for (int key : new int[]{KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_ENTER}) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // The X key and the Enter key produce "okx\n", so the newline does get inserted for this
        // field.
        assertEquals("okx\n", field.getText().toString());
    }

    @Test
    public void textFieldHintFocusAndLines() {
        // View id 3 is created with languageMode 1, which the right-to-left check below depends
        // on.
        EditText field = create(3, PlatformViewFlutterPlugin.TEXT_FIELD_VIEW_TYPE, map("height", 40.0, "languageMode", 1));
        String methods = "com.synemex.beeto/platform_view_method_channel3";
        List<Object> events = dart.listen("com.synemex.beeto/platform_view_event_channel3", null);
        assertEquals(true, call(methods, "setHint", "Add a comment"));
        assertEquals("Add a comment", field.getHint().toString());
        // text without a letter takes the right-to-left languageMode
        assertEquals(true, call(methods, "setText", "12"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, field.getLayoutDirection());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertEquals(true, call(methods, "requestFocus", null));
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(true, call(methods, "unfocus", null));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(true, call(methods, "setMinLines", map("lines", 3)));
        assertEquals(3, field.getMinLines());
        // Lays the view out 200 px tall, which makes it report its height.
        field.layout(0, 0, 300, 200);
        // The reported height is in dp: the 200 px are divided by the density cast to int, so with
        // a density of 2.0 the event carries 100.
        assertEquals(200 / (int) activity.getResources().getDisplayMetrics().density, last(events, "onTextFieldHeightChanged").get("height"));
    }

    @Test
    public void mediaTextStylesAndSnapshots() throws Exception {
        // The media text view reads its colours as "0xFF…" strings, unlike the text field's
        // `Color(...)` form. Its channels use the edit_font names with id 2.
        EditText text = create(2, PlatformViewFlutterPlugin.MEDIA_TEXT_VIEW_TYPE, map("text", "Hi", "height", 40.0, "textColor", "0xFF000000", "strokeColor", "0xFFFFFFFF"));
        String methods = "com.synemex.beeto/platform_view_edit_font_method_channel2";
        List<Object> events = dart.listen("com.synemex.beeto/platform_view_edit_font_event_channel2", null);
        dart.timeout(100);

        // Align action 2 maps to right alignment that is centred vertically. The call replies with
        // an empty string, as do the other setters on this channel.
        assertEquals("", call(methods, "mediaTextAlignAction", 2));
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, text.getGravity());
        // The text colour set here is read back as an ARGB int.
        assertEquals("", call(methods, "mediaTextColorType", map("textColor", "0xFFFF0000", "strokeColor", "0xFF000000", "textBGColor", "0x80FFFFFF")));
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        assertEquals("", call(methods, "setHeight", 50.0));
        // `setHeight` takes dp. The minimum height is `(int)(50.0 * density)` px, so 50 dp at
        // density 2.0 gives 100 px.
        assertEquals((int) (50.0 * activity.getResources().getDisplayMetrics().density), text.getMinHeight());

        // `mediaTextFontType` takes a file path, so the bundled font is first copied from the
        // Flutter assets into the cache directory.
        File font = new File(activity.getCacheDir(), "Ubuntu-Bold.ttf");
        try (InputStream in = activity.getAssets().open("flutter_assets/assets/fonts/Ubuntu-Bold.ttf")) {
            Files.copy(in, font.toPath());
        }
        assertEquals("", call(methods, "mediaTextFontType", font.getPath()));
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        // An empty path puts the default typeface back.
        assertEquals("", call(methods, "mediaTextFontType", ""));
        assertEquals(Typeface.DEFAULT, text.getTypeface());

        // The view needs a size before the snapshot, so that there is something to draw into the
        // image.
        text.layout(0, 0, 600, 300);
        Map<?, ?> snapshot = (Map<?, ?>) call(methods, "mediaTextSnapshotAction", null);
        assertEquals("Hi", snapshot.get("text"));
        byte[] png = (byte[]) snapshot.get("image");
        // Bytes 1 to 3 of a PNG file spell "PNG", which shows the image was encoded as PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        text.setText("");
        // With empty text the snapshot map still comes back, but its "image" entry is null.
        assertNull(((Map<?, ?>) call(methods, "mediaTextSnapshotAction", null)).get("image"));
        // each line after a newline gets one direction marker at its start
        text.setText("a\nb\nc\nd");
        // The three newlines give three marks, the same way the text field marks its lines.
        assertEquals("a\n\u200Eb\n\u200Ec\n\u200Ed", text.getText().toString());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 500; i++) longText.append('a');
        text.setText(longText);
        DartSide.runFor(10);
        // 500 characters are set, and the event reports a textLength of 501 and a lineCount of 20.
        assertEquals(map("event", "textLengthEvent", "textLength", 501, "lineCount", 20), last(events, "textLengthEvent"));

        DartSide.runFor(3500);
        // a tap on the text's baseline, in a view that is not at the screen's origin
        text.setText("Hi");
        text.layout(0, 0, 600, 300);
        // These coordinates are view-local and sit on the first line of text: the line's left edge
        // plus padding, and the baseline below the top padding.
        float onTextX = text.getLayout().getLineLeft(0) + text.getPaddingLeft();
        float onTextY = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(0);
        // Both events start at raw (5000, 5000). `offsetLocation` moves only the local coordinates
        // onto the text, so raw and local positions differ, just as they do in a view that is not
        // at the screen origin.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5000, 0);
        down.offsetLocation(onTextX - 5000, onTextY - 5000);
        up.offsetLocation(onTextX - 5000, onTextY - 5000);
        text.dispatchTouchEvent(down);
        text.dispatchTouchEvent(up);
        DartSide.runFor(10);
        // A tap on the text sends no doneClick event.
        assertNull(last(events, "doneClick"));
        // These events are not offset, so they land at local (5000, 5000), far outside the text.
        // That tap does send doneClick.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5000, 0));
        DartSide.runFor(10);
        assertEquals(map("event", "doneClick"), last(events, "doneClick"));
    }
}
