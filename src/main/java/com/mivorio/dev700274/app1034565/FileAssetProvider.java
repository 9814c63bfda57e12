/*
 * Serves app assets through a content provider, using the URI path minus its leading slash as the
 * asset name. The open methods return asset descriptors, and query reports one metadata row for
 * the same name. Inserts, updates and deletes change nothing, and every type is reported as
 * image/jpeg.
 */
package com.mivorio.dev700274.app1034565;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assetManager;

	@Override
	public boolean onCreate() {
		// Fetched once and shared by the open and query calls.
		assetManager = getContext().getAssets();
		return true;
	}

	private static String getOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// E.g. the path /images/a.jpg becomes the asset name images/a.jpg.
		String assetLocation = uri.getPath().substring(1);
		if (assetLocation == null) {
			throw new FileNotFoundException(getOpenErrorMessage(uri));
		}

		try {
			// openFd throws IOException for assets stored compressed, which surfaces as the
			// FileNotFoundException this method declares.
			return assetManager.openFd(assetLocation);

		} catch (IOException e) {
			throw new FileNotFoundException(getOpenErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String assetLocation = uri.getPath().substring(1);
		if (assetLocation == null) {
			throw new FileNotFoundException(getOpenErrorMessage(uri));
		}

		try {
			return assetManager.openFd(assetLocation);

		} catch (IOException e) {
			throw new FileNotFoundException(getOpenErrorMessage(uri));
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String assetLocation = uri.getPath().substring(1);
		// len stays 0 when the asset cannot be opened, yet a row is still returned.
		long len = 0;
		if (assetLocation != null) {
			try {
				AssetFileDescriptor fd = assetManager.openFd(assetLocation);
				if (fd != null) {
					len = fd.getLength();
					try {
						// The descriptor is needed only for its length, so it is closed right
						// away.
						fd.close();
					} catch (IOException e) {
						// ignore
					}
				}
			} catch (IOException e) {
				// ignore
			}
		}
		String columnNames[];
		Object columnValues[];
		// With no known length the SIZE column is left out rather than reported as 0.
		if (len == 0) {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
			// Display name and DATA both hold the last path segment, e.g. a.jpg for images/a.jpg.
			columnValues = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
		}
		else {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
			columnValues = new Object[] { uri.getLastPathSegment(), len, "image/jpeg", uri.getLastPathSegment()};
		}

		// One row regardless of projection, selection or sort order.
		MatrixCursor cur = new MatrixCursor(columnNames);
		cur.addRow(columnValues);
		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
		return 0;
	}
	
}
