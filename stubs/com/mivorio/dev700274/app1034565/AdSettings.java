/*
 * Stand-in for the ad network layer, which is not rebuilt: this build's ad network is "none".
 */
package com.mivorio.dev700274.app1034565;

public final class AdSettings {

	public enum AdPlacement {
		CONTENT
	}

	private AdSettings() {
	}
}
