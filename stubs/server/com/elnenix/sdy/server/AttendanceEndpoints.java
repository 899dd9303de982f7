package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs K1-K5: attendance, field sign-in, patrol, smart band.
 */
class AttendanceEndpoints {

    static void register(TownServer s) {
    }
}
