/*
 * Shows the bundled gallery photos from assets in a swipeable pager, one PhotoViewerFragment per
 * page, built from three parallel string arrays of file names, titles and captions. The pager
 * adapter keeps weak references to the fragments it hands out, so the captions toggle can reach
 * every live page. Page-change callbacks push the shared captionsVisible flag into pages as they
 * scroll into view. The menus lead to sharing, which copies the asset into private storage and
 * hands it out through a file provider URI, or to setting a wallpaper, which checks the storage
 * permission, copies the asset into the public Pictures folder, registers it with MediaStore and
 * opens a set-as chooser. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only while the wallpaperPending flag is set by a direct WallpaperManager write.
 */
package com.mivorio.dev746057.app875510;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/**
 * Registers itself in onCreate as the pager's page-change listener, so scrolling and selection
 * keep caption visibility in step across pages.
 */
public class Gallery180313_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Both are created in onCreate, and the menu and page callbacks use them without null checks.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;

    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra; this private flag
     * is only read, never reassigned.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once at construction; it gates both the wallpaper menu entries and the early returns in
     * setWallpaper and openSetAsIntent.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * When false, the share entries are left out of both menus and createShareIntent and
     * createShareChooser return null.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed and captionsVisible starts out false on first
     * launch.
     */
    private boolean captionsEnabled = true;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; its registration lasts from onCreate to onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or when
     * the receiver shows its toast, so a change broadcast only produces a toast while such a write
     * is outstanding.
     */
    private boolean wallpaperPending = false;

    /**
     * The field initialiser copies captionsEnabled, but onCreate overwrites it from saved state or
     * captionsEnabled. It is toggled by the captions menu item and passed to each new and existing
     * fragment.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Set to 2 in ensureStoragePermission before the rationale dialog can use it, matching case 2
     * in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Fetched in onCreate before the adapter is created, then handed to each new
     * PhotoViewerFragment.
     */
    private ThumbnailCache thumbnailCache = null;

    /**
     * Static, so a single instance serves every instance of this activity.
     */
    private static NavigationHelper parentChecker = new NavigationHelper();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery180313_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles from the base class to their pinned counterparts, e.g.
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int style = super.getDetailOverridesResId();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }


    //region Fragment Adapter
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to a weak fragment reference, so the map does not keep a page alive
         * after the state adapter lets it go. The captions toggle reads it to reach pages other
         * than the current one.
         */
        Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<Integer,WeakReference<Fragment>>();
        /**
         * Wraps the base call so the returned fragment, whether just created or already held, is
         * recorded under its position, and any older reference is cleared first.
         * updateFragmentCaption also goes through here, which records the page again.
         */
        @Override
        public final Object instantiateItem(final ViewGroup container, final int position)
        {
            final Object f = super.instantiateItem(container, position);
            if(f != null)
            {
                // The cast holds because getItem only ever creates PhotoViewerFragment instances.
                final PhotoViewerFragment fragment = (PhotoViewerFragment)f;
                final WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(ref != null)
                {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return f;
        }

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a page from the three parallel resource arrays, prefixing the file name with the
         * gallery asset folder. For example, position 2 uses files[2], titles[2] and captions[2].
         * getCount looks only at the files array, so the titles and captions arrays need at least
         * as many entries. The current captionsVisible value is fixed into the fragment when it is
         * created.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery180313_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery180313_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery180313_photo_captions);

                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery180313/gallery_0/" + files[position], titles[position], captions[position], captionsVisible, thumbnailCache);
                }
            }
            // Null is returned only when resources or one of the arrays is unavailable.
            return null;
        }

        /**
         * Clears the weak reference after the base adapter removes the fragment but keeps the map
         * entry, so lookups for that position yield null until it is instantiated again.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null)
            {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on each call rather than caching its length.
            return getResources().getStringArray(R.array.Gallery180313_photo_files).length;
        }
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery180313_activity_title);
        // After recreation the saved flag wins, defaulting to shown if the key is absent; on first
        // launch the feature switch decides.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        thumbnailCache = ThumbnailCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; this receiver reacts to every wallpaper
        // change while the activity exists.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for this display; for example, at density
        // 2.0 this gives 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if(useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            // -1 is the marker for "no index given". Jumping without animation opens the pager
            // directly on the requested photo instead of scrolling from page 0.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if(index != -1)
            {
                pager.setCurrentItem(index, false);
            }
        }


        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the content banner into the layout slot; onDelayedAdLoad repeats this same call
        // for the same slot.
        AdHelper.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run on destroy because the receiver was registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action applies to whichever page is showing when the item is picked, not the page
        // that was long-pressed.
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if(wallpaperEnabled) {
                    // Wallpaper first goes through the permission check, which ends in
                    // setWallpaper for the current page once write access is held.
                    ensureStoragePermission();
                }
                return true;
            }
            case 2: {
                return true;
            }
            case 3: {
                if(shareEnabled) {
                    Intent shareIntent = createShareChooser(index);
                    if(shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        //remove menu items based on feature flags
        if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        //add share if supported
        if(shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                return true;
            }
            case R.id.share: {
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.captions: {
                // Flips the shared flag, then updates the current page with animation and every
                // other page still held in fragmentRefs without animation, so pages already
                // created are right when swiped to. Pages created later pick up the flag in
                // getItem.
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();

                updateFragmentCaption(index, captionsVisible, true);
                //something has to be done for pages already visited, regardless of current visibility
                for(int i = 0; i < adapter.getCount(); i++)
                {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    // The current page is skipped because it was already updated above with
                    // animation.
                    if(i != index && fragment != null)
                    {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Uses the same key and the same default of true as onCreate, so both restore paths
            // agree.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    //region OnPageChangedListener overrides
    @Override
    public final void onPageScrollStateChanged(int idx){}
    @Override
    public final void onPageSelected(int i) {
        pager.pageState = null;
        updateFragmentCaption(i, captionsVisible, false);
    }
    @Override
    public final void onPageScrolled(int idx, float f, int px) {
        updateFragmentCaption(idx, captionsVisible, false);
        updateFragmentCaption(idx + 1, captionsVisible, false);
    }
    //endregion

    private void updateFragmentCaption(int index, boolean show, boolean animate) {
        //make sure we are fetching a valid fragment
        if(index >= 0 && index < adapter.getCount()) {
            // instantiateItem returns the fragment the manager already holds for this position, or
            // creates it through getItem. It also re-records the fragment in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if(fragment != null) {
                fragment.setCaptionVisible(show, animate);
            }
        }
    }

    /**
     * An inner class, not a static one, so it can read and clear the activity's wallpaperPending
     * flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(final Context context, Intent intent) {
            // Wallpaper changes made while nothing is pending are ignored, so they produce no
            // toast.
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri saveImageToPictures(int index, boolean wallpaper){
        Uri uri = null;
        String url = getAssetPath(index);
        File imageFile = null;
        if(url != "")
        {
            Uri assetUri = Uri.parse(url);
            if(assetUri != null)
            {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot and is taken after the last one, e.g. a.b.jpg gives
                // .jpg. A name with no dot keeps its full name and gets .jpg appended, e.g. photo
                // becomes photo.jpg.
                String ext = filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                if(wallpaper)
                {
                    if(filename != null && !"".equals(filename)){
                        ext = filename.lastIndexOf(".") >= 0 ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                        filename = "wallpaper";
                    }
                    else{
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else{
                    // Outside the wallpaper case the asset's own name is kept, and only a missing
                    // name falls back to image.jpg.
                    if(filename == null || "".equals(filename)){
                        filename = "image";
                        ext = ".jpg";
                    }
                }
                File targetFile;

                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same path by hand. Both branches use the same fixed subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0421 \u041d\u043e\u0432\u044b\u043c \u0413\u043e\u0434\u043e\u043c 2021");
                } else {
                    targetFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0421 \u041d\u043e\u0432\u044b\u043c \u0413\u043e\u0434\u043e\u043c 2021");
                }
                if (!targetFile.exists()) {
                    // Creates the whole folder chain on first use so the later file write has a
                    // parent directory.
                    targetFile.mkdirs();
                }
                String saveUrl = targetFile.getAbsolutePath();
                if( saveUrl != null)
                {
                    saveUrl = uniqueFileUrl(saveUrl, filename, ext);
                }
                uri = saveUrl != null ? Uri.parse(saveUrl) : null;
                imageFile = uri != null ? new File(uri.getPath()) : null;
                if(imageFile != null)
                {
                    try {
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(url);
                        copyAssetToFile(fileDescriptor, imageFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }catch (IOException e) {
                        e.printStackTrace();
                        // A null result tells openSetAsIntent to show the failure toast.
                        uri = null;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Looks up the image row by its DATA file path and, if found, returns the content URI built
     * from its _ID, e.g. _ID 42 gives EXTERNAL_CONTENT_URI/42. If there is no row but the file
     * exists, it inserts a row holding only the path and returns the new URI; otherwise it returns
     * null.
     */
    private static Uri getMediaStoreUri(Context context, File file){
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath}, null );
        if (cursor != null && cursor.moveToFirst()) {

            // The file is already in the media store
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id) );
        }
        if (cursor != null) cursor.close();
        if( file.exists() ) {

            // The file is not in the media store yet
            ContentValues values = new ContentValues();
            values.put( MediaStore.Images.Media.DATA, filePath );
            return context.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
        }

        return null;
    }

    private static String uniqueFileUrl(String parent, String filename, String ext) {
        String name = filename + ext;
        int count = 0;
        File file = new File(parent, name);
        while(file.exists()) {
            count++;
            name = filename + count + ext;
            file = new File(parent, name);
        }
        return "file://" + parent + File.separator + name;
    }

    private void ensureStoragePermission()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            //should explain what the permission is for
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                showMessageDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // The same listener serves both dialog buttons, so Cancel falls through
                        // here and nothing is requested.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery180313_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else
            {
                ActivityCompat.requestPermissions(this,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            //permission already granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pager.getCurrentItem());
                }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Streams the asset's byte range into the destination in 8 KB chunks and closes both streams
     * in finally. Each IOException is logged and then rethrown, so saveImageToPictures can turn it
     * into a null result.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileSrc, File fileDest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192]; // how much of the file to read at once
            in = new BufferedInputStream(fileSrc.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileDest));
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * One listener is attached to both OK and Cancel, so callers must check which button was
     * pressed.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Copies the asset into app-private files under a name made of the current time in
     * milliseconds plus the asset's extension. It then exposes the copy through a FileProvider URI
     * with authority package name + ".provider" and grants the receiving app read access. Any
     * exception yields null, so callers just skip starting an activity.
     */
    private Intent createShareIntent(int index) {
        if(shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            final String url = getAssetPath(index);
            if (url != "")
            {
                String ext = url.lastIndexOf(".") >= 0 ? url.substring(url.lastIndexOf(".")) : ".jpg";
                String filename = System.currentTimeMillis() + ext;
                File intentFile = new File(getFilesDir(), filename);
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = getAssets().open(url);
                    byte[] buffer = new byte[1024];
                    out = new FileOutputStream(intentFile);

                    int len = 0;
                    while ((len = in.read(buffer, 0, 1024)) > 0) out.write(buffer, 0, len);
                    out.close();
                    in.close();

                    final Uri rtnUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", intentFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, rtnUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                } finally {
                    try { if (out != null) out.close(); } catch (IOException ignored) {}
                    try { if (in != null) in.close(); } catch (IOException ignored) {}
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a titled chooser; a null from createShareIntent passes through as
     * null.
     */
    private Intent createShareChooser(int index) {
        if(shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the asset-relative path for an index, using the same folder prefix as getItem. An
     * index out of range or a blank array entry gives an empty string, which every caller tests
     * for before opening the asset.
     */
    private String getAssetPath(int index)
    {
       final Resources res = getResources();
       final String[] urls = res.getStringArray(R.array.Gallery180313_photo_files);
        if(index >= 0 && index < urls.length) {
            if (!urls[index].equals("")) {
                return "Gallery180313/gallery_0/" + urls[index];
            }
            else{
                return "";
            }
        }
        else{
            return "";
        }
    }

    private void setWallpaper(int index) {
        if(!wallpaperEnabled) {
            return;
        }

        // On GINGERBREAD (API 9) and later, or when WallpaperCompat.isChooserAvailable() is true, the
        // image goes through a "set as" chooser. Otherwise it is streamed straight into
        // WallpaperManager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isChooserAvailable()){
            openSetAsIntent(index);
        }else {
            final String url = getAssetPath(index);
            if (url != "") {
                try {
                    // Set before setStream so the change broadcast that follows finds the flag and
                    // shows the success toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(url);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(stream);
                    } finally {
                        // The asset stream is closed even when setStream throws.
                        stream.close();
                    }
                } catch (IOException e) {
                    // Clearing the flag on failure stops a later unrelated wallpaper change from
                    // showing the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void openSetAsIntent(int index) {
        if(!wallpaperEnabled) {
            return;
        }

        final String url = getAssetPath(index);
        if (url != "") {

            Uri fileUri;
            // The chooser is given a MediaStore content URI, so the saved copy must resolve to a
            // MediaStore row. When the copy fails, the failure toast is shown; when it cannot be
            // found or inserted, nothing is shown.
            fileUri = saveImageToPictures(index, wallpaperEnabled);
            if(fileUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File imageFile = new File(fileUri.getPath());
            // Converts the file path into a MediaStore content URI, finding an existing row or
            // inserting a new one.
            Uri mediaStoreUri = getMediaStoreUri(this, imageFile);
            if(mediaStoreUri == null) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(mediaStoreUri, "image/*");
            // The type is also given as a "mimeType" extra alongside setDataAndType for receivers
            // that read it.
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start as its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivity(chooserIntent);
            }
            catch(ActivityNotFoundException e)
            {
                // Used only when no activity can handle the chooser: WallpaperCompat's alternative
                // if there is one, otherwise the same direct WallpaperManager write that
                // setWallpaper uses.
                if(WallpaperCompat.hasAlternative())
                {
                    WallpaperCompat.openAlternative(this);
                }
                else {
                    try {
                        if (url != "") {
                            try {
                                wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(url);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                try {
                                    manager.setStream(stream);
                                } finally {
                                    stream.close();
                                }
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (NullPointerException ignorable){}
                }
            }
        }
    }
}
