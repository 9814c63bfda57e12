/*
 * Shows a grid of photo thumbnails stored as app assets. Tapping a photo opens a detail screen,
 * and a long press offers a context menu to set the photo as wallpaper or share it. Setting the
 * wallpaper first needs the storage write permission. On very old platforms the asset is streamed
 * straight into WallpaperManager; otherwise it is copied into the public Pictures storage,
 * resolved to a MediaStore content URI and offered through a "set as" chooser. The
 * wallpaperPending flag is shared between the wallpaper calls and a receiver registered in
 * onCreate, so the success toast follows only a change started here.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own PhotoIndexListener, so PhotoAdapter's view holders call back into
 * onPhotoSelected on this activity.
 */
public class Gallery217771 extends MivorioActivity implements PhotoIndexListener {

    /**
     * This is static so PhotoViewHolder can read it. Wallpaper actions are turned off when
     * DeviceInfo reports a restriction.
     */
    private static boolean wallpaperEnabled = !DeviceInfo.isWallpaperRestricted();
    /**
     * Static like wallpaperEnabled, so the nested view holder can read it when it decides whether
     * to attach a context menu and add the share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared by every instance of this screen; checkAdState passes it this activity and the "none"
     * key.
     */
    private static MivorioActivity.AdState adState = new MivorioActivity.AdState();
    /**
     * Holds -1 until onCreate fills it from IndexLoader, so a value set before onCreate runs is
     * kept.
     */
    int contentIndex = -1;
    private int pendingIndex = -1;
    /**
     * Raised just before a WallpaperManager.setStream call and lowered by WallpaperSetReceiver or
     * by an IOException. It makes the success toast show only for wallpaper changes made from this
     * screen.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    private Uri saveWallpaperFile(int index, boolean asWallpaper) {
        String assetPath = getPhotoAssetPath(index);
        File dstFile = null;
        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);
            if(fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                String ext = fileName.substring(fileName.lastIndexOf("."));
                if(asWallpaper) {
                    if(fileName == null || "".equals(fileName)) {
                        ext = ".jpg";
                        fileName = "wallpaper";
                    } else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if(fileName == null || "".equals(fileName)) {
                    ext = ".jpg";
                    fileName = "image";
                }

                File wallpaperDir = null;
                // getExternalStoragePublicDirectory exists from API 8 on, so older builds assemble
                // the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "America Flag Wallpaper");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "America Flag Wallpaper");
                }
                // The result of mkdirs is not checked; if the folder cannot be made, the later
                // FileOutputStream throws and the method returns null.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
                String dstUri = wallpaperDir.getAbsolutePath();

                if(dstUri != null) {
                    dstUri = buildUniqueFileUri(dstUri, fileName, ext);
                }
                if(dstUri != null) {
                    // The same Uri serves three uses: the File to write, the media-scanner
                    // broadcast, and the value handed back to showSetAsChooser.
                    fileUri = Uri.parse(dstUri);
                    if(fileUri != null) {
                        dstFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if(dstFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed. Otherwise
                        // it throws an IOException, which lands in the catch below and makes the
                        // result null.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), dstFile);

                        // Inform media store
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Maps a file on external storage to a MediaStore images content URI. It first looks up a row
     * whose DATA column equals the absolute path. If none is found and the file exists, it inserts
     * a row, through WallpaperHelper from Android Q on or directly with only DATA set before that.
     * It returns null when the file is absent or the insert yields nothing.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
        if (cur != null && cur.moveToFirst()) {
            // For a found row with _ID 42 the result is EXTERNAL_CONTENT_URI with "/42" appended.
            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and not-found paths before returning.
            cur.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cur != null) {
            cur.close();
        }
        // File not found in media store DB...
        if (file.exists()) {
            // ...but file is on SD card
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return WallpaperHelper.insertMediaStoreRow(context, file);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            // Not on SD card.
            return null;
        }
    }

    private static String buildUniqueFileUri(String folderPath, String baseName, String extension) {
        String fileName = baseName + extension;
        int count = 0;
        File dstFile = new File(folderPath, fileName);
        while(dstFile.exists()) {
            count = count + 1;
            fileName = baseName + count + extension;
            dstFile = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }

    /**
     * Streams the asset into dstFile through an 8 KB buffer. Any IOException from reading, writing
     * or closing is logged and rethrown, so the caller decides what a failure means;
     * saveWallpaperFile turns it into a null Uri.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File dstFile) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            byte[] buf = new byte[8192];
            fis = new BufferedInputStream(assetFile.createInputStream());
            fos = new BufferedOutputStream(new FileOutputStream(dstFile));

            int irlen;
            // read returns -1 at end of stream; each chunk writes only the irlen bytes actually
            // read, so a short last chunk does not copy stale buffer bytes.
            while ((irlen = fis.read(buf)) != -1) {
                fos.write(buf, 0, irlen);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    // Closing the buffered output stream flushes its remaining bytes to the file;
                    // without it the copy could be truncated.
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds the asset path for a photo from the photo_files string array. An empty entry yields
     * "", which every caller treats as "no photo". index must be a valid array position, or the
     * array access throws.
     */
    private String getPhotoAssetPath(int index) {
        Resources resources = this.getResources();
        String[] imageFiles = resources.getStringArray(R.array.Gallery217771_photo_files);
        String assetPath = "";
        if(!"".equals(imageFiles[index])) {
            assetPath = "Gallery217771/" + "gallery_0" + "/" + imageFiles[index];
        }
        return assetPath;
    }

    /**
     * Below Gingerbread, and when WallpaperHelper does not block setStream, the asset is written
     * straight into WallpaperManager. Every other case goes through showSetAsChooser, which lets
     * another app apply the image. Nothing happens while wallpaperEnabled is false.
     */
    private void setWallpaper(int index) {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetStreamBlocked()) {
                String assetPath = getPhotoAssetPath(index);
                if(assetPath != "") {
                    try (InputStream ins = getResources().getAssets().open(assetPath)) {
                        // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast
                        // that follows shows the success toast. It is lowered again if opening or
                        // reading the asset fails.
                        wallpaperPending = true;
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(ins);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showSetAsChooser(index);
            }
        }
    }

    /**
     * Saves a copy of the photo, then resolves that copy to a MediaStore content URI so other apps
     * can read it. It then offers an ACTION_ATTACH_DATA chooser for applying the image. A failed
     * save shows the failure toast, while a null MediaStore URI ends the method with no message.
     */
    private void showSetAsChooser(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);
            if(assetPath != "") {
                Uri uri = saveWallpaperFile(index , wallpaperEnabled);
                if (uri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                uri = findMediaStoreUri(this, new File(uri.getPath()));
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the receiving app access to the content URI for this intent. Without
                    // it, the chosen app may be unable to open the MediaStore row.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // When no activity handles the chooser, WallpaperHelper's picker is tried
                        // first. If there is none, the asset is streamed directly into
                        // WallpaperManager, using the same pending-flag handling as setWallpaper.
                        if(WallpaperHelper.hasFallbackPicker()) {
                            WallpaperHelper.openFallbackPicker(this);
                        } else {
                            try (InputStream ins = getResources().getAssets().open(assetPath)) {
                                if (assetPath != "") {
                                    wallpaperPending = true;
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    wpm.setStream(ins);
                                }
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e) { }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int index) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev700274.app1034565.Gallery217771_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException ignored) {}
    }

    @Override
    public final String[] getActivityClassNames() {
        // The names come from the activity_000_classes string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean shouldShowAds() {
        return false;
    }

    @Override
    protected final String getTitleLabel() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery217771_activity_title);
    }

    @Override
    protected final boolean checkAdState() {
        return adState.check(this, "none");
    }

    @Override
    protected final void inflateContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdHelper.attachBanner(this, findViewById(R.id.contentAdLayout));
    }

    private int selectedIndex;

    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2;
    int permissionRequestCode;

    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The id is the adapter position set in onCreateContextMenu. RecyclerView.NO_POSITION
        // skips every action and falls through to super. Group 2 is consumed without doing
        // anything.
        if(id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {  // set wallpaper
                    if(wallpaperEnabled) {
                        // Both values are stored in fields because the permission answer arrives
                        // later. The dialog listener reads permissionRequestCode, and
                        // onRequestPermissionsResult reads selectedIndex to know which photo to
                        // apply.
                        permissionRequestCode = STORAGE_PERMISSION_REQUEST_CODE;
                        selectedIndex = id;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String permissionMessage = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener permissionResultListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Request permission
                                            ActivityCompat.requestPermissions(Gallery217771.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                // OK and Cancel share one listener; only BUTTON_POSITIVE requests
                                // the permission, so Cancel just closes the dialog.
                                new AlertDialog.Builder(this).setMessage(permissionMessage).setPositiveButton(android.R.string.ok, permissionResultListener).setNegativeButton(android.R.string.cancel, permissionResultListener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
                            }
                        } else {
                            // Permission has already been granted
                            setWallpaper(selectedIndex);
                        }
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {  // share
                    if(shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(id);
                        if(assetPath != "") {
                            // The stream is a content URI whose path is the asset path, so the
                            // receiving app reads the photo through that provider rather than from
                            // a copied file.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev700274.app1034565.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the grid is built, so a wallpaper change caused from
        // this screen is seen for as long as the activity lives.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Skips the load when contentIndex already holds a value other than -1.
        if(contentIndex == -1) {
            contentIndex = IndexLoader.load(this);
        }

        initLayout();

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Sizes the columns to about a third of the shorter screen side, then rounds the count
            // up so the columns fill the width. For example, on a 1920x1080 display: min(640, 360)
            // is 360, 1920/360 is 5, and because 5 < 5.33 the count becomes 6, giving columns
            // 1920/6 = 320 pixels wide.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // The comparison against the exact division detects a remainder, so any leftover width
            // adds one more column instead of leaving a gap.
            if(columnCount < (double)display.getWidth() / columnWidth) {
                columnCount += 1;
            }
            columnWidth =  display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutMode is set to 1 when declared, so this builds a grid; modes 0 and any other
            // value give a single-column list.
            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final columnWidth as its thumbnail size, which makes each
            // square thumbnail fill one grid column.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdHelper.attachBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver stays registered until this call.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Handles the request made from the context menu, or from the explanation dialog,
            // which sends the same code through permissionRequestCode. A denial does nothing
            // further, and any other code goes to the superclass.
            case STORAGE_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaper(selectedIndex);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner, non-static class, so it can read and clear the activity's wallpaperPending flag. A
     * WALLPAPER_CHANGED broadcast that arrives while the flag is false shows nothing.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    // Adapter class for photo index
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private int thumbnailSize;
        private final LayoutInflater inflater;
        private PhotoIndexListener listener;
        String[] photoFiles;
        Resources resources;
        private SettingsStore thumbnailCache = null;
        /**
         * Field initializers run before the constructor body, so this id is already set when the
         * constructor reads the array.
         */
        int photoFilesArrayId = R.array.Gallery217771_photo_index_files;

        public PhotoAdapter(Context context, int size, PhotoIndexListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.thumbnailCache = SettingsStore.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = size;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if(photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }
            // The thumbnail path uses the same folder prefix as getPhotoAssetPath but reads from
            // the index array, so both arrays are expected to list photos in the same order.
            String assetPath = "Gallery217771/" + "gallery_0" + "/" + photoFiles[position];
            ThumbnailCallback callback = new ThumbnailCallback(photoViewHolder.thumbnail, assetPath);

            // The tag records which asset this recycled view is waiting for. If the cache returns
            // a drawable at once, the image is set and the tag is cleared. Otherwise the tag stays
            // in place, and the callback, which carries the same path, fills the view later.
            photoViewHolder.thumbnail.setTag(assetPath);
            BitmapDrawable thumbnail = thumbnailCache.getThumbnail(assetPath, callback);
            if (thumbnail != null) {
                photoViewHolder.thumbnail.setImageDrawable(thumbnail);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in photo_index_files, including empty entries.
            return photoFiles.length;
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoIndexListener listener;

            /**
             * Gives each thumbnail a size-by-size layout, so grid cells stay square. The context
             * menu listener is attached only when at least one of the wallpaper or share actions
             * is enabled.
             */
            public PhotoViewHolder(View view, int size, PhotoIndexListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if(listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is changing; that value is passed to the listener unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position becomes the menu item id, and the group marks the action: 1
                // for wallpaper and 3 for share. onContextItemSelected reads these back to pick
                // the photo and the action.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
