/*
 * Shows the app's bundled photo assets as a grid of thumbnails and lets the user open one, share
 * it, or set it as the wallpaper. onCreate sizes square cells from the display and attaches
 * GalleryAdapter, whose ThumbnailHolder sends taps to onItemClick and builds a long-press menu.
 * That menu's group id picks the action (1 wallpaper, 3 share) and its item id carries the adapter
 * position, both read back in onContextItemSelected. The wallpaper action first needs storage
 * write permission, so the position waits in pendingPosition until onRequestPermissionsResult
 * resumes it. The wallpaper is then set either by exporting the asset, indexing it in MediaStore
 * and offering an attach-data chooser, or by streaming the asset to WallpaperManager, with
 * wallpaperPending shared with the receiver that reports success.
 */
package com.mivorio.dev746057.app875510;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery180313 extends MivorioActivity
	implements OnItemClickListener
{
	GalleryAdapter photoAdapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it once.
	 */
	int themeResId = -1;
	private int lastPosition = -1;
	/**
	 * Set true just before a direct setStream and cleared on failure or by the receiver, so the
	 * success toast appears only for wallpapers streamed by this activity.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Both are computed from the display in onCreate; itemWidth becomes the side of each square
	 * thumbnail.
	 */
	private int itemWidth = 0;
	private int spanCount = 0;

	/**
	 * 1 gives a grid with spacing decoration; 0 or any other value gives a plain vertical list.
	 */
	private int layoutType = 1;

	/**
	 * Static, so the nested ThumbnailHolder can read them when deciding which menu entries to
	 * offer; canSetWallpaper is fixed once from FeatureFlags when the class loads.
	 */
	private static boolean canShare = true;
	private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Request code used by the rationale dialog; it is set to 2 so that onRequestPermissionsResult
	 * recognises the answer.
	 */
	int permissionRequestCode;
	/**
	 * Position chosen for the wallpaper, kept across the asynchronous permission request.
	 */
	private int pendingPosition;

	// Copies the photo asset into the public pictures folder and returns its file URI, or null if
	// the copy fails.
	private Uri exportPhoto(int photoPosition, boolean isWallpaper)
	{
		String assetPath = getPhotoPath(photoPosition);

		String title = "image";
		String extension = ".jpg";
		String directory = null;
		Uri saveUri = null;
		File outFile = null;

		// An empty path means the array entry at this position is blank, and the method returns
		// null.
		if (assetPath != "")
		{
			Uri uri = Uri.parse(assetPath);
			if (uri != null)
			{
				// For a wallpaper export the name becomes "wallpaper" plus the asset's extension,
				// e.g. an asset ending in snow.png is saved as wallpaper.png, or wallpaper1.png if
				// that already exists.
				title = uri.getLastPathSegment();
				if (title.lastIndexOf(".") >= 0) extension = title.substring(title.lastIndexOf("."));

				if (isWallpaper)
				{
					if (title != null && !"".equals(title))
					{
						if (title.lastIndexOf(".") >= 0) extension = title.substring(title.lastIndexOf("."));
						title = "wallpaper";
					}
					else
					{
						title = "wallpaper";
						extension = ".jpg";
					}
				}
				else if (title == null || "".equals(title))
				{
					title = "image";
					extension = ".jpg";
				}

				File path;
				// API 8 and later use the public pictures directory; older releases build the same
				// path by hand, and both add the same fixed subfolder.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
				{
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0421 \u041d\u043e\u0432\u044b\u043c \u0413\u043e\u0434\u043e\u043c 2021");
				}
				else
				{
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0421 \u041d\u043e\u0432\u044b\u043c \u0413\u043e\u0434\u043e\u043c 2021");
				}

				// A folder that cannot be created makes the later FileOutputStream throw an
				// IOException, so the method then returns null.
				if (!path.exists()) path.mkdirs();

				directory = path.getAbsolutePath();
				String filePath;
				if(directory != null) {
					filePath = uniqueFilePath(directory, title, extension);
				}
				else {
					filePath = null;
				}

				// saveUri is set before the copy and cleared again if the copy throws.
				if (filePath != null) {
					saveUri = Uri.parse(filePath);
					if (saveUri != null) {
						outFile = new File(saveUri.getPath());
					}
				}

				if (outFile != null)
				{
					try
					{
						// openFd works only on assets stored uncompressed in the APK; otherwise it
						// throws, which is caught below and yields null.
						AssetFileDescriptor inputFileDescriptor = getResources().getAssets().openFd(assetPath);
						copyAsset(inputFileDescriptor, outFile);
						// Asks the media scanner to index the new file so other apps can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
						saveUri = null;
					}
				}
			}
		}

		return saveUri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * builds a content URI from its _ID. If no row matches but the file exists, it inserts a row
	 * holding just the path and returns the insert's URI; otherwise it returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
		Uri ret = null;
		String path = mediaFile.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
		if(cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			ret = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if(mediaFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			ret = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) cursor.close();

		return ret;
	}

	private static String uniqueFilePath(String basePath, String fileName, String extension)
	{
		String path = fileName + extension;
		File testFile = new File(basePath, path);

		int suffix = 0;

		while (testFile.exists())
		{
			suffix++;
			path = fileName + suffix + extension;
			testFile = new File(basePath, path);
		}

		return "file://" + basePath + File.separator + path;
	}

	/**
	 * Streams the asset into the target file in 8 KB chunks, replacing any earlier content, and
	 * logs then rethrows read or write errors.
	 */
	private static void copyAsset(AssetFileDescriptor aAssetFd, File out) throws IOException
	{
		InputStream in = null;
		OutputStream outstream = null;

		try
		{
			byte[] buf = new byte[8192];
			int len;

			in = new BufferedInputStream(aAssetFd.createInputStream());

			outstream = new BufferedOutputStream(new FileOutputStream(out));

			while ((len = in.read(buf)) != -1) {
				outstream.write(buf, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				// Closing the buffered output flushes its last bytes, so a failure here is
				// rethrown rather than ignored.
				if (in != null)
				{
					in.close();
				}
				if (outstream != null)
				{
					outstream.close();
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
	 * Maps a position to an asset path under Gallery180313/gallery_0/ through the photo_files
	 * array, returning "" for a blank entry. An out-of-range position throws
	 * ArrayIndexOutOfBoundsException. The adapter draws its count and thumbnails from
	 * photo_index_files, so the two arrays must line up by position.
	 */
	private String getPhotoPath(int photoPosition)
	{
		String path;

		String[] photoFiles = getResources().getStringArray(R.array.Gallery180313_photo_files);


		if (!photoFiles[photoPosition].equals(""))
		{
			path = "Gallery180313/gallery_0/" + photoFiles[photoPosition];
		}
		else
		{
			path = "";
		}

		return path;
	}

	private static NavigationHelper navigationHelper = new NavigationHelper();

	/**
	 * Looks up the detail activity by class name at run time, and does nothing if no such class
	 * exists. The tapped position is passed as "index_position", and CLEAR_TOP closes any
	 * activities above an existing instance in the task.
	 */
	@Override
	public final void onItemClick(final int position)
	{
		Class<?> contentActivityClass;

		String className = "com.mivorio.dev746057.app875510.Gallery180313" + "_Content";

		try
		{
			contentActivityClass = Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			contentActivityClass = null;
		}

		if (contentActivityClass != null)
		{
			Intent intent = new Intent(this, contentActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			ActivityStarter.start(this, intent);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery180313_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// onCreateContextMenu stores the adapter position as the item id, so it is read back here.
		int position = item.getItemId();

		// getAdapterPosition can return RecyclerView.NO_POSITION, and such items fall through to
		// super.
		if (position != RecyclerView.NO_POSITION)
		{
			Intent shareIntent;

			// Group ids match those added in ThumbnailHolder; group 2 is consumed without doing
			// anything.
			switch (item.getGroupId())
			{
				case 1:
					if (canSetWallpaper)
					{
						permissionRequestCode = 2;
						pendingPosition = position;

						final int writePermissionState = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

						// Without permission the request is made and the method returns at once;
						// onRequestPermissionsResult later calls setAsWallpaper with
						// pendingPosition.
						if (writePermissionState != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String filePermissionRequestText = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The negative button shares this listener, but the
										// BUTTON_POSITIVE check makes cancel simply close the
										// dialog.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery180313.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(filePermissionRequestText).setPositiveButton(android.R.string.ok, onPositiveClickListener).setNegativeButton(android.R.string.cancel, onPositiveClickListener).create().show();
							}
							else
							{
								// The literal 2 must match the code checked in
								// onRequestPermissionsResult.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}

							return true;
						}

						setAsWallpaper(pendingPosition);
					}

					break;

				case 2:

					break;

				case 3:
					if (canShare)
					{
						shareIntent = null;

						if (canShare)
						{
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							String assetPath = getPhotoPath(position);

							if (assetPath != "")
							{
								// The receiving app reads the photo through the content provider
								// at this authority, addressed by the asset path, rather than
								// through an exported copy.
								Uri retUri = Uri.parse("content://com.mivorio.dev746057.app875510.provider.FileAssetProvider/" + assetPath);
								shareIntent.putExtra(Intent.EXTRA_STREAM, retUri);

								String chooserText = getString(R.string.share_using);
								shareIntent = Intent.createChooser(shareIntent, chooserText);
							}
							else
							{
								shareIntent = null;
							}
						}

						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}

					break;

				default:
					return super.onContextItemSelected(item);
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		if (themeResId == -1)
		{
			themeResId = ThemeHelper.getThemeResId(this);
		}
		setToolbarTitle(R.string.Gallery180313_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// A 1080x1920 display gives min(360, 640) = 360 and 3 columns of 360. A 1920x1080
			// display gives 360, then 1920/360 = 5, which is raised to 6 because 5.33 is larger,
			// and the cell becomes 1920/6 = 320.
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemWidth;
			if (spanCount < (double) display.getWidth() / itemWidth)
			{
				++spanCount;
			}
			// Recomputed so that spanCount cells exactly fill the width, rounding down.
			itemWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case (0):
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case (1):
				{
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}

				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			// The activity is both the context and the click listener, so taps reach onItemClick.
			photoAdapter = new GalleryAdapter(this, itemWidth, this);

			if (layoutType == 1)
			{
				// The spacing decoration is added only to the grid layout.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(photoAdapter);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The ad is loaded here and again in onDelayedAdLoad.
		AdHelper.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Only request code 2 is handled here; everything else goes to super. A denied or cancelled
	 * request, whose result arrays are empty, leaves the wallpaper unset with no message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if (requestCode != 2)
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			setAsWallpaper(pendingPosition);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Static adapter whose item count comes from photo_index_files. Each bind asks ThumbnailCache
	 * for the thumbnail and passes it a ThumbnailTask for the case where none is cached.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private int itemSize;
		private OnItemClickListener clickListener;
		private ThumbnailCache imageLoader = null;
		Resources resources;

		int photoFilesArrayId = R.array.Gallery180313_photo_index_files;

		String[] photoFiles;

		public GalleryAdapter(Context aContext, int aImageWidth, OnItemClickListener aClickListener) {
			inflater = LayoutInflater.from(aContext);
			imageLoader = ThumbnailCache.getInstance(aContext);

			resources = aContext.getResources();

			photoFiles = resources.getStringArray(photoFilesArrayId);

			itemSize = aImageWidth;

			clickListener = aClickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
			if (viewHolder != null)
			{
				if (viewHolder.thumbnail != null)
				{
					String imageUri = "Gallery180313/gallery_0/" + photoFiles[position];

					ThumbnailTask t = new ThumbnailTask(viewHolder.thumbnail, imageUri);

					// The tag holds the requested URI while no image is shown and is cleared once
					// a cached drawable is set directly.
					viewHolder.thumbnail.setTag(imageUri);
					BitmapDrawable image = imageLoader.getDrawable(imageUri, t);
					if (image != null)
					{
						viewHolder.thumbnail.setImageDrawable(image);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final View view = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.index_grid_entry, parent, false);

			// Every cell gets the square side computed in onCreate.
			return new ThumbnailHolder(view, itemSize, clickListener);
		}

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{

			private OnItemClickListener clickListener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView, int itemSize, OnItemClickListener clickListener) {
				super(itemView);

				this.clickListener = clickListener;

				itemView.setOnClickListener(this);

				// The menu listener is attached only when at least one action is enabled, so a
				// long press never opens an empty menu.
				if (canSetWallpaper || canShare)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// getAdapterPosition can be NO_POSITION (-1) during a layout change; it is
					// passed on unchanged and reaches the detail activity as index_position.
					final int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position becomes each menu item's id, and the group id selects the action in
				// onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

		}
	}

	/**
	 * A non-static inner class, so it can read and clear the activity's wallpaperPending. It hears
	 * every wallpaper change but shows the toast only while a direct set is pending.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * On API 9 and later, or when WallpaperCompat reports a chooser, it goes through
	 * attachOrSetWallpaper; otherwise it streams the asset to WallpaperManager itself.
	 */
	private void setAsWallpaper(int position)
	{
		if (canSetWallpaper)
		{
			boolean useIntent;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isChooserAvailable())
			{
				useIntent = true;
			}
			else
			{
				useIntent = false;
			}

			if (useIntent)
			{
				attachOrSetWallpaper(position);
			}
			else
			{
				String assetPath = getPhotoPath(position);

				if (assetPath != "")
				{
					try
					{
						// Set before setStream so the change broadcast finds it true; it is reset
						// if opening or streaming the asset fails.
						wallpaperPending = true;
						InputStream wallpaperInputStream = getResources().getAssets().open(assetPath);
						try
						{
							WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
						}
						finally
						{
							wallpaperInputStream.close();
						}
					}
					catch (IOException ex)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the asset as a wallpaper* file, finds or creates its MediaStore entry, and offers an
	 * ACTION_ATTACH_DATA chooser with read and write grants on that content URI. canSetWallpaper
	 * is already true here, so the export always takes the wallpaper naming path.
	 */
	private void attachOrSetWallpaper(int position)
	{
		if (canSetWallpaper)
		{
			String assetPath = getPhotoPath(position);

			if (assetPath != "")
			{
				Uri imagePath = exportPhoto(position, canSetWallpaper);
				if (imagePath == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File imageFile = new File(imagePath.getPath());
				Uri imageContentUri = findOrInsertMediaUri(this, imageFile);
				// If the file could not be indexed, nothing is launched and nothing is reported.
				if(imageContentUri != null){
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(imageContentUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					String chooserText = getString(R.string.set_as_chooser_title);
					Intent chooserIntent = Intent.createChooser(wallpaperIntent, chooserText);
					// NEW_TASK lets the chooser start as its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException ex)
					{
						// When the chooser cannot be launched, WallpaperCompat's alternative is
						// used if it reports one is available.
						if (WallpaperCompat.hasAlternative())
						{
							WallpaperCompat.openAlternative(this);
						}
						else
						{
							// No app handles the chooser, so set the wallpaper directly.
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										InputStream wallpaperInputStream = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
										}
										finally {
											wallpaperInputStream.close();
										}
									}
									catch (IOException ex2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch(NullPointerException npe) {

							}
						}
					}
				}
			}
		}
	}

}
