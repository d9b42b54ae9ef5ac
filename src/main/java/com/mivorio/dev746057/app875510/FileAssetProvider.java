/*
 * Serves files bundled in the app's assets through content URIs whose path names the asset.
 * openAssetFile and openTypedAssetFile turn the path, minus its leading slash, into an asset
 * descriptor, and query describes the same asset as a one-row cursor. Every URI is typed
 * image/jpeg whatever its name. A failure to open an asset is reported as FileNotFoundException
 * with a localized message. Insert, delete and update change nothing.
 */
package com.mivorio.dev746057.app875510;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by every open and query call to find assets by relative path.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Reads the message through the application instance rather than the provider's context, with
     * the URI filling the string's placeholder.
     */
    private static String buildErrorMessage(Uri uri) {
        Context appContext = MivorioApplication.getInstance();
        return appContext.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath().substring(1); // Remove leading /
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // AssetManager.openFd works only on assets stored uncompressed in the package; a
            // compressed or absent asset throws IOException, which is rethrown below.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filename = uri.getPath().substring(1); // Remove leading /
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // Ignores the MIME filter and options and returns the same descriptor openAssetFile
            // would.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened or its length is 0, and 0 makes the cursor leave
        // out the _size column.
        long size = 0L;

        String filename = uri.getPath().substring(1); // Remove leading /
        if (filename != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed here
                        // and a failure to close does not affect the result.
                        fd.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        // We may not have a size value. if not, don't include it in the columns
        String[] columns;
        if (size == 0L) {
            columns = new String[]{
                    "_display_name", "mime_type", "_data"
            };
        } else {
            columns = new String[]{
                    "_display_name", "_size", "mime_type", "_data"
            };
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        if (size == 0L) {
            // For images/cat.jpg the row holds cat.jpg as both the display name and the _data
            // value.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns no URI, and delete and update report zero rows
        // changed.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
