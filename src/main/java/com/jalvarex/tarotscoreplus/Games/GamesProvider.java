/*
 * Exposes the games table through a ContentProvider, with a UriMatcher mapping ".../games" to
 * whole-table operations and ".../games/<segment>" to single-row ones. query and update accept
 * both forms, insert accepts only the table form and returns the new row's URI, and delete accepts
 * only the row form. A delete on a URI equal to GamesContract.URI_TABLE is the exception: it
 * deletes the database file and recreates the helper. Each method fetches its database from
 * mOpenHelper at call time, so it picks up the helper that deleteDatabase swaps in.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Provides access to the games (rounds) table of the database.
 */
public class GamesProvider extends ContentProvider {

    private static final String TAG = GamesProvider.class.getSimpleName();
    /**
     * Replaced by deleteDatabase, so no method keeps a database reference between calls.
     */
    private GamesDatabase mOpenHelper;

    private static final int GAMES = 100;
    private static final int GAMES_ID = 101;

    private static final UriMatcher sUriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.jalvarex.tarotscoreplus.gamesprovider";
        matcher.addURI(authority, "games", GAMES);
        // "*" matches any single path segment, so games/12 gives GAMES_ID while games/12/x matches
        // nothing; the segment is not checked to be numeric.
        matcher.addURI(authority, "games/*", GAMES_ID);
        return matcher;
    }

    public GamesProvider() {
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new GamesDatabase(getContext());
        // Returning true reports a successful start; the helper opens the database only on the
        // first getReadableDatabase or getWritableDatabase call.
        return true;
    }

    /**
     * Closes the helper before the file is removed, then builds a new one so the next call starts
     * on a new database.
     */
    private void deleteDatabase() {
        mOpenHelper.close();
        GamesDatabase.deleteDatabase(getContext());
        mOpenHelper = new GamesDatabase(getContext());
    }

    @Override
    public String getType(Uri uri) {

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case GAMES:
                // The "dir" type marks a URI for many rows and the "item" type a URI for one row.
                return "vnd.android.cursor.dir/vnd.com.jalvarex.tarotscoreplus.gamesprovider.games";
            case GAMES_ID:
                return "vnd.android.cursor.item/vnd.com.jalvarex.tarotscoreplus.gamesprovider.games";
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
        qb.setTables("games");
        switch (match) {
            case GAMES:
                break;
            case GAMES_ID:
                // Filtre sur l'id passé par l'uri
                qb.appendWhere("_id="
                        + GamesContract.Games.getGameId(uri));
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // The builder ANDs the caller's selection with any appendWhere filter; no GROUP BY or
        // HAVING is applied.
        return qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, "insert(uri=" + uri + ", values" + values.toString());
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case GAMES:
                // insertOrThrow throws on failure instead of returning -1, so the returned URI
                // always carries a real row id.
                long _id = db.insertOrThrow("games", null, values);
                return GamesContract.Games.buildGameUri(String.valueOf(_id));
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.v(TAG, "update(uri=" + uri + ", values" + values.toString());
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        String selectionCriteria = selection;

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case GAMES:
                break;
            case GAMES_ID:
                String id = GamesContract.Games.getGameId(uri);
                // For games/7 with selection "games_tour=2" this gives "_id=7 AND (games_tour=2)";
                // an empty selection gives just "_id=7".
                selectionCriteria = "_id=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // Returns the number of rows changed; on the table URI a null selection updates every row.
        return db.update("games", values, selectionCriteria, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete(uri=" + uri);

        // Checked before matching, and it returns 0 even though every row is gone with the file.
        if (uri.equals(GamesContract.URI_TABLE)) {
            deleteDatabase();
            return 0;
        }

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        String selectionCriteria;

        final int match = sUriMatcher.match(uri);
        // The table URI has no case here, so apart from the check above it falls through to the
        // exception.
        switch (match) {
            case GAMES_ID:
                String id = GamesContract.Games.getGameId(uri);
                selectionCriteria = "_id=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return db.delete("games", selectionCriteria, selectionArgs);
    }

}
