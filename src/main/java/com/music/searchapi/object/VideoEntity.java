package com.music.searchapi.object;

/**
 * The search screen's background task is typed with it; it carries nothing.
 */
public class VideoEntity {
}
