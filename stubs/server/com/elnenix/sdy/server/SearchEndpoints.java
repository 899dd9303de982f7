package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs T7-T9: search, QR scan, collections.
 */
class SearchEndpoints {

    static void register(TownServer s) {
    }
}
