/*
 * Loads every player row from the players provider on a background thread and turns each row into
 * a Player, ordered by name. The loader framework drives onStartLoading, loadInBackground,
 * deliverResult, onStopLoading, onCanceled and onReset in turn. The last delivered list is cached
 * in mPlayers, so a restart hands it back without querying again. The cursor is closed inside
 * loadInBackground, and its reference is kept in mCursor, which the later lifecycle callbacks
 * close again.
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

public class PlayersListLoader extends AsyncTaskLoader<List<Player>> {

    private static final String LOG_TAG = PlayersListLoader.class.getSimpleName();
    private final ContentResolver mContentResolver;
    /**
     * Cursor from the most recent query, already closed when assigned; null if the provider
     * returned no cursor.
     */
    private Cursor mCursor;
    /**
     * Cached result returned on restart; null means nothing has been loaded yet or the loader was
     * reset.
     */
    private List<Player> mPlayers;


    public PlayersListLoader(Context context, ContentResolver contentResolver) {
        super(context);
        mContentResolver = contentResolver;
    }

    @Override
    public List<Player> loadInBackground() {

        // The trailing numbers give each column's position, but the loop looks columns up by name,
        // so reordering this array does not change which value goes into which Player argument.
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

        @SuppressLint("Recycle") Cursor cursor = mContentResolver.query(PlayersContract.URI_TABLE,
                PROJECTION, null, null, "players_name" + " ASC");
        if (cursor != null) {
            // An empty result skips the loop and returns an empty list, not null.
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
        // A result that arrives after reset is dropped, neither cached nor delivered.
        if (isReset()) {
            if (datum != null) {
                mCursor.close();
            }
            return;
        }

        List<Player> oldData = mPlayers;
        // The check is on the previously cached list, not on the new one, so the first delivery
        // always logs.
        if (oldData == null || oldData.size() == 0) {
            Log.d(LOG_TAG, "+++++++++ No Data returned");
        }

        mPlayers = datum;

        // While stopped the list is only cached; onStartLoading delivers it on the next start.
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
        // takeContentChanged also clears the pending-change flag, so it is read once into a local;
        // a cached list is re-delivered first and then replaced when the new load finishes.
        if (contentChanged | mPlayers == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Only the background load is cancelled; mPlayers is kept for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Stop loading
        onStopLoading();

        // Close the cursor if still open
        if (mCursor != null) {
            // Clearing mPlayers below makes the next start run a fresh query.
            mCursor.close();
        }

        // Clear mPlayers
        mPlayers = null;
    }

    @Override
    public void onCanceled(List<Player> data) {
        // Reached when a cancelled load still finishes; its list is not delivered.
        super.onCanceled(data);

        // Close the cursor if still open
        if (mCursor != null) {
            mCursor.close();
        }
    }

}
