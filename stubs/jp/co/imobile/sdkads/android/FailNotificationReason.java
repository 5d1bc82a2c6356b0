// Stand-in for the i-mobile SDK's public failure-reason enum (the ad service is not rebuilt): the constants the code names.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	RESPONSE, UNKNOWN, AUTHORITY
}
