/*
 * Builds the authority as the app's package name with ".fileprovider" appended; AppUpdateService
 * passes it to FileProvider.getUriForFile.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;

/**
 * FileProvider 的 authority,和清单里的一致
 */
public class ProviderUtils {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
