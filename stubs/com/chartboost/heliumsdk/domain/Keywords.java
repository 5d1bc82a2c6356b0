package com.chartboost.heliumsdk.domain;

/**
 * Stand-in for the Helium SDK's targeting keywords.
 */
public class Keywords {
}
