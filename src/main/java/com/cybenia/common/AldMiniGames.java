package com.cybenia.common;

/**
 * The mini games the SDK hosts over the game. A pay that a mini game started is shipped to it
 * instead of the game; nothing in this SDK opens one, so every pay is the game's own.
 */
public class AldMiniGames {
    private static final AldMiniGames instance = new AldMiniGames();

    public static AldMiniGames getInstance() {
        return instance;
    }

    /**
     * Tells the mini game that started the pay to ship it; false when the pay is the game's.
     */
    public boolean notifyGameShipment() {
        return false;
    }
}
