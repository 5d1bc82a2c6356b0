// Stand-in for Google Play Core's in-app review (app-store service): the token of one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
