/*
 * Trims first and then strips a single leading U+FEFF, so whitespace that follows the BOM remains;
 * null gives "".
 */
package com.example.administrator.redpacket.util;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 服务器返回的内容转成json文本,去掉开头的BOM和空白
     */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        String text = s.trim();
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text;
    }
}
