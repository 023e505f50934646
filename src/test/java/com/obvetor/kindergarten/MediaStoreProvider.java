package com.obvetor.kindergarten;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as the app's screens use it: the pictures it lists (rows with files),
 * the files it is asked to scan (the camera's output file, for an app targeting an SDK before 30)
 * and the photos added to the gallery.
 */
public class MediaStoreProvider extends ContentProvider {

    /** The paths of the pictures the media store lists. */
    public static final List<String> pictures = new ArrayList<String>();

    /** The paths of the files the media store was asked to scan. */
    public static final List<String> scanned = new ArrayList<String>();

    /** Stands in for the device's media store, with no pictures and nothing scanned yet. */
    public static void install() {
        pictures.clear();
        scanned.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, 100);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        for (String path : pictures) {
            cursor.addRow(new Object[] {path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /**
     * The device's gallery taking in a camera photo. Robolectric's legacy graphics cannot decode a
     * file through ImageDecoder on SDK 35, which the framework's insertImage does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description)
                throws FileNotFoundException {
            if (BitmapFactory.decodeFile(imagePath) == null) {
                throw new FileNotFoundException(imagePath);
            }
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()).toString();
        }
    }
}
