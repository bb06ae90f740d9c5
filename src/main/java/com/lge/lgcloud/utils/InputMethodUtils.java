package com.lge.lgcloud.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 입력봉 키보드 유틸리티 클래스
 * <p/>
 * Title : InputMethodUtils<br>
 * </p>
 */
public class InputMethodUtils {

    /**
     * 에디트 텍스트에 대해서 입력봉 숨기기
     *
     * @param context Context
     * @param editText EditText 얻어올 EditText
     */
    public static void hiddenSoftKeyboard(final Context context, final EditText editText) {
        // Posted so it runs on the view's UI thread after pending work. Before the view is
        // attached, the window token can be null.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    /**
     * editText에 대해서 입력봉 보여주기
     *
     * @param context Context
     * @param editText EditText 얻어올 입력창
     */
    public static void showSoftKeyboard(final Context context, final EditText editText) {
        // Posted for the same reason. Focus is requested before showSoftInput so the keyboard has
        // this view as its target.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.setSelectAllOnFocus(true);

                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                // Moves the cursor to the end of any existing text. Empty text is left untouched.
                String strText = editText.getText().toString();
                int nStrLen = strText.length();
                if (nStrLen > 0) {
                    editText.setSelection(nStrLen, nStrLen);
                }
            }
        });
    }

    /**
     * editText에 대해서 입력봉 숨기기
     *
     * @param context Context
     * @param editText EditText 얻어올 입력창
     */
    public static void hiddenSoftKeyboard(final Context context, final TextView editText) {
        // Any TextView that is not an EditText is ignored without notice.
        if (editText instanceof EditText)
            hiddenSoftKeyboard(context, (EditText) editText);
    }

    /**
     * editText에 대해서 입력봉 보여주기
     *
     * @param context Context
     * @param editText EditText 얻어올 입력창
     */
    public static void showSoftKeyboard(final Context context, final TextView editText) {
        if (editText instanceof EditText)
            showSoftKeyboard(context, (EditText) editText);
    }
}
