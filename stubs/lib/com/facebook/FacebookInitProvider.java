// Stand-in for the Facebook Android SDK's start-up hook (no sign-in service exists here): a content
// provider, which Android creates before Application.onCreate, that hands the app's context to
// FacebookSdk. Needs its <provider> entry in the manifest. It serves no data.
package com.facebook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class FacebookInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Only stores the context; the SDK's provider also starts the SDK itself.
        FacebookSdk.init(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
