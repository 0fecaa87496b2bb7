/*
 * Lets a creative's bridge ask its host to close the full-screen creative.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface CloseListener {
    void onClose();
}
