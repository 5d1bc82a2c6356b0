// Stand-in for the i-mobile SDK's ad-view-state enum (the ad service is not rebuilt): the constants the code names.
package jp.co.imobile.sdkads.android;

public enum f_2 {
	NONE, LODING, DISPLAYABLE, DISPLAYED, EXPIRED, ERROR, SCRIPT_ERROR
}
