/*
 * Input helpers for the SDK's account, password and code fields.
 */
package com.zenrotor.sdkcore.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class EditTextUtil {

    /**
     * Adds a filter that drops every space typed or pasted into the field; filters already set
     * (such as a maximum length) are kept.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                if (text.indexOf(' ') < 0) {
                    return null;
                }
                return text.replace(" ", "");
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }
}
