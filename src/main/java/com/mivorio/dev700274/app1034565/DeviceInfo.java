/*
 * Reports whether wallpaper changes are barred on this device.
 */
package com.mivorio.dev700274.app1034565;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * True when this device or user may not change the wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// The SDK check comes first, so the WallpaperManager queries only run on Android N and
		// later; older devices always report false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& (!wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed());
	}
}
