/*
 * One shared builder for request parameters: clear it, chain putParams, then call create for a
 * copy that later calls don't change. The map is shared between callers, so keys from an earlier
 * build remain unless clear is called first.
 */
package com.example.administrator.redpacket.util;

import java.util.HashMap;

/**
 * 请求参数的构造
 */
public class ParamsUtils {
    private static ParamsUtils instance;
    private final HashMap<String, String> params = new HashMap<>();

    public static ParamsUtils getInstance() {
        if (instance == null) {
            instance = new ParamsUtils();
        }
        return instance;
    }

    public ParamsUtils clear() {
        params.clear();
        return this;
    }

    public ParamsUtils putParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HashMap<String, String> create() {
        return new HashMap<>(params);
    }
}
