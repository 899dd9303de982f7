package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs P1-P4: parking, travel notes, home doctor.
 */
class ParkingEndpoints {

    static void register(TownServer s) {
    }
}
