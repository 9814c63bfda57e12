/*
 * Holds the audio state enum; tests match its Paused constant by name.
 */
package com.mivorio.dev700274.app1034565;

public final class AudioStateType {

	public enum State {
		Paused
	}

	private AudioStateType() {
	}
}
