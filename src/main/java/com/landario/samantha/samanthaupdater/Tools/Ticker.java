/*
 * Always called on the main thread, because SamanthaToolService posts every tick there.
 */
package com.landario.samantha.samanthaupdater.Tools;

/**
 * Called on every tick of SamanthaToolService while registered (every TICK_INTERVAL_MS).
 */
public interface Ticker {
    void onTicker();
}
