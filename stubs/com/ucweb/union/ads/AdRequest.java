// Stand-in for UnionAd's ad request and its builder: the publisher key the ad is loaded for.
package com.ucweb.union.ads;

public final class AdRequest {
	final String pub;

	private AdRequest(String pub) {
		this.pub = pub;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String pub;

		public Builder pub(String pub) {
			this.pub = pub;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(pub);
		}
	}
}
