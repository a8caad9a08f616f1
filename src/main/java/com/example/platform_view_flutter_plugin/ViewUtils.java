/*
 * Static helpers for display density, showing and hiding the soft keyboard, and guessing text
 * direction from the first recognised character. getTextDirection uses three private range checks.
 * Arabic letters and Arabic-Indic digits give RTL, while ASCII Latin letters and CJK unified
 * ideographs give LTR.
 */
package com.example.platform_view_flutter_plugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    public static float getDensity(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.density;
    }

    // Direction of the first Arabic, Latin or CJK character, skipping others
    public static TextDirection getTextDirection(String text) {
        if (text == null || text.equals(""))
            return null;

        char firstChar = text.charAt(0);

        if (isArabicChar(firstChar))
            return TextDirection.RTL;
        if (isLatinChar(firstChar))
            return TextDirection.LTR;
        if (isCjkChar(firstChar))
            return TextDirection.LTR;
        // Unrecognised characters such as ASCII digits, spaces or punctuation are skipped by
        // recursing on the rest. "12 abc" skips '1', '2' and ' ' and returns LTR at 'a'. A string
        // with no recognised character reaches the empty case and returns null.
        return getTextDirection(text.substring(1));
    }


    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is unavailable, the call does nothing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void focusAndShowKeyboard(Activity activity, EditText editText) {
        // The view is made focusable before requestFocus, because requestFocus has no effect on a
        // view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        editText.requestFocus();
        showKeyboard(activity, editText);
    }


    public static void showKeyboard(Activity activity, EditText view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private static boolean isArabicChar(char c) {
        return ((c >= 0x0621 && c <= 0x064A) || (c >= 0x0660 && c <= 0x0669));
    }

    private static boolean isCjkChar(int codepoint) {
        return (codepoint >= 0x4E00 && codepoint <= 0x9FA5);
    }

    private static boolean isLatinChar(int codepoint) {
        return ((codepoint >= 0x41 && codepoint <= 0x5A) || (codepoint >= 0x61 && codepoint <= 0x7A));
    }

}
