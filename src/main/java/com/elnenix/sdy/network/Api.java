/*
 * Holds endpoint URLs built by appending fixed paths to the shared Constans.BASEURL prefix.
 */
package com.elnenix.sdy.network;

import com.elnenix.sdy.app.Constans;

public class Api {
    public static final String attendanceuser_getuser = Constans.BASEURL + "private/attendanceuser/getuser";

    public static final String clientPageByTownIdAndPId = Constans.BASEURL + "module/clientPageByTownIdAndPId";
}
