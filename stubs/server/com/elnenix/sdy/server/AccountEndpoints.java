package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs A1-A9: log in, register, password reset, user centre, profile, notifications, reports.
 */
class AccountEndpoints {

    static void register(TownServer s) {
    }
}
