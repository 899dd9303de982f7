/*
 * FileProvider subclass deriving its authority from the package name.
 */
package com.elnenix.sdy.utils;

import android.content.Context;
import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {

    // 区分大小写，这里要和 manifest 配置的 authorities 保持一致
    public static String getFileProviderName(Context context) {
        // Package a.b yields authority a.b.fileProvider.
        return context.getPackageName() + ".fileProvider";
    }
}
