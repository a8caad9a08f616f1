/*
 * Hosts a native Android text field inside a Flutter view that highlights @mentions and #topics,
 * draws ZWNJ/ZWJ-wrapped text as a link icon followed by highlighted text, and keeps invisible
 * direction markers before triggers and after line breaks. Flutter drives it through a per-view
 * method channel (set, insert or replace text, focus, hint, minimum lines) and hears text, height,
 * focus and keyword events through a per-view event channel once onListen has stored the sink.
 * Each edit goes through the TextWatcher into parseText, which detaches the watcher, rewrites
 * spans and markers in place, reattaches it and reports the text. Each selection change goes
 * through adjustSelection, which pushes the caret out of hidden ranges and marker gaps, then scans
 * back for an @ or # keyword and stores it in keywordRange for setUserName/setTopic to replace.
 */
package com.example.platform_view_flutter_plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.example.platform_view_flutter_plugin.model.TextFieldData;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the platform view, the event stream handler and the method call handler at once, so one
 * instance owns the edit text, both channels and all parsing state.
 */
public class InputPlatformView implements PlatformView, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

  private final View rootView;
  private EventChannel eventChannel;
  private MethodChannel methodChannel;
  /**
   * Non-null only between onListen and onCancel/dispose; every notify method returns early while
   * it is null, so events raised before Flutter listens are dropped.
   */
  private EventChannel.EventSink eventSink;

  private final CustomEditText editText;
  TextFieldData style;
  private TextWatcher textWatcher;
  private Context context;//上下文环境
  /**
   * Count of direction markers that parseText inserted after newlines in the current pass, used to
   * shift match positions taken from the pre-insertion snapshot of the text.
   */
  private int insertOffset = 0;
  /**
   * Set by beforeTextChanged when the user deletes the marker that follows a newline, so the next
   * parseText pass does not put it straight back.
   */
  private boolean skipNewline = false;
  /**
   * Shared by notifyTopicEvent and notifyAtUser: a null keyword (end of keyword entry) is sent
   * only once, and only after a non-null one was sent.
   */
  private boolean keywordActive = false;
  /**
   * Starts as LTR, so applyDirection(LTR) on a fresh instance changes no view properties and only
   * invalidates.
   */
  private TextDirection direction = TextDirection.LTR;
  private Drawable linkIcon;
  /**
   * Start/end pairs of ZWNJ…ZWJ runs, rebuilt on every parseText pass; the caret may sit on either
   * boundary but never strictly inside.
   */
  private List<Pair<Integer, Integer>> hiddenRanges = new ArrayList<>();
  /**
   * Last collapsed caret position accepted by adjustSelection; insertText inserts here and focus
   * gain restores the caret here.
   */
  private int lastSelection;
  /**
   * Span from the trigger character up to the caret for the keyword being typed, or null;
   * setUserName and setTopic replace exactly this span.
   */
  private Pair<Integer, Integer> keywordRange;

  /**
   * 支持话题、@人、链接的输入框
   */
  InputPlatformView(Context context, int viewId, TextFieldData style, BinaryMessenger messager) {
    // The text watcher is attached before style text is appended, so the initial text is parsed
    // and marked like typed input.
    this.style = style;
    this.context = context;
    rootView = LayoutInflater.from(context).inflate(R.layout.input_layout, null);
    editText = rootView.findViewById(R.id.et1);
    applyStyle();
    // Layout bottom is the view height in pixels because top is zero inside the inflated root;
    // notifyHeightChanged converts it and reports it.
    editText.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      Log.d("InputView", "onLayoutChange: " + String.format("left = %d, top = %d, right = %d, bottom = %d, ", left, top, right, bottom));
      notifyHeightChanged(bottom);
    });
    attachTextWatcher();
    editText.setOnSelectionChangedListener((selStart, selEnd) -> {
      Log.i("InputView", "changed: selStart = " + selStart + ", selEnd = " + selEnd);
      adjustSelection(selStart, selEnd);
    });
    // On gaining focus the caret is re-snapped to the last accepted position, an onUnfocused event
    // is sent, and the keyboard is requested after a 100 ms delay.
    editText.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        adjustSelection(lastSelection, lastSelection);
        notifyUnfocused();
        editText.postDelayed(()->{ViewUtils.showKeyboard(((Activity) context), editText);}, 100);

      }
    });

    eventChannel = new EventChannel(messager, "com.synemex.beeto/platform_view_event_channel" + viewId);
    eventChannel.setStreamHandler(this);

    methodChannel = new MethodChannel(messager, "com.synemex.beeto/platform_view_method_channel" + viewId);
    methodChannel.setMethodCallHandler(this);

    // With no style the view keeps empty text, the default selection handles and no ancestor
    // direction override, because everything below is skipped.
    if (style == null) return;
    editText.append(style.getText());
    Log.d("InputView", "InputView创建完成");

    // Posted so the handles are built after the view is set up, using the highlight color as the
    // handle color; the platform handle APIs exist only from API 29.
    editText.post(() -> {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        int highlightColor = editText.getHighlightColor();
        editText.setTextSelectHandleLeft(createLeftHandle(highlightColor));
        editText.setTextSelectHandleRight(createRightHandle(highlightColor));
        editText.setTextCursorDrawable(R.drawable.input_cursor);
        editText.setTextSelectHandle(R.drawable.zero_px_transparent);
      }
    });

    // On attach, every ancestor up the view tree is forced to left-to-right layout, so the host's
    // layout direction cannot mirror the field; the field's own direction is set separately by
    // applyDirection.
    rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {
        View currentView = view;
        while (currentView.getParent() != null && currentView.getParent() instanceof View) {
          currentView = (View) currentView.getParent();
          currentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
      }

      @Override
      public void onViewDetachedFromWindow(View view) {

      }
    });
  }

  private Pair<Integer, Integer> findKeywordRange(final String input, int selectionStart, String keyword) {
    if (selectionStart == 0) {
      return null;
    }
    int start = -1;
    // Budget of characters that may lie between trigger and caret: each non-trigger character
    // decrements it, and reaching 0 (31 characters) gives up.
    int range = 31;
    StringBuilder stringBuilder = new StringBuilder(input);
    for (int i = selectionStart - 1; i >= 0; i--) {
      if (stringBuilder.substring(i, i + 1).equals(keyword)) {
        start = i;
        break;
      }
      range--;
      if (range < 1) {
        return null;
      }
      if (stringBuilder.substring(i, i + 1).equals("@")) {
        return null;
      }
      if (stringBuilder.substring(i, i + 1).equals(" ")) {
        return null;
      }
      if (stringBuilder.substring(i, i + 1).equals("\n")) {
        return null;
      }
      if (stringBuilder.substring(i, i + 1).equals("#")) {
        return null;
      }
    }
    if (start < 0) return null;
    return new Pair<>(start, selectionStart);
  }

  /**
   * Builds a 40×40 px rounded rectangle in the given color, wrapped in a layer anchored to the
   * bottom on API 29+; the right handle below is built the same way.
   */
  private Drawable createLeftHandle(int color) {
    int handleSize = 40;
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setSize(handleSize, handleSize);
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setColor(color);
    gradientDrawable.setCornerRadius(handleSize / 2f);
    gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      layerDrawable.setLayerGravity(0, Gravity.BOTTOM);
    }
    return layerDrawable;
  }

  private Drawable createRightHandle(int color) {
    int handleSize = 40;
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setSize(handleSize, handleSize);
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    gradientDrawable.setColor(color);
    gradientDrawable.setCornerRadius(handleSize / 2f);
    gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      layerDrawable.setLayerGravity(0, Gravity.BOTTOM);
    }
    return layerDrawable;
  }

  /**
   * Stores the sink Flutter opened; from now on the notify methods deliver events.
   */
  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    eventSink = events;
    Log.d("InputView", "EventChannel 创建完成");
  }

  /**
   * 将当前输入的话题词通知 Flutter
   */
  void notifyTopicEvent(String keyword) {
    // Sends onTopicEvent with the keyword and full text; a null keyword means no topic is being
    // typed any more, and is sent only if a keyword was active.
    if (this.eventSink == null) return;
    if (keyword != null) {
      keywordActive = true;
    } else {
      if (!keywordActive) return;
      keywordActive = false;
    }
    HashMap<String, Object> data = new HashMap<>();
    data.put("event", "onTopicEvent");
    data.put("keyword", keyword);
    data.put("text", editText.getText().toString());
    if (eventSink != null)
      eventSink.success(data);
  }


  /**
   * 将当前输入的用户名通知 Flutter
   */
  void notifyAtUser(String keyword) {
    // Same contract as notifyTopicEvent but tagged onAtUserEvent; both share keywordActive, so a
    // null from either closes whichever keyword was active.
    if (this.eventSink == null) return;
    if (keyword != null) {
      keywordActive = true;
    } else {
      if (!keywordActive) return;
      keywordActive = false;
    }
    HashMap<String, Object> data = new HashMap<>();
    data.put("event", "onAtUserEvent");
    data.put("keyword", keyword);
    data.put("text", editText.getText().toString());
    if (eventSink != null)
      eventSink.success(data);
  }

  /**
   * Tells Flutter through an onUnfocused event; it carries no text.
   */
  void notifyUnfocused() {
    if (this.eventSink == null) return;
    HashMap<String, Object> data = new HashMap<>();
    data.put("event", "onUnfocused");
    if (eventSink != null)
      eventSink.success(data);
  }

  @Override
  public void onCancel(Object arguments) {
    eventSink = null;
  }

  /**
   * Dispatches on the method name; every handled case answers result.success, and
   * setUserName/setTopic answer false even when a replacement happened.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "insertText":
        // Inserts at lastSelection, not the live selection, so text lands where the caret last
        // came to rest; the resulting edit runs through parseText.
        if (call.arguments != null)
          ((SpannableStringBuilder) editText.getText()).insert(lastSelection, call.arguments.toString());
        result.success("");
        break;
      case "replaceText":
        result.success("");
        break;
      case "setUserName":
      case "setTopic":
        // Needs a keyword found by adjustSelection; without one the call does nothing and still
        // answers false.
        if (call.arguments != null && keywordRange != null) {
          if (keywordRange.first.equals(0)) {
            editText.getEditableText().replace(keywordRange.first, keywordRange.second, call.arguments.toString());
            result.success(false);
            return;
          } else {
            String possibleTriggerLastChar = editText.getEditableText().subSequence(keywordRange.first - 1, keywordRange.first).toString();
            // When a direction marker sits just before the trigger, the replacement starts one
            // character earlier so the marker goes with the old keyword; parseText then inserts a
            // fresh marker for the new text.
            if (possibleTriggerLastChar.equals(TextDirection.LTR.getValue()) || possibleTriggerLastChar.equals(TextDirection.RTL.getValue())) {
              editText.getEditableText().replace(keywordRange.first - 1, keywordRange.second, call.arguments.toString());
            } else {
              editText.getEditableText().replace(keywordRange.first, keywordRange.second, call.arguments.toString());
            }
          }
        }
        result.success(false);
        break;

      case "fetchInputText":
        result.success(editText.getText().toString());
        break;
      case "setText":
        if (call.arguments != null) {
          editText.setText(call.arguments.toString());
          // This places the caret after the new text, direction markers included.
          editText.setSelection(editText.getText().length());
        } else {
          editText.setText("");
        }
        result.success(true);
        break;
      case "setHint":
        if (call.arguments != null)
          editText.setHint(call.arguments.toString());
        result.success(true);
        break;
      case "unfocus":
        editText.clearFocus();
        ViewUtils.hideKeyboard(editText);
        result.success(true);
        break;
      case "requestFocus":
        // Focus is requested now and again after 500 ms, covering the case where the first request
        // comes before the view can take focus.
        ViewUtils.focusAndShowKeyboard((Activity) context, editText);
        editText.postDelayed(() -> {
          ViewUtils.focusAndShowKeyboard((Activity) context, editText);
        }, 500);
        result.success(true);
        break;
      case "setMinLines":
        if (call.arguments != null) {
          try {
            // Expects a map with an integer "lines" entry; a missing entry or a different argument
            // type throws and is only logged, and values of zero or below are ignored.
            int lines = (int) ((Map<String, Object>) call.arguments).get("lines");
            if (lines > 0) {
              editText.setMinLines(lines);
            }
          } catch (Exception e) {
            Log.e("InputView", e.getLocalizedMessage());
          }
        }
        result.success(true);
        break;
    }
  }

  /**
   * Keeps the caret out of three places, tried in this order: inside a hidden range, between a
   * newline and its marker, and between a marker and its @ or #. Each correction calls
   * setSelection and returns without scanning for keywords at the rejected position. Only an
   * accepted collapsed caret updates lastSelection and drives keyword events.
   */
  void adjustSelection(int selStart, int selEnd) {
    if (selStart == selEnd) {
      int hiddenRangeOffset = hiddenRangeOffset(selStart);
      //游标不能放在隐藏文字中
      if (hiddenRangeOffset != 0) {
        editText.setSelection(selStart + hiddenRangeOffset);
        return;
      }
      if (isNewlineMarkerAt(selStart)) {
        // A caret just after a newline, before its marker, moves forward past the marker.
        editText.setSelection(selStart + 1);
        return;
      }
      if (isTriggerAt(selStart)) {
        // A caret between a marker and its trigger moves back, in front of the marker, so typing
        // never splits the pair.
        editText.setSelection(selStart - 1);
        return;
      }

      lastSelection = selStart;
      String allText = editText.getText().toString();
      // Empty or whitespace-only text closes any keyword entry without scanning.
      if (allText.trim().equals("")) {
        notifyTopicEvent(null);
        return;
      }
      // @ is searched first; # is searched only when no mention is being typed at the caret.
      Pair<Integer, Integer> atRange = findKeywordRange(allText, selStart, "@");
      if (atRange != null) {
        keywordRange = atRange;
        String keyword = allText.substring(atRange.first + 1, atRange.second);
        Log.d("InputView", "keyword = " + keyword);
        notifyAtUser(keyword);
      } else {
        Pair<Integer, Integer> topicRange = findKeywordRange(allText, selStart, "#");
        if (topicRange == null) {
          // When the caret leaves a keyword, the range is cleared and the close event is sent
          // once.
          if (keywordRange != null) {
            keywordRange = null;
            notifyTopicEvent(null);
          }
          return;
        }
        keywordRange = topicRange;
        String keyword = allText.substring(topicRange.first + 1, topicRange.second);
        notifyTopicEvent(keyword);
      }
    } else {
      // For a range selection each end is snapped separately: hidden-range ends are pushed
      // outward, newline-marker ends are moved forward, and each correction re-selects and
      // returns.
      int hoverStart = selStart;
      int hoverEnd = selEnd;

      int hiddenRangeOffsetStart = hiddenRangeOffset(hoverStart);
      if (hiddenRangeOffsetStart != 0) {
        hoverStart += hiddenRangeOffsetStart;
      }

      int hiddenRangeOffsetEnd = hiddenRangeOffset(hoverEnd);
      if (hiddenRangeOffsetEnd != 0) {
        hoverEnd += hiddenRangeOffsetEnd;
      }

      if (hoverStart != selStart || hoverEnd != selEnd) {
        editText.setSelection(hoverStart, hoverEnd);
        return;
      }

      //游标不能放在换行与其后的语言标记之间
      if (isNewlineMarkerAt(selStart)) {
        hoverStart += 1;
      }

      if (isNewlineMarkerAt(selEnd)) {
        hoverEnd += 1;
      }


      if (hoverStart != selStart || hoverEnd != selEnd) {
        editText.setSelection(hoverStart, hoverEnd);
        return;
      }

      //游标不能放在语言标记与@或#之间
      if (isTriggerAt(selStart)) {
        hoverStart -= 1;
      }

      if (isTriggerAt(selEnd)) {
        hoverEnd -= 1;
      }

      // A range whose end falls between a marker and its trigger is collapsed to a caret at the
      // adjusted start.
      if (hoverStart != selStart || hoverEnd != selEnd) {
        editText.setSelection(hoverStart, hoverStart);//合并光标
        return;
      }

      // Any real range selection ends keyword entry.
      if (keywordRange != null) {
        keywordRange = null;
        notifyTopicEvent(null);
      }
    }

  }

  /**
   * Posted, so the text and line count are read after deletions queued earlier by deleteRange have
   * run.
   */
  void notifyTextChanged() {
    if (this.eventSink == null) return;
    editText.post(() -> {
      HashMap<String, Object> data = new HashMap<>();
      data.put("event", "onTextChanged");
      data.put("text", editText.getText().toString());
      data.put("lines", editText.getLineCount());
      if (eventSink != null)
        eventSink.success(data);
    } );
  }

  /**
   * 将输入框高度（按屏幕密度换算，不小于设定高度）通知 Flutter
   */
  void notifyHeightChanged(int height) {
    if (this.eventSink == null) return;
    HashMap<String, Object> data = new HashMap<>();
    data.put("event", "onTextFieldHeightChanged");
    // Converts pixels to density-independent units and reports no less than the style height when
    // one is set. Example: bottom 300 at density 3 gives 100; with a style height of 120, 120 is
    // sent.
    int scaledHeight = (int) (height / ViewUtils.getDensity((Activity) context));
    data.put("height", style != null && style.getHeight() != -1 && scaledHeight < style.getHeight() ? (int) style.getHeight() : scaledHeight);
    data.put("text", editText.getText().toString());
    if (eventSink != null)
      eventSink.success(data);
  }

  @Override
  @SuppressLint("NewApi")
  public void onInputConnectionLocked() {
    PlatformView.super.onInputConnectionLocked();
  }

  @Override
  @SuppressLint("NewApi")
  public void onInputConnectionUnlocked() {
    PlatformView.super.onInputConnectionUnlocked();
  }

  @Override
  @SuppressLint("NewApi")
  public void onFlutterViewAttached(View flutterView) {
    PlatformView.super.onFlutterViewAttached(flutterView);
  }

  @Override
  @SuppressLint("NewApi")
  public void onFlutterViewDetached() {
    PlatformView.super.onFlutterViewDetached();
  }

  /**
   * Rebuilds all derived formatting after an edit. The watcher is removed first because the marker
   * inserts and replacements below edit the same text and would otherwise re-enter this method; it
   * is reattached at the end and Flutter is told the new text.
   */
  void parseText(CharSequence s, int start, int before, int count) {
    Log.i("InputView", "parserText: " + "s = " + s.toString().replaceAll("\n", "[\\\\n]").replaceAll(TextDirection.RTL.getValue(), "[a]").replaceAll(TextDirection.LTR.getValue(), "[y]") + ", selStart = " + start + ", before = " + before + ", count = " + count);
    if (editText.getLayout() != null)
      Log.d("InputView", "layout的宽度 = " + editText.getLayout().getHeight());

    int markerOffset = 0;
    insertOffset = 0;
    removeTextWatcher();//添加变色，暂时删除此监听，处理完成以后在attach

    SpannableStringBuilder ssb = (SpannableStringBuilder) s;

    // The direction found in the whole text wins; without one the style's language mode decides (0
    // is LTR, anything else RTL).
    TextDirection direction = ViewUtils.getTextDirection(ssb.toString());
    if (direction != null) {
      applyDirection(direction);
    } else {
      applyDirection(style == null || style.getLanguageMode() == 0 ? TextDirection.LTR : TextDirection.RTL);
    }

    //清除以前添加的样式
    Log.i("InputView", "parserText: " + "----------开始移除Span样式-----------");
    ForegroundColorSpan[] spans = ssb.getSpans(0, ssb.length() - 1, ForegroundColorSpan.class);
    for (int i = 0; i < spans.length; i++) {
      Log.i("InputView", i + spans[i].toString());
      try {
        ssb.removeSpan(spans[i]);
      } catch (IndexOutOfBoundsException e) {
        Log.e("InputView", "parserText: 移除样式报错");
      }
    }
    Log.i("InputView", "parserText: " + "----------移除Span样式完成------------");

    //添加语言符号
    Log.i("InputView", "parserText: " + "----------开始添加语言符号-----------");
    // Matches a trigger followed by one or more characters that are not whitespace, another
    // trigger, the object replacement character or the listed zero-width and direction characters.
    Matcher matcher = Pattern.compile("[@#][^\\s@#\uFFFC\u200c\u200d\u200e\u061C]+").matcher(ssb.toString());
    while (matcher.find()) {
      Log.i("InputView", "parserText: " + "匹配到@或#， start = " + matcher.start() + ", end = " + matcher.end());
      // The matcher runs on a snapshot string, so every insertion made for an earlier match shifts
      // later positions by one; markerOffset carries that shift.
      boolean inserted = insertLanguageMarker(ssb, matcher, markerOffset);
      if (inserted) {
        markerOffset += 1;
      }
    }
    Log.i("InputView", "parserText: " + "----------添加语言符号完成-----------");
    //为@和#添加样式
    Log.i("InputView", "parserText: " + "----------开始为@和#添加样式-----------");
    // The lazy match needs whitespace or another trigger after the token, so a token at the very
    // end of the text stays uncolored until something follows it.
    matcher = Pattern.compile("[@#][^\\s@#\ufe0f\u20E3\uFFFC\u200c\u200d\u200e\u061C]+?(?=@|#|\\s)").matcher(ssb);
    while (matcher.find()) {

      Log.i("InputView", "parserText: " + "添加样式：" + matcher.start() + " - " + matcher.end());

      ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor());
      try {
        ssb.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } catch (IndexOutOfBoundsException e) {
        Log.e("InputView", "parserText: 添加样式报错");
      }

    }
    Log.i("InputView", "parserText: " + "----------@和#添加样式完成-----------");

    // Hidden ranges are recomputed from scratch; the first character of each run (the ZWNJ) is
    // drawn as the link icon and the inner text between ZWNJ and ZWJ is highlighted.
    hiddenRanges.clear();
    //由 ZWNJ 与 ZWJ 包裹的文字：首字符显示为链接图标，其余高亮
    matcher = Pattern.compile("[\u200c][^\u200c\u200d]+?[\u200d]").matcher(s);
    while (matcher.find()) {
      hiddenRanges.add(new Pair<>(matcher.start(), matcher.end()));
      ssb.setSpan(new CenteredImageSpan(linkIcon, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ssb.setSpan(new ForegroundColorSpan(highlightColor()), matcher.start() + 1, matcher.end() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    Log.i("InputView", "parserText: " + "----------查找\\n-----------");

    if (!skipNewline) {
      // Every newline followed by at least one non-newline character gets a marker of the current
      // direction right after it, unless the user just deleted such a marker.
      matcher = Pattern.compile("[\n][^\n]+").matcher(s.toString());
      while (matcher.find()) {
        // Match positions come from the snapshot, so markers inserted in this loop are added back
        // through insertOffset.
        int newlineStart = matcher.start() + insertOffset;
        CharSequence matchedContent = ssb.subSequence(newlineStart, matcher.end() + insertOffset);
        Log.i("InputView", "parserText:" + "匹配出来的内容是：" + matchedContent);

        String nextChar = ssb.subSequence(newlineStart + 1, newlineStart + 2).toString();
        if (nextChar.equals(TextDirection.LTR.getValue()) || nextChar.equals(TextDirection.RTL.getValue())) {//当前 \n 后面是否有标记

          // With a marker and at least one more character after the newline, a following @ or #
          // gets its own extra marker here; otherwise the marker is only swapped if its direction
          // differs.
          if (ssb.length() >= newlineStart + 3) {//\n标记后面至少有两个字符
            String charAfterMarker = ssb.subSequence(newlineStart + 2, newlineStart + 3).toString();
            if (charAfterMarker.equals("@") || charAfterMarker.equals("#")) {//标记下面是不是 @ 或者 #

              Log.i("InputView", "parserText:" + "插入语言符号 = " + this.direction.name());
              ssb.insert(newlineStart + 1, this.direction.getValue());
              insertOffset += 1;
            } else if (!nextChar.equals(this.direction.getValue())) {//下一个符号的方向和当前是否不一致
              Log.i("InputView", "parserText:" + "替换语言符号 = " + this.direction.name());
              ssb.replace(newlineStart + 1, newlineStart + 2, this.direction.getValue());
            }
          } else {

            if (!nextChar.equals(this.direction.getValue())) {//下一个符号的方向和当前是否不一致
              Log.i("InputView", "parserText:" + "替换语言符号 = " + this.direction.name());
              ssb.replace(newlineStart + 1, newlineStart + 2, this.direction.getValue());
            }

          }
        } else {
          // No marker after this newline yet, so one is inserted and later positions shift by one.
          Log.i("InputView", "parserText:" + "插入语言符号 = " + this.direction.name());
          ssb.insert(newlineStart + 1, this.direction.getValue());
          insertOffset += 1;
        }
      }
    } else {
      Log.i("InputView", "parserText: " + "----------删除了\\\\n后面的语言符号，不匹配\\\\n了-----------");
    }

    attachTextWatcher();
    notifyTextChanged();
  }

  /**
   * 光标落在隐藏区域内时，移到最近边界所需的偏移
   */
  int hiddenRangeOffset(int position) {
    // Returns the signed distance to the nearer edge of the hidden range that strictly contains
    // the position, or 0. Example: range (5, 12) and position 7 gives -2 (to 5); position 10 gives
    // +2 (to 12); a tie goes left, and positions 5 or 12 give 0.
    int offset = 0;
    for (Pair<Integer, Integer> pair : hiddenRanges) {
      if (position > pair.first && position < pair.second) {
        if (position - pair.first <= pair.second - position) {//靠左
          offset = pair.first - position;
        } else {
          offset = pair.second - position;
        }
        break;
      }
    }
    return offset;
  }

  /**
   * 插入语言符号
   *
   * @return 是否执行插入操作
   */
  boolean insertLanguageMarker(SpannableStringBuilder ssb, Matcher matcher, int insertOffset) {
    // Returns true only when a character was inserted, so the caller advances its offset; a
    // replacement keeps the length and returns false.
    int start = 0;
    int end = 0;
    if (matcher.start() > 0) {
      start = matcher.start() + insertOffset;
      end = matcher.end() + insertOffset;
      // The marker direction comes from the keyword text after the trigger, falling back to the
      // field's current direction.
      TextDirection detectedDirection = ViewUtils.getTextDirection(ssb.subSequence(start + 1, end).toString());
      if (detectedDirection == null) {
        detectedDirection = this.direction;
      }
      CharSequence possibleTriggerLastChar = ssb.subSequence(start - 1, start);
      if (possibleTriggerLastChar.toString().equals(TextDirection.LTR.getValue()) || possibleTriggerLastChar.toString().equals(TextDirection.RTL.getValue())) {
        Log.i("InputView", "parserText: " + "有语言符号了，start = " + start);

        // A marker that already precedes the trigger but itself follows a newline belongs to that
        // newline, so a second marker is inserted for the trigger instead of overwriting it.
        if (start > 2) {
          CharSequence possibleNewLineChars = ssb.subSequence(start - 2, start - 1);
          if (possibleNewLineChars.toString().equals("\n")) {
            ssb.insert(start, detectedDirection.getValue());
            return true;//执行插入，put offset
          }
        }

        ssb.replace(start - 1, start, detectedDirection.getValue());

      } else {
        Log.i("InputView", "parserText: " + "添加语言符号,start = " + start + ", end = " + end);

        ssb.insert(start, detectedDirection.getValue());
        return true;//执行插入，put offset
      }
    } else if (matcher.start() == 0) {
      // A trigger at the very start of the text gets a marker only when the token shows a
      // direction of its own.
      start = matcher.start() + insertOffset;
      end = matcher.end() + insertOffset;
      TextDirection keywordDirection = ViewUtils.getTextDirection(ssb.subSequence(matcher.start(), matcher.end()).toString());
      if (keywordDirection != null) {
        Log.i("InputView", "parserText: " + "添加语言符号,start = " + matcher.start() + ", end = " + matcher.end());
        ssb.insert(matcher.start() + insertOffset, keywordDirection.getValue());
        return true;//执行插入，put offset
      }
    } else {
      throw new RuntimeException("正则匹配异常");
    }
    return false;//不执行插入，不变offset
  }

  /**
   * Must be paired with attachTextWatcher; parseText relies on this pair to edit the text without
   * recursion.
   */
  void removeTextWatcher() {
    editText.removeTextChangedListener(textWatcher);
  }

  void attachTextWatcher() {
    // The watcher is created once and reused, so removing and re-adding it always refers to the
    // same instance.
    if (textWatcher == null) {
      textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          Log.i("InputView", "parserText: " + " s.length() = " + s.length() + ", start = " + start + ", after = " + after + ", count = " + count);
          // Cleared on every edit, so the suppression it enables lasts for one parseText pass
          // only.
          skipNewline = false;
          // Only deletions are handled here; deleted text is read from the pre-edit sequence, and
          // the follow-up removals are queued through deleteRange.
          if (count > after) {//是删除
            CharSequence deleted = s.subSequence(start + after, start + count);//被删除的文字
            Log.i("InputView", "是删除，删除了：" + deleted);
            // Deleting the ZWJ that closes a link run also deletes everything from the last ZWNJ
            // up to the deletion point, removing the whole run.
            if (deleted.toString().contains("\u200d")) {
              Log.i("InputView", "删除了投票后缀！！！！");
              if (s.toString().contains("\u200c")) {
                Log.i("InputView", "删除投票所有文案");
                deleteRange(s.toString().lastIndexOf("\u200c"), start + after);
              }
            }

            // Deleting a trigger also removes the direction marker right before it, so no orphan
            // marker remains.
            if (deleted.toString().startsWith("@") || deleted.toString().startsWith("#")) {//删除 @ 或 #
              if (start + after == 0) return;
              CharSequence possibleTriggerLastChar = s.subSequence(start + after - 1, start + after).toString();
              if (possibleTriggerLastChar.equals(TextDirection.LTR.getValue()) || possibleTriggerLastChar.equals(TextDirection.RTL.getValue())) {
                deleteRange(start + after - 1, start + after);
              }
            }
            if (start + after - 1 >= 0) {
              CharSequence prev = s.subSequence(start + after - 1, start + count - 1);
              // Deleting the marker after a newline also deletes that newline and stops parseText
              // from re-adding the marker.
              if ((deleted.toString().equals(TextDirection.LTR.getValue()) || deleted.toString().equals(TextDirection.RTL.getValue())) && prev.toString().equals("\n")) {//删除的是\n后面的语言标识
                skipNewline = true;
                deleteRange(start + after - 1, start + after);

              }
            }
          }
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          parseText(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      };
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      editText.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
      });
    }
    editText.addTextChangedListener(textWatcher);
  }


  /**
   * Switches layout direction, text direction, gravity and scrollbar side together, only when the
   * direction actually changes; the view is redrawn either way.
   */
  void applyDirection(TextDirection direction) {
    if (this.direction != direction) {
      this.direction = direction;
      if (direction == TextDirection.LTR) {
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        editText.setTextDirection(View.TEXT_DIRECTION_LTR);
        editText.setGravity(Gravity.LEFT | Gravity.TOP);
        editText.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          editText.getTextSelectHandleLeft().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
          editText.getTextSelectHandleRight().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
      } else if (direction == TextDirection.RTL) {
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        editText.setTextDirection(View.TEXT_DIRECTION_RTL);
        editText.setGravity(Gravity.RIGHT | Gravity.TOP);
        editText.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          editText.getTextSelectHandleLeft().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
          editText.getTextSelectHandleRight().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
      }
    }
    editText.invalidate();
  }

  /**
   * Mode 1 uses the dark colors and every other mode the normal ones; missing theme data leaves
   * the current colors, and color strings must be in a form Color.parseColor accepts or it throws.
   */
  void applyTextColors(int themeMode) {
    switch (themeMode) {
      case 1://dark
        if (style.getDarkTextTheme() != null) {
          editText.setTextColor(Color.parseColor(style.getDarkTextTheme().getTextColor()));
          editText.setHintTextColor(Color.parseColor(style.getDarkTextTheme().getHintTextColor()));
        }
        break;
      case 0: //normal
      default:
        if (style.getNormalTextTheme() != null) {
          editText.setTextColor(Color.parseColor(style.getNormalTextTheme().getTextColor()));
          editText.setHintTextColor(Color.parseColor(style.getNormalTextTheme().getHintTextColor()));
        }
    }
    editText.setBackgroundColor(Color.TRANSPARENT);
  }

  /**
   * 应用从外部传入的样式
   */
  void applyStyle() {
    // A value of -1 means unset for each style field below; minLines takes precedence over height
    // and maxLines over maxHeight.
    if (style == null) return;
    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "flutter_assets/assets/fonts/Ubuntu-Regular.ttf");
    editText.setHint(style.getHint());
    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
    updateLinkIcon(style.getTextSize());
    editText.setTextColor(Color.parseColor(style.getTextColor()));
    if (style.getMinLines() != -1) {
      editText.setMinLines(style.getMinLines());
    } else {
      if (style.getHeight() != -1) {
        editText.setHeight((int) (style.getHeight()));//直接下发px
      }
    }
    if (style.getMaxLines() != -1) {
      editText.setMaxLines(style.getMaxLines());
    } else {
      if (style.getMaxHeight() != -1) {
        editText.setMaxHeight((int) (style.getMaxHeight()));//直接下发px
      }
    }
    if (style.getWidth() != -1) {
      editText.setWidth((int) (style.getWidth()));
    }
    if (style.getLineSpacing() != -1) {
      editText.setLineSpacing((float) (style.getLineSpacing()), 1);
    }

    // Weights of 700 and above load the bold asset, 500 to 699 the medium one, others keep the
    // regular one; on API 28+ the numeric weight is also applied to that family.
    if (style.getFontWeight() == -1 || style.getFontWeight() == 0) {
      editText.setTypeface(typeface);
    } else {
      if (style.getFontWeight() >= 700) {//bold
        typeface = Typeface.createFromAsset(context.getAssets(), "flutter_assets/assets/fonts/Ubuntu-Bold.ttf");
      } else if (style.getFontWeight() >= 500) {//medium
        typeface = Typeface.createFromAsset(context.getAssets(), "flutter_assets/assets/fonts/Ubuntu-Medium.ttf");
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        editText.setTypeface(Typeface.create(typeface, style.getFontWeight(), false));
      } else {
        editText.setTypeface(typeface);
      }
    }
    // A positive line limit here overrides maxLines and switches to single-class plain text input.
    if (style.getInputMaxNumberOfLines() != -1 && style.getInputMaxNumberOfLines() != 0) {
      editText.setMaxLines(style.getInputMaxNumberOfLines());
      editText.setInputType(InputType.TYPE_CLASS_TEXT);//普通文本
    }
    applyTextColors(style.getThemeMode());
    applyDirection(style.getLanguageMode() == 0 ? TextDirection.LTR : TextDirection.RTL);
  }

  /**
   * Deferred with post, so the deletion runs after the current edit and watcher callbacks finish
   * instead of changing the text inside them; out-of-range positions are caught and logged.
   */
  void deleteRange(int start, int end) {
    editText.post(() -> {
      try {
        editText.getText().delete(start, end);
      } catch (Exception e) {
        Log.e("InputView", "文字删除异常\n" + e.getLocalizedMessage());
      }
    });
  }

  /**
   * position 前一个字符是语言标记，且 position 处是 @ 或 #
   */
  boolean isTriggerAt(int position) {
    // Returns false at position 0 and at the end of the text, where no character follows.
    if (position == 0) return false;
    if (editText.getEditableText().length() >= position + 1) {
      String possibleTriggerLastChar = editText.getEditableText().subSequence(position - 1, position).toString();
      String triggerChar = editText.getEditableText().subSequence(position, position + 1).toString();
      return (possibleTriggerLastChar.equals(TextDirection.LTR.getValue()) || possibleTriggerLastChar.equals(TextDirection.RTL.getValue()))
          && (triggerChar.equals("@") || triggerChar.equals("#"));
    }
    return false;
  }

  /**
   * position 前一个字符是换行，且 position 处是当前方向的语言标记
   */
  boolean isNewlineMarkerAt(int position) {
    // Only a marker matching the current direction counts, so a stale opposite-direction marker
    // after a newline does not block the caret.
    if (position == 0) return false;
    if (editText.getEditableText().length() >= position + 1) {
      String possibleNewlineLastChar = editText.getEditableText().subSequence(position - 1, position).toString();
      String possibleLanguageFlag = editText.getEditableText().subSequence(position, position + 1).toString();
      return possibleNewlineLastChar.equals("\n") && possibleLanguageFlag.equals(this.direction.getValue());
    }
    return false;
  }

  /**
   * Picks the light or dark link icon by theme mode and sizes it to the text size plus 2, scaled
   * by density. Example: text size 14 at density 3 gives 48×48 px; other modes leave the icon
   * unchanged.
   */
  void updateLinkIcon(int textSize) {
    if (style.getThemeMode() == 0) {
      linkIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.live_link_icon, null);
    } else if (style.getThemeMode() == 1) {
      linkIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.live_link_icon_dark, null);
    }
    if (linkIcon != null) {
      int unit = (int) (ViewUtils.getDensity(((Activity) context)) * (textSize + 2));
      linkIcon.setBounds(0, 0, unit, unit);
    }
  }

  /**
   * Mode 1 and a missing style are handled explicitly; every other mode falls back to the normal
   * highlight color.
   */
  int highlightColor() {
    if (style == null || style.getThemeMode() == 0) {
      return context.getResources().getColor(R.color.high_light_text_color);
    } else if (style.getThemeMode() == 1) {
      return context.getResources().getColor(R.color.high_light_text_color_dark);
    } else {
      return context.getResources().getColor(R.color.high_light_text_color);
    }
  }

  @Override
  public View getView() {
    Log.d("InputView", "getView被调用");
    return rootView;
  }

  /**
   * Hides the keyboard and unregisters both channel handlers, so no events or calls reach this
   * instance after disposal.
   */
  @Override
  public void dispose() {
    ViewUtils.hideKeyboard(((Activity) context).getWindow().getDecorView());
    eventSink = null;
    methodChannel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
  }
}
