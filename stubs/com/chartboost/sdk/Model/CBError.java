// Stand-in for Chartboost's CBError: the impression errors that its stand-in reports.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		INTERNET_UNAVAILABLE
	}
}
