/*
 * Robolectric checks of the gallery index screen with its three bundled photos. They cover
 * thumbnails appearing once decoded, a tap opening the viewer at the cell's position, and saving
 * and offering a wallpaper after the storage permission. They also cover sharing through the asset
 * provider, the rationale dialog, and an empty photo entry being ignored. Helpers read bundled
 * assets for byte comparison, grant the permission as the system would report it, and pick context
 * menu items by title.
 */
package com.mivorio.dev700274.app1034565;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

	static byte[] read(InputStream in) throws IOException {
		// try-with-resources closes the caller's stream after reading it in full.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	static byte[] asset(String name) throws IOException {
		// The assets live under Gallery217771/gallery_0, the folder the share uri also points
		// into.
		return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery217771/gallery_0/" + name));
	}

	/** Grants the storage permission as the user would, and returns the folder copies go to. */
	static File grantStorage(Activity activity) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant alone does not resume the pending action; the callback is delivered by hand
		// with request code 2, the code the screen is expected to use.
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// Copies are expected in a folder inside the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"America Flag Wallpaper");
	}

	/** The photo files with an empty second entry, a new String as the resources give it, not the "" literal. */
	static Resources emptySecondPhoto(Resources base) {
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] entries = super.getStringArray(id);
				// Only the photo file array is changed; every other array passes through
				// untouched.
				if (id == R.array.Gallery217771_photo_files) {
					// Replacing index 1 affects the middle cell, which
					// emptyPhotoEntryIsNeitherSavedNorShared then acts on.
					entries[1] = new String();
				}
				return entries;
			}
		};
	}

	public static final class IndexWithEmptyEntry extends Gallery217771 {
		private Resources resources;

		@Override
		public Resources getResources() {
			// Built once and cached, so every getResources call sees the same altered array.
			return resources != null ? resources : (resources = emptySecondPhoto(super.getResources()));
		}
	}

	private static Gallery217771 startIndex() {
		return Robolectric.buildActivity(Gallery217771.class).setup().get();
	}

	private static View cell(Gallery217771 index, int position) {
		return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
	}

	/** Builds the cell's context menu and chooses its item with the given title. */
	private static void chooseFromContextMenu(Gallery217771 index, View cell, int title) {
		ContextMenuBuilder menu = new ContextMenuBuilder(index);
		// createContextMenu fills the menu as a long press would.
		cell.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// Only the first matching item is chosen, and it goes through the screen's
			// onContextItemSelected as a real tap would.
			if (menu.getItem(i).getTitle().equals(index.getString(title))) {
				index.onContextItemSelected(menu.getItem(i));
				return;
			}
		}
		// No match fails the test and names the missing title.
		fail("no menu item " + index.getString(title));
	}

	@Test
	public void gridShowsThumbnailsOnceDecoded() throws Exception {
		Gallery217771 index = startIndex();
		RecyclerView recycler = index.findViewById(R.id.recycler);
		// Three cells, one per bundled photo.
		assertEquals(3, recycler.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = (ImageView) cell(index, i).findViewById(R.id.thumbnail);
			// Polls up to 500 times, every 10 ms, for about five seconds in all, idling the main
			// looper each time so the decoder's posted callback can run.
			for (int tries = 0; thumbnail.getDrawable() == null && tries < 500; tries++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertNotNull(thumbnail.getDrawable());
			// A cleared tag shows that the callback which set the thumbnail also released the
			// view.
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void tapOpensViewerAtPosition() {
		Gallery217771 index = startIndex();
		cell(index, 1).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery217771_Content.class.getName(), started.getComponent().getClassName());
		// The -1 default makes a missing index_position extra fail the assertion instead of
		// passing as 0.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void setAsWallpaperSavesCopyAndOffersIt() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		Gallery217771 index = startIndex();
		// Cell 2 holds blue.jpg; without the permission, the first tap only requests it, with code
		// 2.
		chooseFromContextMenu(index, cell(index, 2), R.string.photo_context_menu_wallpaper);
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

		File folder = grantStorage(index);
		// Granting resumes the save: the copy named wallpaper.jpg must match the asset byte for
		// byte.
		assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		Intent chooser = shadowOf(index).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attach intent's data uri must read back the asset's bytes.
		assertArrayEquals(asset("blue.jpg"), read(application.getContentResolver().openInputStream(attach.getData())));

		// No activity takes the chooser: the asset goes straight to WallpaperManager.
		shadowOf(application).checkActivities(true);
		chooseFromContextMenu(index, cell(index, 2), R.string.photo_context_menu_wallpaper);
		// The second save gets the numbered name wallpaper1.jpg, since wallpaper.jpg already
		// exists.
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
		assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(application)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Two change broadcasts but only one toast: a repeated broadcast must not show the success
		// message again.
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAssetThroughProvider() throws Exception {
		Gallery217771 index = startIndex();
		chooseFromContextMenu(index, cell(index, 1), R.string.photo_context_menu_share);
		// The started chooser wraps the send intent, which is read from EXTRA_INTENT.
		Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Cell 1 maps to green.jpg; the uri names the provider authority followed by the asset
		// path.
		assertEquals("content://com.mivorio.dev700274.app1034565.provider.FileAssetProvider/Gallery217771/gallery_0/green.jpg",
				uri.toString());

		ContentResolver resolver = index.getContentResolver();
		assertArrayEquals(asset("green.jpg"), read(resolver.openInputStream(uri)));
		assertEquals("image/jpeg", resolver.getType(uri));
		// The provider answers the openable columns query with one row holding the name and the
		// byte size.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(asset("green.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));

		Uri missing = Uri.parse("content://com.mivorio.dev700274.app1034565.provider.FileAssetProvider/none.jpg");
		try {
			// A path with no asset must throw FileNotFoundException carrying the
			// unable_to_open_file text formatted with the uri.
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void rationaleDialogRequestsOnlyOnOk() {
		Gallery217771 index = startIndex();
		// The rationale is forced on, so the screen asks through a dialog before any permission
		// request.
		shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		chooseFromContextMenu(index, cell(index, 0), R.string.photo_context_menu_wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(index.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// Declining must not request the permission at all.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(index).getLastRequestedPermission());
		// A second attempt shows the dialog again, and only its positive button leads to the
		// request with code 2.
		chooseFromContextMenu(index, cell(index, 0), R.string.photo_context_menu_wallpaper);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
	}

	@Test
	public void emptyPhotoEntryIsNeitherSavedNorShared() {
		Gallery217771 index = Robolectric.buildActivity(IndexWithEmptyEntry.class).setup().get();
		// Granted up front, so the save path is not stopped at the permission step and really
		// reaches the empty entry.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		chooseFromContextMenu(index, cell(index, 1), R.string.photo_context_menu_wallpaper);
		chooseFromContextMenu(index, cell(index, 1), R.string.photo_context_menu_share);
		// Neither action starts any activity for cell 1.
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
