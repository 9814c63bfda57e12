/*
 * Single-method callback that receives the index of a selected photo.
 */
package com.mivorio.dev700274.app1034565;

public interface PhotoIndexListener {
	void onPhotoSelected(int index);
}
