/*
 * Stand-in, for Robolectric only: its WallpaperManager shadow names this Android 16 class, which
 * android-all 15 lacks. An empty class of that name lets WallpaperManager load.
 */
package android.app.wallpaper;

/**
 * Empty, unlike the platform class it imitates.
 */
public final class WallpaperDescription {
}
