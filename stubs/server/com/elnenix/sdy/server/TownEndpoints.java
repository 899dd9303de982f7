package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs T1-T6: towns, town home, headlines, modules, articles, web pages.
 */
class TownEndpoints {

    static void register(TownServer s) {
    }
}
