/*
 * Multi-line editor that paints a rounded background box behind each text line and an outlined
 * copy of the text beneath the normal fill, and can render itself to a PNG. The outline comes from
 * a second EditText held in innerEditText. Text, gravity, typeface, size, padding, layout and
 * scroll are mirrored into it, and onDraw draws it with a stroke paint before super.onDraw paints
 * the fill on top. A TextWatcher keeps a direction marker right after each newline that is
 * followed by text, and removes the newline together with a deleted marker. Taps that neither move
 * nor land near a line notify a DoneListener, and snapshot rebuilds an off-screen copy with the
 * same settings, relying on canvasWidth, which is set only once onDraw has run.
 */
package com.example.platform_view_flutter_plugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.platform_view_flutter_plugin.CustomEditText;
import com.example.platform_view_flutter_plugin.TextDirection;
import com.example.platform_view_flutter_plugin.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaTextEditText extends CustomEditText {
    private static final String TAG = "MediaTextEditText";

    /**
     * Scratch rect and rounded rect reused by onDraw for each line's background box, so drawing
     * allocates no new rects.
     */
    Rect lineBounds = new Rect();
    RectF roundRect = new RectF();
    // 绘制背景的画笔
    private Paint bgPaint = new Paint();
    /**
     * Colors are kept as strings and decoded with Long.decode, whose intValue keeps the low 32
     * bits, so "0xFF000000" gives opaque black; null or empty turns the outline or background
     * layer off.
     */
    String textStrokeColor = null;
    String textBackgroundColor = null;
    /**
     * Kept so snapshot can construct its off-screen copy.
     */
    private Context context;
    /**
     * Second editor used only as the outline layer; it is not added to a view hierarchy here, so
     * this class sizes, lays out, scrolls and draws it by hand.
     */
    private EditText innerEditText = null;

    public MediaTextEditText(Context context) {
        super(context);
        this.context = context;
        init(context,null);
    }

    public MediaTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context,attrs);
    }

    void init(Context context, AttributeSet attrs) {
        // Built from the same attributes so its text metrics start out matching this view before
        // any mirroring.
        innerEditText = new EditText(context, attrs);
        syncInnerEditText();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reset on every change so a skip applies only to the edit that set it.
                skipParse = false;
                // 删除内容时 count > after

                if (count > after) {
                    // For a change replacing count characters at start with after new ones, this
                    // is the tail that disappears; deleting one character at index 3 gives start
                    // 3, count 1, after 0, so deleteText is s[3,4).
                    CharSequence deleteText = s.subSequence(start + after, start + count);
                    // 如果删除的是换行后的语言符号，需要把前面的换行符也一并删除
                    if ((start + after - 1) >= 0) {
                        // The same-length span shifted one left; it can equal a lone newline only
                        // when count is 1 and after is 0, a single-character deletion. In "ab\n"
                        // plus marker plus "cd", deleting the marker at 3 finds the newline at 2.
                        CharSequence sequence = s.subSequence(start + after - 1, start + count - 1);
                        if ((deleteText.toString().equals(TextDirection.LTR.getValue()) ||
                                deleteText.toString().equals(TextDirection.RTL.getValue())) && sequence.toString().equals("\n")) {
                            // Stops the following onTextChanged from parsing, which would
                            // otherwise put a fresh marker back after the newline that is still
                            // present.
                            skipParse = true;
                            // Deferred until this edit completes; the newline still sits at
                            // start+after-1 then, because the deleted marker came right after it.
                            deleteTextLater(start + after - 1, start + after);
                        }
                    }
                }
            }

            // 文本变化时解析文本并处理换行后的语言符号
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                parseText(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 同步文本给内层描边输入框
                innerEditText.setText(s.toString());
            }
        };

        // Attached last, once innerEditText and textWatcher both exist.
        attachTextWatcher();
    }

    // 在主线程稍后删除指定区间的文字
    void deleteTextLater(int start, int end) {
        // post runs the delete later on this view's thread, outside the current text-change
        // callbacks; any exception, such as indices left out of range by later edits, is only
        // logged.
        post(() -> {
            try {
                getText().delete(start, end);
            } catch (Exception e) {
                Log.e(TAG, "文字删除异常\n" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Union of every line's glyph bounds, each grown 30 px on all sides and moved down to its
     * baseline (x is not shifted), then grown 5 px more at top and bottom. Glyph bounds
     * (0,-40,200,10) on a line with baseline 60 become (-30,-70,230,40), then (-30,-10,230,100).
     * Starting from an empty rect works because union with an empty rect takes the other rect.
     * Needs a non-null layout.
     */
    Rect getRect() {
        TextPaint paint = getPaint();
        String str = getText().toString();
        Layout layout = getLayout();
        Rect lineBounds = new Rect();
        Rect textBounds = new Rect(0, 0, 0, 0);

        for (int lineIndex = 0; lineIndex < getLineCount(); ++lineIndex) {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            String lineStr = str.substring(lineStart, lineEnd);
            int lineOffsetY = getLineOffset(lineIndex);
            paint.getTextBounds(lineStr, 0, lineStr.length(), lineBounds);
            lineBounds.inset(-30, -30);

            lineBounds.offset(0, lineOffsetY);
            textBounds.union(lineBounds);
        }
        textBounds.inset(0, -5);
        return textBounds;
    }

    /**
     * Renders the text into a PNG sized to getRect grown another 15 px per side for the outline,
     * and hands the bytes to callback synchronously on the calling thread.
     */
    void snapshot(SnapshotCallback callback) {
        // Newlines and both direction markers are stripped before trim, so text made only of them
        // counts as blank and yields null.
        String textString = getText().toString()
                .replaceAll("\n", "")
                .replaceAll(TextDirection.LTR.getValue(), "")
                .replaceAll(TextDirection.RTL.getValue(), "").trim();
        if (textString.equals("")) {
            callback.onImage(null);
            return;
        }

        Rect textBounds = getRect();
        //增加描边
        textBounds.inset(-15,-15);
        Log.d(TAG, "rect height = " + textBounds.height() + ", rect width = " + textBounds.width());
        // The copy is never attached to a window, so text, size, colors, padding, gravity and
        // typeface are set by hand and it is measured and laid out manually below.
        MediaTextEditText mockTextView = new MediaTextEditText(context);
        mockTextView.setTextColor(getTextColors());
        mockTextView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        mockTextView.setHeight(Math.max(textBounds.height(), getHeight()));
        mockTextView.setWidth(getWidth());
        mockTextView.setText(getText());
        mockTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        mockTextView.setTextStrokeColor(textStrokeColor);
        mockTextView.setTextBackgroundColor(textBackgroundColor);
        mockTextView.setGravity(getGravity());
        mockTextView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mockTextView.setTypeface(this.getTypeface());
        // Pushes the copied stroke color, typeface and text into the copy's own inner editor.
        mockTextView.syncInnerEditText();
        // Both specs 0 mean MeasureSpec.UNSPECIFIED.
        mockTextView.measure(0, 0);
        mockTextView.layout(0, 0, getWidth(), Math.max(textBounds.height(), getHeight()));
        // Must follow layout, since it reads the copy's width and height, which stay zero until
        // layout assigns them.
        mockTextView.layoutInnerEditText();
        mockTextView.setVerticalScrollBarEnabled(false);

        // The bitmap covers only the padded text box, not the whole view, so the canvas is shifted
        // below to bring the text into it.
        Bitmap bitmap = Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 如果需要截取特定位置，需要在这里修改位置
        float left2right = 0;
        // Gravity is compared for exact equality, so only the three values applyAlignment sets get
        // an offset and any other gravity keeps 0. canvasWidth is the width seen in the last
        // onDraw and is 0 if none has run. CENTER with canvasWidth 1080 and box width 400 gives
        // -(680>>1)-2 = -342.
        if (this.getGravity() == Gravity.CENTER) {
            left2right = -((canvasWidth - textBounds.width())>>1)-2;
        } else if (this.getGravity() == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
            left2right = -(canvasWidth - textBounds.width()) + 2;
        } else if (this.getGravity() == (Gravity.CENTER_VERTICAL | Gravity.LEFT)) {
            left2right = -6;
        }

        float top2bottom = 0;
        // Unary minus binds before >>, so the shift runs on a negative value: height 600 and box
        // 300 give -300>>1 = -150, while a gap of 301 gives -151.
        if(getHeight() > textBounds.height()){
            top2bottom = -(getHeight() - textBounds.height()) >> 1;
        }
        canvas.translate(left2right, top2bottom);
        mockTextView.draw(canvas);
        canvas.save();
        canvas.restore();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        callback.onImage(baos.toByteArray());
    }

    /**
     * One watcher instance, so attach and detach add and remove the same object.
     */
    private TextWatcher textWatcher;

    void attachTextWatcher() {
        if (textWatcher != null) {
            addTextChangedListener(textWatcher);
        }
    }

    void detachTextWatcher() {
        removeTextChangedListener(textWatcher);
    }

    private int insertedCount = 0;
    private boolean skipParse = false;

    /**
     * Runs inside onTextChanged and edits s in place; s must be a SpannableStringBuilder or the
     * cast throws. The watcher is removed meanwhile so these insertions do not trigger it again.
     */
    void parseText(CharSequence s, int start, int before, int count) {
        detachTextWatcher();
        SpannableStringBuilder editable = (SpannableStringBuilder) s;
        // Matches come from a string taken before any insertion, and each inserted marker shifts
        // later positions in editable by one; insertedCount adds that shift, treating a marker as
        // one character.
        insertedCount = 0;
        // Direction is chosen from the whole text on every change, LTR when ViewUtils returns
        // null.
        TextDirection parsedDirection = ViewUtils.getTextDirection(editable.toString());
        if (parsedDirection != null) {
            this.direction = parsedDirection;
        } else {
            this.direction = TextDirection.LTR;
        }

        Log.i(TAG, "parserText: ----------查找\\n-----------");
        if (!skipParse) {
            // A newline followed by at least one non-newline character, so an empty line or a
            // trailing newline gets no marker. For "ab\ncd\nef" the matches start at 2 and 5; the
            // first insert goes to 3, making insertedCount 1, so the second goes to 5+1+1 = 7.
            Pattern pattern = Pattern.compile("[\n][^\n]+");
            Matcher matcher = pattern.matcher(s.toString());
            while (matcher.find()) {
                Log.i(TAG, "parserText:匹配出来的内容是：" + editable.subSequence(insertedCount + matcher.start(), insertedCount + matcher.end()));
                // The character right after the newline, read at live positions.
                CharSequence sequence = editable.subSequence(insertedCount + matcher.start() + 1, insertedCount + matcher.start() + 2);
                // No marker there yet, so one for the current direction is inserted.
                if (!sequence.toString().equals(TextDirection.LTR.getValue()) && !sequence.toString().equals(TextDirection.RTL.getValue())) {
                    Log.i(TAG, "parserText:插入语言符号 = " + direction.name());
                    editable.insert(insertedCount + matcher.start() + 1, direction.getValue());
                    insertedCount += 1;
                } else {
                    // A marker is present and at least one character follows it.
                    if (editable.length() >= insertedCount + matcher.start() + 3) {
                        //判断语言符号后的字符是否是@或#
                        CharSequence charSequenceAt = editable.subSequence(insertedCount + matcher.start() + 2, insertedCount + matcher.start() + 3);
                        // Before @ or #, a new marker is inserted in front of the existing one
                        // instead of replacing it, leaving two markers after the newline.
                        if (charSequenceAt.toString().equals("@") || charSequenceAt.toString().equals("#")) {
                            Log.i(TAG, "parserText:插入语言符号 = " + direction.name());
                            editable.insert(insertedCount + matcher.start() + 1, direction.getValue());
                            insertedCount += 1;
                        } else {
                            // Otherwise a marker that disagrees with the current direction is
                            // replaced in place, which keeps the length and insertedCount
                            // unchanged.
                            if (!sequence.toString().equals(direction.getValue())) {
                                Log.i(TAG, "parserText:替换语言符号 = " + direction.name());
                                editable.replace(insertedCount + matcher.start() + 1, insertedCount + matcher.start() + 2, direction.getValue());
                            }
                        }
                    } else {
                        // Marker is the last character: the same in-place replacement.
                        if (!sequence.toString().equals(direction.getValue())) {
                            Log.i(TAG, "parserText:替换语言符号 = " + direction.name());
                            editable.replace(insertedCount + matcher.start() + 1, insertedCount + matcher.start() + 2, direction.getValue());
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, "parserText: ----------删除了\\\\n后面的语言符号，不匹配\\\\n了-----------");
        }

        attachTextWatcher();
    }

    /**
     * Direction from the latest parse, used for every inserted or replaced marker.
     */
    private TextDirection direction = TextDirection.LTR;

    /**
     * Copies background, gravity, outline color, typeface, text size and text into the inner
     * editor so the outline lines up with the fill text; a malformed color string makes
     * Long.decode throw NumberFormatException.
     */
    public void syncInnerEditText() {
        innerEditText.setBackground(getBackground());
        innerEditText.setGravity(getGravity());
        innerEditText.setVerticalScrollBarEnabled(false);

        if (textStrokeColor != null && !textStrokeColor.equals("")) {
            innerEditText.setTextColor(Long.decode(textStrokeColor).intValue());
        }

        innerEditText.setTypeface(getTypeface());
        innerEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        innerEditText.setText(getText());
    }

    /**
     * Sizes and lays out the inner copy at the origin to match this view, then copies padding,
     * gravity and text alignment.
     */
    void layoutInnerEditText(){
        innerEditText.setHeight(getHeight());
        innerEditText.setMinWidth(getWidth());
        innerEditText.setWidth(getWidth());
        // measure(0, 0) is unspecified on both axes; the explicit layout that follows fixes the
        // final size to this view's.
        innerEditText.measure(0, 0);
        innerEditText.layout(0, 0, getWidth(), getHeight());

        innerEditText.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        innerEditText.setGravity(getGravity());
        innerEditText.setTextAlignment(getTextAlignment());
    }

    /**
     * Draws three layers back to front: a rounded box behind each line, the outlined text from
     * innerEditText, then the normal text from super.onDraw, so the fill covers the inner half of
     * the stroke.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String str = getText().toString();
        Layout layout = getLayout();
        // Without a layout nothing is drawn this frame, not even the normal text.
        if (layout == null) {
            return;
        }

        //设置背景画笔
        if (textBackgroundColor != null && !textBackgroundColor.equals("")) {
            bgPaint.setColor(Long.decode(textBackgroundColor).intValue());
            bgPaint.setStyle(Paint.Style.FILL);
        }
        int extraSpace;
        try {
            // If this throws, the whole frame is skipped, including super.onDraw and the
            // canvasWidth update.
            extraSpace = getTotalPaddingTop();
        } catch (Exception e) {
            return;
        }
        for (int lineIndex = 0; lineIndex < getLineCount(); ++lineIndex) {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            // Empty, whitespace-only and marker-only lines get no background box.
            if (lineStart != lineEnd) {
                String lineStr = str.substring(lineStart, lineEnd);
                if (lineStr.trim().equals("")) {
                    continue;
                }
                //只有语言符号的行也跳过
                if (lineStr.trim().equals(TextDirection.LTR.getValue()) || lineStr.trim().equals(TextDirection.RTL.getValue())) {
                    continue;
                }
                // The box sits at the line's left edge plus left padding and at its baseline plus
                // total top padding, because getTextBounds measures from the baseline.
                float offsetX = layout.getLineLeft(lineIndex) + getPaddingLeft();
                int offsetY = getLineOffset(lineIndex) + extraSpace;

                //绘制背景
                if (textBackgroundColor != null && !textBackgroundColor.equals("")) {
                    getPaint().getTextBounds(lineStr, 0, lineStr.length(), lineBounds);
                    roundRect.set(lineBounds);
                    // Grown 30 px on each side with corner radius 15, the same 30 px margin
                    // getRect uses for snapshots.
                    roundRect.inset(-30, -30);
                    roundRect.offset(offsetX, offsetY);
                    canvas.drawRoundRect(roundRect, 15, 15, bgPaint);
                }
            }
        }

        //绘制描边文字
        if (textStrokeColor != null && !textStrokeColor.equals("")) {
            if (!str.isEmpty()) {
                TextPaint innerEditorPaint = innerEditText.getPaint();
                innerEditorPaint.setAntiAlias(true);
                // Width 5 stroke on the inner editor's paint; its text color, set from
                // textStrokeColor, becomes the outline color.
                innerEditorPaint.setStrokeWidth(5);
                // 设置为描边模式
                innerEditorPaint.setStyle(Paint.Style.STROKE);
                innerEditText.draw(canvas);
            }
        }

        super.onDraw(canvas);
        // Stored for snapshot's horizontal offset.
        canvasWidth = canvas.getWidth();
    }

    int canvasWidth;
    /**
     * Tap tracking for onTouchEvent: the down position in view coordinates and whether the finger
     * later moved more than 5 px on either axis.
     */
    private boolean moved;
    private float downX;
    private float downY;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inner editor gets the same four bounds this view receives.
        innerEditText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding and min height are copied before measuring so the inner layout wraps lines the
        // same way.
        innerEditText.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        innerEditText.setMinHeight(getMinHeight());
        innerEditText.measure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Keeps the outline scrolled with the fill text; only the vertical offset is mirrored.
        innerEditText.setScrollY(vert);
        Log.d(TAG, "onScrollChanged: horiz = " + horiz + ", vert = " + vert + ", oldHoriz = " + oldHoriz + ", oldVert = " + oldVert);
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /**
     * A tap that moves 5 px or less and lands outside every padded line (both in this view's
     * coordinates) triggers the done listener. The event is always passed on to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent ACTION_DOWN: event.getRawX() = " + event.getRawX() + ", event.getRawY() = " + event.getRawY());
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent ACTION_MOVE: event.getRawX() = " + event.getRawX() + ", event.getRawY() = " + event.getRawY());
                if (Math.abs(event.getX() - downX) > 5 || Math.abs(event.getY() - downY) > 5) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent ACTION_UP: event.getRawX() = " + event.getRawX() + ", event.getRawY() = " + event.getRawY());
                // isTouchOnText tests the down position, not where the finger lifted.
                if (!moved && !isTouchOnText()) {
                    if (doneListener != null) {
                        doneListener.onDone();
                    }
                    Log.d(TAG, "告知Flutter 关闭页面" + event.getRawX() + ", event.getRawY() = " + event.getRawY());
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    // 检查按下的位置是否落在某一行文本的区域内
    private boolean isTouchOnText() {
        // Uses the same line boxes as onDraw but grown 50 px per side, and unlike onDraw it
        // includes blank and marker-only lines.
        Layout layout = getLayout();
        Rect bounds = new Rect();
        int padding = 50;
        for (int i = 0; i < getLineCount(); i++) {
            int offsetX = (int) (layout.getLineLeft(i) + getPaddingLeft());
            int offsetY = getTotalPaddingTop() + getLineOffset(i);
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String lineText = getText().toString().substring(lineStart, lineEnd);
            getPaint().getTextBounds(lineText, 0, lineText.length(), bounds);
            bounds.inset(-padding, -padding);
            bounds.offset(offsetX, offsetY);
            if (bounds.contains((int) downX, (int) downY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Baseline y of a line relative to the layout top: the next line's top is this line's bottom,
     * minus this line's descent. It works for the last line because getLineTop accepts lineCount.
     * A next top of 80 and descent 12 give 68.
     */
    private int getLineOffset(int lineIndex) {
        //下一行的行顶部减去当前行的下降高度，得出当前行基线的位置
        int nextLineTop = getLayout().getLineTop(lineIndex + 1);
        int descent = getLayout().getLineDescent(lineIndex);
        return nextLineTop - descent;
    }

    /**
     * At most one listener; the platform view sets it.
     */
    private DoneListener doneListener;

    void setDoneListener(DoneListener listener) {
        this.doneListener = listener;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);

        // The null check covers calls made before init has created innerEditText, such as during
        // the superclass constructor.
        if (innerEditText != null) {
            innerEditText.setGravity(gravity);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The inner editor receives the same params object.
        innerEditText.setLayoutParams(params);
    }

    /**
     * Only stores the string; it takes effect at the next draw, which is why applyStyle
     * invalidates afterwards.
     */
    void setTextBackgroundColor(String text) {
        this.textBackgroundColor = text;
    }

    void setTextStrokeColor(String text) {
        this.textStrokeColor = text;

        // Null or empty leaves the inner color as it was; onDraw then skips the outline.
        if (innerEditText != null && textStrokeColor != null && !textStrokeColor.equals("")) {
            innerEditText.setTextColor(Long.decode(textStrokeColor).intValue());
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (innerEditText != null) {
            innerEditText.setTypeface(tf);
        }
    }
}
