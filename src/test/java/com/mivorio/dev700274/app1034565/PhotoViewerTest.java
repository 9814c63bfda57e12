/*
 * Robolectric tests that drive the photo viewer activity Gallery217771_Content through its menus,
 * pager and saved state, and check AspectRatioImageView sizing. viewer builds and sets up the
 * activity for a start index. currentPage returns the pager's visible PhotoViewerFragment view.
 * Assets, stream reading, storage granting and the emptied second entry come from GalleryIndexTest
 * helpers. Each test builds its own activity, so no state is shared between tests.
 */
package com.mivorio.dev700274.app1034565;

import static com.mivorio.dev700274.app1034565.GalleryIndexTest.asset;
import static com.mivorio.dev700274.app1034565.GalleryIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	/**
	 * An index of -1 leaves out the "index_position" extra, so the activity picks its own start
	 * page, which is 0 according to the last check of the first test. setup() runs the full
	 * create, start and resume sequence before returning.
	 */
	private static ActivityController<Gallery217771_Content> viewer(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery217771_Content.class);
		if (index != -1) {
			intent.putExtra("index_position", index);
		}
		return Robolectric.buildActivity(Gallery217771_Content.class, intent).setup();
	}

	private static View currentPage(Gallery217771_Content viewer) {
		// Idling first lets posted main-looper work, such as a page change, run before the adapter
		// is asked for the fragment at the current position.
		ShadowLooper.idleMainLooper();
		return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager,
				viewer.viewPager.getCurrentItem())).getView();
	}

	private static String title(View page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void opensAtIndexWithPhotoAndCaptions() throws Exception {
		Gallery217771_Content viewer = viewer(1).get();
		// The shadow reports which theme resource the activity was given.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
		View page = currentPage(viewer);
		assertEquals("Green", title(page));
		assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		ImageView photo = page.findViewById(R.id.photo);
		// Glide decodes off the main thread and posts its result back, so the loop sleeps 10 ms
		// and then idles the looper to deliver it. It gives up after 1000 tries, about 10 s, and
		// the cast below then fails the test.
		for (int tries = 0; !(photo.getDrawable() instanceof GlideBitmapDrawable) && tries < 1000; tries++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// GlideConfiguration asks for ARGB_8888, where Glide's default gives a JPEG RGB_565.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());

		// Item 2 is the third photo, so the page read again must show "Blue".
		viewer.viewPager.setCurrentItem(2);
		assertEquals("Blue", title(currentPage(viewer)));
		assertEquals(0, viewer(-1).get().viewPager.getCurrentItem());
	}

	@Test
	public void shareSendsCopyThroughFileProvider() throws Exception {
		Gallery217771_Content viewer = viewer(2).get();
		// The PopupMenu only supplies an empty Menu for the activity to fill. Its anchor is never
		// used here, so it is null.
		Menu menu = new PopupMenu(viewer, null).getMenu();
		viewer.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.set_as_wallpaper) != null && menu.findItem(R.id.captions) == null);

		viewer.onOptionsItemSelected(menu.findItem(R.id.share));
		// Share goes through a chooser: the started intent wraps the real ACTION_SEND intent in
		// EXTRA_INTENT.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Without the read grant, the receiving app could not open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev700274.app1034565.provider", uri.getAuthority());
		// Reading back through the provider URI must give the bytes of blue.jpg, the photo at
		// index 2.
		assertArrayEquals(asset("blue.jpg"), read(viewer.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void setAsWallpaperFromMenusSavesCurrentPhoto() throws Exception {
		Gallery217771_Content viewer = viewer(0).get();
		Menu menu = new PopupMenu(viewer, null).getMenu();
		viewer.onCreateOptionsMenu(menu);
		viewer.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));
		// Storage is not yet granted, so the action only requests the permission, with request
		// code 2, and saves nothing.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

		// After the grant, the pending save of page 0 must have run, writing red.jpg as
		// wallpaper.jpg in the returned folder.
		File folder = GalleryIndexTest.grantStorage(viewer);
		assertArrayEquals(asset("red.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertArrayEquals(asset("red.jpg"), read(viewer.getContentResolver().openInputStream(attach.getData())));

		// The context menu on the page's photo: granted now, so the next copy is saved at once.
		viewer.viewPager.setCurrentItem(1);
		ContextMenuBuilder contextMenu = new ContextMenuBuilder(viewer);
		currentPage(viewer).findViewById(R.id.photo).createContextMenu(contextMenu);
		// Item 0 of the photo's context menu saves again. Because wallpaper.jpg already exists,
		// the green photo of page 1 lands in wallpaper1.jpg.
		viewer.onContextItemSelected(contextMenu.getItem(0));
		assertArrayEquals(asset("green.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
	}

	/**
	 * Activity subclass whose Resources come from GalleryIndexTest.emptySecondPhoto, leaving the
	 * photo entry at index 1 empty.
	 */
	public static final class ViewerWithEmptyEntry extends Gallery217771_Content {
		private Resources resources;

		@Override
		public Resources getResources() {
			// The wrapped Resources are built once and cached, so every caller gets the same
			// object.
			return resources != null ? resources : (resources = GalleryIndexTest.emptySecondPhoto(super.getResources()));
		}
	}

	@Test
	public void emptyPhotoEntryIsNeitherSavedNorShared() {
		Gallery217771_Content viewer = Robolectric.buildActivity(ViewerWithEmptyEntry.class,
				new Intent().putExtra("index_position", 1)).setup().get();
		// The permission is granted up front, so a missing photo, and not a permission request, is
		// what stops both actions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Menu menu = new PopupMenu(viewer, null).getMenu();
		viewer.onCreateOptionsMenu(menu);
		viewer.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));
		viewer.onOptionsItemSelected(menu.findItem(R.id.share));
		// Neither wallpaper nor share may start any activity for the empty entry.
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void homeFinishesViewer() {
		Gallery217771_Content viewer = viewer(0).get();
		// The options menu has no home item, so one with android.R.id.home is added to a throwaway
		// menu and passed in directly.
		viewer.onOptionsItemSelected(new PopupMenu(viewer, null).getMenu().add(0, android.R.id.home, 0, ""));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void captionStateSurvivesRecreation() {
		ActivityController<Gallery217771_Content> controller = viewer(0);
		// On first creation, the page at index 0 shows its title hidden.
		assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.title).getVisibility());
		// Without the saved "CaptionState", onCreate would restore it as shown.
		controller.recreate();
		assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.title).getVisibility());
	}

	/**
	 * aspectScaleType is given as the XML flag string. A width of 0 or less sets no drawable,
	 * which tests the view with nothing to measure.
	 */
	private static AspectRatioImageView ratioView(String scaleType, int width, int height) {
		AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.aspectScaleType, scaleType).build());
		if (width > 0) {
			ShapeDrawable drawable = new ShapeDrawable();
			drawable.setIntrinsicWidth(width);
			drawable.setIntrinsicHeight(height);
			view.setImageDrawable(drawable);
		}
		return view;
	}

	@Test
	public void aspectRatioMeasuring() {
		// 100x50 is 2:1. The width takes the full 300 allowed, so the height is 300 * 50 / 100 =
		// 150, which fits under 400.
		AspectRatioImageView fit = ratioView("width|height", 100, 50);
		fit.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
		assertEquals(300, fit.getMeasuredWidth());
		assertEquals(150, fit.getMeasuredHeight());

		AspectRatioImageView widthOnly = ratioView("width", 100, 50);
		// The vertical padding of 5 + 7 = 12 is added on top of the ratio height: 200 * 50 / 100 =
		// 100, plus 12 gives 112.
		widthOnly.setPadding(0, 5, 0, 7);
		widthOnly.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(200, widthOnly.getMeasuredWidth());
		assertEquals(112, widthOnly.getMeasuredHeight());

		// With no drawable there is no ratio, so the view must measure exactly like a plain
		// ImageView.
		AspectRatioImageView empty = ratioView("width|height", 0, 0);
		ImageView plain = new ImageView(RuntimeEnvironment.getApplication());
		int spec = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
		empty.measure(spec, spec);
		plain.measure(spec, spec);
		assertEquals(plain.getMeasuredWidth(), empty.getMeasuredWidth());
		assertEquals(plain.getMeasuredHeight(), empty.getMeasuredHeight());

		// A capping ancestor id that no ancestor has: the walk ends at the window's root, uncapped.
		AspectRatioImageView uncapped = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.parentId, "@id/pager").addAttribute(R.attr.widthMultiplier, "0.5").build());
		// The view is put into an activity's window so the ancestor walk has a real root to stop
		// at. Its width must then match a plain ImageView, showing that the 0.5 multiplier had no
		// effect.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(uncapped);
		uncapped.measure(spec, spec);
		assertEquals(plain.getMeasuredWidth(), uncapped.getMeasuredWidth());
	}
}
