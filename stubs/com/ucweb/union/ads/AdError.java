// Stand-in for UnionAd's load error.
package com.ucweb.union.ads;

public class AdError {
	private final String errorMessage;

	AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
