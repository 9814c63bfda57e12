/*
 * Checks wallpaper support and exports saved files to the media store. The checks ask the package
 * manager whether any activity handles an attach or set-wallpaper intent. They use the application
 * instance, so MivorioApplication.onCreate must have run. insertMediaStoreRow copies a saved file
 * into a new Pictures row and returns its content uri.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * What the device offers for setting a wallpaper.
 */
public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	public static boolean isSetStreamBlocked() {
		return DeviceInfo.isWallpaperRestricted();
	}

	public static boolean supportsAttachData() {
		return hasActivityFor(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	public static boolean hasFallbackPicker() {
		return hasActivityFor(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void openFallbackPicker(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}

	/**
	 * From Android 10 the media store takes no file path in DATA: the new row gets the saved copy's
	 * name and Pictures folder, and its bytes. Returns null when the row can't be written.
	 */
	public static Uri insertMediaStoreRow(Context context, File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		// A file at Pictures/Album/wall.jpg gives the display name wall.jpg and the relative path
		// Pictures/Album: the parent folder's name under the Pictures directory.
		values.put(MediaStore.Images.Media.RELATIVE_PATH,
				Environment.DIRECTORY_PICTURES + File.separator + file.getParentFile().getName());
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// try-with-resources closes the stream whether the copy succeeds or throws.
		try (OutputStream out = resolver.openOutputStream(uri)) {
			Files.copy(file.toPath(), out);
			return uri;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean hasActivityFor(Intent intent) {
		// Flags 0 lists every matching activity, not only those carrying the default category.
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
