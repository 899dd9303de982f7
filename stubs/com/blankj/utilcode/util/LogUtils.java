// Stand-in for blankj utilcode's LogUtils (the served version needs AndroidX): e() writes its
// arguments to the error log under the calling class's name; a Throwable is logged with its trace.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    public static void e(Object... contents) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        StringBuilder message = new StringBuilder();
        Throwable throwable = null;
        for (Object content : contents) {
            if (content instanceof Throwable) {
                throwable = (Throwable) content;
            } else {
                message.append(message.length() == 0 ? "" : " ").append(content);
            }
        }
        Log.e(tag, message.toString(), throwable);
    }
}
