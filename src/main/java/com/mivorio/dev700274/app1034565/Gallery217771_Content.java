/*
 * Shows a swipeable pager of bundled asset photos and lets the user share the current photo or set
 * it as wallpaper. The pager adapter builds one PhotoViewerFragment per entry of the photo_files
 * array, and keeps weak references so that caption toggles reach live pages. Sharing copies the
 * asset into the app's files directory and hands it out through a FileProvider URI. Setting a
 * wallpaper first checks the storage write permission, then exports the asset to public Pictures,
 * registers it in MediaStore and offers an ATTACH_DATA chooser. A wallpaper-changed receiver turns
 * the pending flag into a success toast.
 */
package com.mivorio.dev700274.app1034565;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery217771_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	/**
	 * Static, so ad check state is shared by every instance of this activity and outlives any one
	 * of them.
	 */
	private static MivorioActivity.AdState adState = new MivorioActivity.AdState();

	int position = -1;
	private boolean useIntentIndex = true;  //Used to allow deep link loading of specific items
	/**
	 * Every wallpaper entry point (menus, applyWallpaper, attachAsWallpaper) checks this flag, so
	 * a restricted device never reaches WallpaperManager.
	 */
	private boolean wallpaperEnabled = !DeviceInfo.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * Seeds captionsShown, and while false the captions menu item is removed from the options
	 * menu.
	 */
	private boolean captionsDefault = false;

	final class WallpaperSetReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set only just before this activity calls setStream, so wallpaper changes
			// made elsewhere produce no toast.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Field initialisers run in declaration order, and captionsDefault is declared above, so this
	 * starts as false until restored from saved state.
	 */
	private boolean captionsShown = captionsDefault;
	private SettingsStore settings = null;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, both the current page and the next one are visible, so both get the
		// caption state; updateFragment ignores position + 1 past the last page.
		updateFragment(position, captionsShown, false);
		updateFragment(position + 1, captionsShown, false);
	}

	@Override
	protected boolean isNavigationEnabled() {
		return true;
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.activeView = null;
		updateFragment(position, captionsShown, false);
	}

	@Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getTitleLabel() {
		return "Photo";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery217771_activity_title);
	}

	@Override
	protected boolean checkAdState() {
		return adState.check(this, "none");
	}

	@Override
	protected void inflateContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getThemeResource(){
		int theme = super.getThemeResource();

		// Maps each unpinned detail theme to its pinned counterpart; any other theme is returned
		// unchanged.
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage){
			theme = R.style.DetailOverrides_PinnedNoImage;
		}

		return theme;
	}

	@Override
	public void loadAds() {
		super.loadAds();
		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = viewPager.getCurrentItem();

		if (position == -1)
			return super.onContextItemSelected(item);

		// Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share, and
		// group 2 is consumed without action.
		switch (item.getGroupId())
		{
			case 1:{
				if (!wallpaperEnabled)
					return true;

				requestWallpaperPermission();
			} break;
			case 2:{
			} break;
			case 3:{
				if (!shareEnabled)
					return true;

				Intent intent = createShareChooser(position);
				if (intent != null)
					startActivity(intent);
			} break;
			default:{
				return super.onContextItemSelected(item);
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();

		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);

		settings = SettingsStore.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregister throws.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		// Converts a 16dp gap between pages to pixels for the current density, for example 32 px
		// at density 2.0.
		viewPager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (useIntentIndex)
		{
			int index = -1;

			Bundle extras = getIntent().getExtras();

			if (extras != null)
			{
				// An absent extra or -1 leaves the pager on page 0; otherwise it jumps there
				// without animation.
				index = extras.getInt("index_position", -1);
			}

			if (index != -1)
			{
				viewPager.setCurrentItem(index, false);
			}
		}

		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// These group ids are what onContextItemSelected switches on, so they must change
		// together.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Captions are offered only when captionsDefault is on, and wallpaper only when
			// wallpaperEnabled.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			// Share is added in code under R.id.share, so onOptionsItemSelected handles it like an
			// inflated item.
			MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.set_as_wallpaper): {
			// Goes through the permission check, which applies the wallpaper at once if already
			// granted, or later in onRequestPermissionsResult.
			requestWallpaperPermission();
		} return true;
		case (R.id.share): {
			Intent chooser = createShareChooser(viewPager.getCurrentItem());
			if (chooser != null)
				startActivity(chooser);
		} return true;
		case (R.id.captions): {
			captionsShown = !captionsShown;
			int position = viewPager.getCurrentItem();
			// The current page animates its change and may be instantiated if needed; other pages
			// update without animation.
			updateFragment(position, captionsShown, true);
			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				Fragment fragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
				// Fragments whose weak reference was cleared or collected are skipped; when
				// recreated, getItem passes them the current captionsShown.
				if (ref != null)
					fragment = ref.get();
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				if (i != position && photoFragment != null)
					photoFragment.setCaptionsVisible(captionsShown, false);
			}
		} return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the REQUEST_CODE in requestWallpaperPermission; the wallpaper used is whatever
		// page is current when the result arrives.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				applyWallpaper(viewPager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionsShown);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	private void updateFragment(int position, boolean visible, boolean animate) {
		// Out-of-range positions are ignored, which lets callers pass position + 1 on the last
		// page safely.
		if (position < 0 || position >= pagerAdapter.getCount())
			return;

		// FragmentStatePagerAdapter returns the already-added fragment for this position or
		// creates one via getItem, and the override below records it in the fragments map.
		PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
		if (fragment != null)
			fragment.setCaptionsVisible(visible, animate);
	}
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Position to weak fragment reference, so pages the adapter destroys can be collected;
		 * destroyItem clears the reference but keeps the key.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
		@Override
		public int getCount() {
			Resources resources = getResources();
			// The page count is the length of photo_files; getItem indexes titles and captions
			// with the same i, so those arrays must be at least as long.
			return resources.getStringArray(R.array.Gallery217771_photo_files).length;
		}
		@Override
		public Fragment getItem(int i) {
			Resources resources = getResources();
			if (resources == null)
				return null;

			String[] filePaths = resources.getStringArray(R.array.Gallery217771_photo_files);
			String[] titles = resources.getStringArray(R.array.Gallery217771_photo_titles);
			String[] captions = resources.getStringArray(R.array.Gallery217771_photo_captions);
			if (filePaths == null || titles == null || captions == null)
				return null;

			String filePath = "Gallery217771/gallery_0/" + filePaths[i];
			String title = titles[i];
			String caption = captions[i];

			// New pages take the current captionsShown, so pages created after a toggle match it.
			return PhotoViewerFragment.newInstance(filePath, title, caption, captionsShown, settings);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);

			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;

				WeakReference<Fragment> ref = fragments.get(position);
				// Any previous reference for this slot is cleared before the new fragment replaces
				// it.
				if (ref != null) ref.clear();

				fragments.put(position, new WeakReference<>(fragment));
			}
			return object;
		}
	}

	/**
	 * Copies an AssetFileDescriptor to a destination file, using it's input stream.
	 * @param descriptor Descriptor to use as the source of data.
	 * @param file Destination file. Will get overwritten if it exists.
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {

			// Copies in 8 KB chunks until read returns -1, so files of any size stream without
			// loading fully into memory.
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally{
			// Both streams are closed even after a copy failure, and close errors are rethrown to
			// the caller.
			try { if (in != null) in.close(); if (out != null) out.close();} catch (IOException ex) {  ex.printStackTrace(); throw ex; }
		}


	}

	/**
	 * Builds a unique URI String, prefixed with "file://".
	 * @param baseDir Base directory.
	 * @param filename Filename, without extension.
	 * @param extension File extension.
	 * @return Unique file path uri.
	 */
	private static String buildUniqueFilePath(String baseDir, String filename, String extension) {
		String testFilename = filename + extension;

		File testFile = new File(baseDir, testFilename);

		//Make sure this file doesn't already exist. If it does, try to create a new name and test that until a free one is found.
		int counter = 0;
		while (testFile.exists()) {
			++counter;
			testFilename = filename + counter + extension;
			testFile = new File(baseDir, testFilename);
		}

		// The result is a file URI string that exportImage parses back into a Uri and a File path.
		return "file://" + baseDir + File.separator + testFilename;
	}

	/**
	 * Finds the MediaStore Content provider Uri for a given File, inserting a new entry if none exists and the file does.
	 * @param context A populated Context instance.
	 * @param file File to search for.
	 * @return Uri, or null if none was found and the file doesn't exist.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		// Matches rows whose DATA column equals the absolute path; for a row with _ID 42 the
		// result is the external images content URI with /42 appended.
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] {filePath};
		String[] projection = new String[]{MediaStore.Images.Media._ID};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (cursor != null)
				cursor.close();
			if (file.exists()) {
				// On Q and later, row insertion is delegated to WallpaperHelper; older builds
				// insert a row holding only the DATA path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					return WallpaperHelper.insertMediaStoreRow(context, file);
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);

				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Saves a photo from the asset folder into external storage, and returns the file path, in URI form.
	 * If the file name is taken, a counter is appended to it until a free name is found.
	 * @param index Photo index.
	 * @param isWallpaper Names the file "wallpaper" instead of keeping the asset's name.
	 * @return Uri of the file, or null if it couldn't be saved.
	 */
	private Uri exportImage(int index, boolean isWallpaper) {

		String path = getPhotoPath(index);
		if (path == "")
			return null;

		Uri assetUri = Uri.parse(path);
		if (assetUri == null)
			return null;

		String filename = assetUri.getLastPathSegment();
		// The extension keeps its dot, for example flag.png gives .png.
		String extension = filename.substring(filename.lastIndexOf("."));

		// Wallpaper exports are renamed to wallpaper while keeping the extension, so flag.png is
		// saved as wallpaper.png, or wallpaper1.png if that is taken.
		if (isWallpaper) {
			if (filename == null || "".equals(filename)) {
				filename = "wallpaper";
				extension = ".jpg";
			} else {
				extension = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
			}
		} else {
			if (filename == null || "".equals(filename)) {
				filename = "image";
				extension = ".jpg";
			}
		}

		File baseDir;
		// FROYO and later use the public Pictures directory, and older builds assemble the same
		// Pictures path under external storage by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "America Flag Wallpaper");
		} else {
			baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "America Flag Wallpaper");
		}

		//If the directory doesn't exist yet, create it.
		if (!baseDir.exists())
			baseDir.mkdirs();

		String potentialPath = baseDir.getAbsolutePath();

		if (potentialPath != null)
			potentialPath = buildUniqueFilePath(potentialPath, filename, extension);

		Uri savedFileUri = null;
		File savedFile = null;

		if (potentialPath != null) {
			savedFileUri = Uri.parse(potentialPath);

			if (savedFileUri != null)
				savedFile = new File(savedFileUri.getPath());
		}

		if (savedFile != null) {
			try {
				copyAssetToFile(getResources().getAssets().openFd(path), savedFile);
				// The media scanner broadcast makes the new file visible to gallery apps; any
				// IOException makes the method return null.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFileUri));
			} catch (IOException e) {
				e.printStackTrace();
				savedFileUri = null;
			}
		}

		return savedFileUri;
	}

	/**
	 * One listener serves both buttons, so callers must branch on the which argument.
	 */
	private void showDialog(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}

	private Intent buildShareIntent(int position) {
		if (!shareEnabled)
			return null;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");

		String path = getPhotoPath(position);

		if (path == "")
			return null;

		String extension = path.substring(path.lastIndexOf("."));
		// The copy is named after the current time in milliseconds plus the asset's extension, for
		// example <millis>.jpg, in the app's private files directory.
		String filename = System.currentTimeMillis() + extension;
		File img_path = new File(getFilesDir(), filename);
		byte[] buffer = new byte[1024];

		try (InputStream ins = getAssets().open(path); FileOutputStream outs = new FileOutputStream(img_path)) {
			//use buffer - because unknown file size
			for (int bytesRead; (bytesRead = ins.read(buffer, 0, buffer.length)) > 0; ) {
				outs.write(buffer, 0, bytesRead);
			}

			// The FileProvider authority is the package name plus .provider, and the read grant
			// lets the receiving app open the private file.
			Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()+".provider", img_path);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} catch (Exception ex) {
			// Any failure while copying or building the URI returns null, and callers then start
			// nothing.
			return null;
		}

		return intent;
	}

	private Intent createShareChooser(int position) {

		if (!shareEnabled)
			return null;

		Intent intent = buildShareIntent(position);

		if (intent != null)
			return Intent.createChooser(intent, getString(R.string.share_using));
		else
			return null;
	}

	/**
	 * Returns an empty string for out-of-range positions or blank entries, which callers treat as
	 * no photo; otherwise it returns the asset path under the gallery folder.
	 */
	private String getPhotoPath(int position) {
		Resources resources = getResources();
		String[] filePaths = resources.getStringArray(R.array.Gallery217771_photo_files);

		if (position < 0 || position >= filePaths.length) {
			return "";
		}
		if ("".equals(filePaths[position]))
			return "";

		return "Gallery217771/gallery_0/" + filePaths[position];
	}

	private void applyWallpaper(int position) {
		if (!wallpaperEnabled)
			return;

		// The ATTACH_DATA flow is used on GINGERBREAD and later, or when WallpaperHelper supports
		// it; otherwise the asset is streamed straight into WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
			attachAsWallpaper(position);
		} else {
			String path = getPhotoPath(position);
			if (path != "") {
				try (InputStream is = getResources().getAssets().open(path)) {
					// Set before setStream so the wallpaper-changed broadcast finds it true, and
					// cleared again if opening or streaming fails.
					wallpaperPending = true;
					WallpaperManager wmManager = WallpaperManager.getInstance(this);
					wmManager.setStream(is);
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void attachAsWallpaper(int position) {
		if (!wallpaperEnabled)
			return;

		String path = getPhotoPath(position);
		if (path == "")
			return;

		// wallpaperEnabled is true here because of the early return, so the export is always named
		// wallpaper.
		Uri fileUri = exportImage(position, wallpaperEnabled);
		if (fileUri == null) {
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File(fileUri.getPath());
		Uri mediaStoreUri = getMediaStoreUri(this, file);
		// If no MediaStore entry can be found or created, the method returns without any message.
		if (mediaStoreUri == null)
			return;

		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(mediaStoreUri, "image/*");
		intent.putExtra("mimeType", "image/*");
		// The grants let whichever app the user picks open the MediaStore entry, and NEW_TASK is
		// added to the chooser intent.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {

			startActivity(chooserIntent);
		} catch (ActivityNotFoundException ex){
			// If no activity handles ATTACH_DATA, it uses WallpaperHelper's fallback picker, else
			// sets the asset directly as in applyWallpaper.
			if (WallpaperHelper.hasFallbackPicker())
				WallpaperHelper.openFallbackPicker(this);
			else {
				try {
					String path2 = getPhotoPath(position);
					if (path2 != "") {
						try (InputStream is = getResources().getAssets().open(path2)) {
							wallpaperPending = true;
							WallpaperManager wmManager = WallpaperManager.getInstance(this);
							wmManager.setStream(is);
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}catch(NullPointerException npe){}
			}
		}
	}

	private void requestWallpaperPermission() {
		final int REQUEST_CODE = 2;
		// Stored in a field because the dialog listener below uses it, and
		// onRequestPermissionsResult matches the same value 2.
		permissionRequestCode = REQUEST_CODE;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// When a rationale is due, the request waits for the dialog's OK button; Cancel leaves
			// the permission unrequested.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery217771_Content.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);

										break;
								}
							}
						});
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_CODE);
			}
		} else {
			// With the permission already held, the current page is applied at once.
			applyWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * Read by the rationale dialog's listener when it requests the permission.
	 */
	private int permissionRequestCode;
}
