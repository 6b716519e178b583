/*
 * Exposes the players table through a ContentProvider and routes each request by matching its URI
 * against a whole-table pattern and a single-player pattern. Query, update and delete on a
 * single-player URI restrict their SQL to that player's _id and join it with any selection the
 * caller passes. Insert accepts only the whole-table URI. Deleting the exact whole-table URI does
 * not remove rows: it closes, deletes and recreates the database through GamesDatabase. Every
 * method reaches the database through mOpenHelper, which that reset replaces.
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

import androidx.annotation.NonNull;

public class PlayersProvider extends ContentProvider {

    private static final String TAG = PlayersProvider.class.getSimpleName();
    /**
     * PLAYERS and PLAYERS_ID are compile-time constants, so their values are already set here even
     * though they are declared after this field.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private static final int PLAYERS = 100;
    private static final int PLAYERS_ID = 101;
    /**
     * deleteDatabase replaces this helper, so each method fetches its database from the helper on
     * every call instead of keeping one.
     */
    private GamesDatabase mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new GamesDatabase(getContext());
        return true;
    }

    /**
     * The helper is closed first so no connection stays open while the file is removed, and it is
     * recreated afterwards so later calls never use the closed one.
     */
    private void deleteDatabase() {

        // Close the database
        mOpenHelper.close();

        // Delete the database
        GamesDatabase.deleteDatabase(getContext());

        // Open a new database
        mOpenHelper = new GamesDatabase(getContext());
    }

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.jalvarex.tarotscoreplus.provider";

        matcher.addURI(authority, "players", PLAYERS);
        // "*" matches any single path segment, so "players/7" and "players/abc" both map to
        // PLAYERS_ID; the id is not checked to be numeric.
        matcher.addURI(authority, "players/*", PLAYERS_ID);

        return matcher;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        final int match = sUriMatcher.match(uri);
        // Table URIs get the dir MIME type and single-player URIs get the item type; anything else
        // throws.
        switch (match) {
            case PLAYERS:
                return "vnd.android.cursor.dir/vnd.com.jalvarex.tarotscoreplus.provider.players";
            case PLAYERS_ID:
                return "vnd.android.cursor.item/vnd.com.jalvarex.tarotscoreplus.provider.players";
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        int match = sUriMatcher.match(uri);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("players");

        switch (match) {
            case PLAYERS:
                //Do nothing get all Rows
                break;
            case PLAYERS_ID:
                // Get a single entry
                String playerId = PlayersContract.Players.getPlayerId(uri);

                /* Add to the current query the players with a specific id */
                queryBuilder.appendWhere("_id" + "=");
                // appendWhereEscapeString quotes and escapes the id, so "players/7" adds _id='7'
                // and a quote inside the id cannot close the literal; the builder joins any caller
                // selection to this clause with AND.
                queryBuilder.appendWhereEscapeString(playerId);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        Cursor result = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        return result;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Log.v(TAG, "insert(uri=" + uri + ", values" + values.toString());

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case PLAYERS:
                /* Insert the Row but do not use the replace behavior */
                long recordId = db.insertOrThrow("players", null, values);
                return PlayersContract.Players.buildPlayerUri(String.valueOf(recordId));
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.v(TAG, "update(uri=" + uri + ", values" + values.toString());

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case PLAYERS:
                // Update every row matching the given selection
                return db.update("players", values, selection, selectionArgs);
            case PLAYERS_ID:
                String playerId = PlayersContract.Players.getPlayerId(uri);
                // Restrict the update to the given player
                String selectionCriteria = "_id" + "=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");

                int updatedRecords = db.update("players", values, selectionCriteria, prependArg(playerId, selectionArgs));
                return updatedRecords;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete(uri=" + uri);

        // Only a URI equal to URI_TABLE takes this branch, and it returns 0 instead of a count of
        // removed rows.
        if (uri.equals(PlayersContract.URI_TABLE)) {
            deleteDatabase();
            return 0;
        }

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            // Apart from URI_TABLE, only single-player URIs can be deleted; any other URI throws.
            case PLAYERS_ID:
                String playerId = PlayersContract.Players.getPlayerId(uri);
                String selectionCriteria = "_id" + "=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
                return db.delete("players", selectionCriteria, prependArg(playerId, selectionArgs));
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    /**
     * The id goes first so it binds to the leading "_id=?", for example ("7", {"2","3"}) gives
     * {"7","2","3"}; null args give just {"7"}.
     */
    private static String[] prependArg(String arg, String[] args) {
        if (args == null) {
            return new String[]{arg};
        }
        String[] result = new String[args.length + 1];
        result[0] = arg;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }
}
