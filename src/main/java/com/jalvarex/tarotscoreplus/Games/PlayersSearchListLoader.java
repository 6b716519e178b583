/*
 * Loads, on a background thread, the players whose names begin with a filter text fixed at
 * construction, and maps each matching row to a Player. The loader framework drives the lifecycle
 * callbacks. The last delivered list is cached in mPlayers and handed back on restart without a
 * new query, unless the content has changed. The cursor is closed during loading, and its
 * reference is kept in mCursor, which reset and cancel close again.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

class PlayersSearchListLoader extends AsyncTaskLoader<List<Player>> {

    private static final String LOG_TAG = PlayersSearchListLoader.class.getSimpleName();
    private final ContentResolver mContentResolver;
    /**
     * The filter is fixed for each loader instance, so searching for different text needs a new
     * loader.
     */
    private final String mFilterText;
    private Cursor mCursor;
    /**
     * Null until the first delivery and again after reset; onStartLoading uses that to decide
     * whether to query.
     */
    private List<Player> mPlayers;


    public PlayersSearchListLoader(Context context, ContentResolver contentResolver, String filterText) {
        super(context);
        mContentResolver = contentResolver;
        mFilterText = filterText;
    }

    @Override
    public List<Player> loadInBackground() {

        String[] PROJECTION = new String[]{
                "_id",                        //0
                "players_name",               //1
                "players_score_last",         //2
                "players_score_min",          //3
                "players_score_max",          //4
                "players_nb_win",             //5
                "players_nb_loose",           //6
                "players_nb_called_win",      //7
                "players_nb_called_loose"     //8
        };

        List<Player> listPlayers = new ArrayList<>();

        // Names starting with the filter text
        String selectCriteria = "players_name" + " LIKE ?";
        // Only a trailing "%" is added, so "Ma" matches "Marc" and "Maria" but not "Emma"; a "%"
        // or "_" typed in the filter also acts as a LIKE wildcard, and SQLite's LIKE ignores case
        // for ASCII letters by default.
        String[] selectArgs = new String[]{mFilterText + "%"};

        @SuppressLint("Recycle") Cursor cursor = mContentResolver.query(PlayersContract.URI_TABLE,
                PROJECTION, selectCriteria, selectArgs, null);
        if (cursor != null) {
            // When no name matches, the loop is skipped and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    // Player _id from the provider
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String playersName = cursor.getString(cursor.getColumnIndex("players_name"));
                    int playersScoreLast = cursor.getInt(cursor.getColumnIndex("players_score_last"));
                    int playersScoreMin = cursor.getInt(cursor.getColumnIndex("players_score_min"));
                    int playersScoreMax = cursor.getInt(cursor.getColumnIndex("players_score_max"));
                    int playersNbWin = cursor.getInt(cursor.getColumnIndex("players_nb_win"));
                    int playersNbLoose = cursor.getInt(cursor.getColumnIndex("players_nb_loose"));
                    int playersNbCalledWin = cursor.getInt(cursor.getColumnIndex
                            ("players_nb_called_win"));
                    int playersNbCalledLoose = cursor.getInt(cursor.getColumnIndex
                            ("players_nb_called_loose"));
                    listPlayers.add(new Player(_id, playersName, playersScoreLast, playersScoreMin, playersScoreMax,
                            playersNbWin, playersNbLoose, playersNbCalledWin, playersNbCalledLoose));
                } while (cursor.moveToNext());
            }
            // The rows are copied into the list, so the cursor is closed here, on the thread that
            // read it; mCursor only gets it once closed, so no callback closes it in mid-read.
            cursor.close();
        }
        mCursor = cursor;
        return listPlayers;
    }

    // Called when there is new data to deliver to the client

    @Override
    public void deliverResult(List<Player> datum) {
        // After reset the new list is discarded, neither cached nor delivered.
        if (isReset()) {
            if (datum != null) {
                mCursor.close();
            }
            return;
        }

        List<Player> oldData = mPlayers;
        // This tests the list cached before this delivery, so the first delivery always logs,
        // whatever it contains.
        if (oldData == null || oldData.size() == 0) {
            Log.d(LOG_TAG, "+++++++++ No Data returned");
        }

        mPlayers = datum;

        // When the loader is stopped, the list is only cached and is delivered on the next start.
        if (isStarted()) {
            super.deliverResult(datum);
        }

        //Close the old data
        if (oldData != null && oldData != datum) {
            //Close the cursor
            mCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mPlayers != null) {
            // Deliver any previous data immediately
            deliverResult(mPlayers);
        }
        // Reload if the content changed or nothing was loaded yet
        boolean contentChanged = takeContentChanged();
        // takeContentChanged clears the change flag as it reads it; a reload happens after a
        // content change or when nothing is cached, and a cached list was already delivered above
        // in the meantime.
        if (contentChanged | mPlayers == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels only the background work; the cached list survives for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Stop loading
        onStopLoading();

        // Close the cursor if still open
        if (mCursor != null) {
            // mPlayers is then cleared, so the next start queries again with the same filter.
            mCursor.close();
        }

        // Clear mPlayers
        mPlayers = null;
    }

    @Override
    public void onCanceled(List<Player> data) {
        // Runs when a cancelled load completes anyway; that list is never delivered.
        super.onCanceled(data);

        // Close the cursor if still open
        if (mCursor != null) {
            mCursor.close();
        }
    }

}
