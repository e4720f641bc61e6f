package com.norribex.client.Meterbox.iLDM.Traffic2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media store (authority "media"). Android scans the file a camera
 * intent names into it (scan_file) and hands the camera the content Uri it gets back; a gallery
 * pick returns such a Uri too. A Uri's DATA column gives its file's path.
 */
public class MediaStoreProvider extends ContentProvider {

	private final List<String> paths = new ArrayList<String>();

	/** Files an image, as the gallery holds it, and returns its content Uri. */
	public Uri add(String path) {
		paths.add(path);
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size()));
	}

	private String path(Uri uri) throws FileNotFoundException {
		int id = Integer.parseInt(uri.getLastPathSegment());
		if (id < 1 || id > paths.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return paths.get(id - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and order are ignored, unlike the platform's media store: the
		// cursor holds only the DATA column.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		try {
			cursor.addRow(new Object[] { path(uri) });
		} catch (FileNotFoundException e) {
			// an unknown Uri gives no row
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
