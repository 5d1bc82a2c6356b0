// Stand-in for the i-mobile SDK's spot-status enum (the ad service is not rebuilt): the constants the code names.
package jp.co.imobile.sdkads.android;

public enum e_2 {
	NONE, LODING, START, STOP, PAUSE, ERROR
}
