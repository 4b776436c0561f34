package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's initialization failure result. The stand-in
 * player never fails to initialize, so nothing creates one.
 */
public final class YouTubeInitializationResult {
}
