/*
 * Serves the parties table of the games database through a ContentResolver. The UriMatcher sorts
 * each Uri into either the whole table or a single row. Each operation accepts only the form it
 * handles and throws IllegalArgumentException for the rest. Queries, inserts and updates work on
 * the whole table with a caller-given selection, while deletion works row by row. The exception is
 * the bare table Uri, which deletes the entire database file and opens a fresh helper. All
 * operations share the one GamesDatabase helper created in onCreate.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * Content provider for the parties table: Uri "parties" for all rows, and "parties/<id>" to delete
 * one row.
 */
public class PartiesProvider extends ContentProvider {

    private static final String TAG = PartiesProvider.class.getSimpleName();
    /**
     * Replaced by deleteDatabase, so each operation fetches the database from this field on every
     * call rather than keeping one.
     */
    private GamesDatabase mOpenHelper;

    private static final int PARTIES = 100;
    private static final int PARTIES_ID = 101;

    private static final UriMatcher sUriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = PartiesContract.CONTENT_AUTHORITY;
        matcher.addURI(authority, "parties", PARTIES);
        // "*" matches any one path segment, so "parties/7" and "parties/abc" both map to
        // PARTIES_ID; deeper paths match nothing.
        matcher.addURI(authority, "parties/*", PARTIES_ID);
        return matcher;
    }

    public PartiesProvider() {
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new GamesDatabase(getContext());
        return true;
    }

    private void deleteDatabase() {
        // The helper is closed before the file is removed, so no open connection keeps using the
        // old file; later calls go through the new helper.
        mOpenHelper.close();
        GamesDatabase.deleteDatabase(getContext());
        mOpenHelper = new GamesDatabase(getContext());
    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case PARTIES:
                return PartiesContract.Parties.CONTENT_TYPE;
            case PARTIES_ID:
                return PartiesContract.Parties.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        final int match = sUriMatcher.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("parties");
        switch (match) {
            // Only the table Uri is queryable; a row Uri such as "parties/3" throws, so callers
            // filter by _id through the selection instead.
            case PARTIES:
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // No grouping or having; selection and sort order come straight from the caller, e.g. "_id
        // DESC" for newest first.
        return qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, "insert(uri=" + uri + ", values" + values.toString());
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case PARTIES:
                // insertOrThrow raises SQLException when the row cannot be inserted, instead of
                // returning -1. The returned Uri ends with the new row id, e.g. "parties/12".
                long _id = db.insertOrThrow("parties", null, values);
                return PartiesContract.Parties.buildPartieUri(String.valueOf(_id));
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.v(TAG, "update(uri=" + uri + ", values" + values.toString());
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case PARTIES:
                // Returns the number of rows changed; a null selection updates every row.
                return db.update("parties", values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete(uri=" + uri);

        // Like the other providers, the table Uri drops the whole database file.
        if (uri.equals(PartiesContract.URI_TABLE)) {
            deleteDatabase();
            // 0 is returned however many rows went away with the file.
            return 0;
        }

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case PARTIES_ID:
                // getGameId reads the id out of the row Uri; the delete returns 1 when that row
                // existed and 0 otherwise.
                return db.delete("parties", "_id=?", new String[]{PartiesContract.Parties.getGameId(uri)});
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }
}
