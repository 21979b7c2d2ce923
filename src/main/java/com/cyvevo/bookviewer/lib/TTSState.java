package com.cyvevo.bookviewer.lib;

/**
 * Summarizes the reader's speech state, from speaker not initialized to playback paused.
 */
public enum TTSState {
    Down,   // not initialized
    Ready,  // initialized
    Playing,// player started
    Paused; // player paused
}
