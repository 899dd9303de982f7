/*
 * Error logging entry point; e accepts a message and does nothing with it.
 */
package com.elnenix.sdy.utils;

public class MyLog {

    public static void e(String msg) {
    }
}
