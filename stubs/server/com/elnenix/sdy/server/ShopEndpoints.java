package com.elnenix.sdy.server;

/**
 * The server stand-in's endpoints for jobs O1-O10: hotels, shops, goods, orders, payment, tickets, reservations, reviews.
 */
class ShopEndpoints {

    static void register(TownServer s) {
    }
}
