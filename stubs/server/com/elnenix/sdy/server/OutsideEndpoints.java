package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs X1-X3: push, WeChat, sharing.
 */
class OutsideEndpoints {

    static void register(TownServer s) {
    }
}
