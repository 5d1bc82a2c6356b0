// Stand-in for the i-mobile SDK's public show-type enum (the ad service is not rebuilt); the code names no constant of it.
package jp.co.imobile.sdkads.android;

public enum d_2 {
}
