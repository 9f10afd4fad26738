package com.example.administrator.redpacket.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入:最多两位小数,"."开头补成"0.",去掉多余的前导0
 */
public class MoneyTextWatcher implements TextWatcher {
    /**
     * The EditText is not kept; the watcher edits only the Editable it receives.
     */
    public MoneyTextWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit re-fires this method, and each pass applies one rule. For example, "0012.345"
        // becomes "0012.34", then "012.34", then "12.34". A leading dot such as ".5" becomes
        // "0.5".
        String text = s.toString();
        int dot = text.indexOf('.');
        if (text.startsWith(".")) {
            s.insert(0, "0");
        } else if (dot >= 0 && text.length() - dot > 3) {
            s.delete(dot + 3, s.length());
        } else if (text.length() > 1 && text.startsWith("0") && dot != 1) {
            s.delete(0, 1);
        }
    }
}
