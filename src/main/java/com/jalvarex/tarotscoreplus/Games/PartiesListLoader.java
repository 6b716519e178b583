package com.jalvarex.tarotscoreplus.Games;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every saved game, newest first, and keeps the last result so it can be delivered again on
 * restart.
 */
public class PartiesListLoader extends AsyncTaskLoader<List<Partie>> {

    /**
     * Partie rows are copied out of the cursor into plain objects, so the list outlives it.
     */
    private static final String LOG_TAG = PartiesListLoader.class.getSimpleName();
    private final ContentResolver mContentResolver;
    private Cursor mCursor;
    private List<Partie> mParties;


    public PartiesListLoader(Context context, ContentResolver contentResolver) {
        super(context);
        mContentResolver = contentResolver;
    }

    @Override
    public List<Partie> loadInBackground() {

        // Columns are read back by name below, so the index comments only record this order.
        String[] PROJECTION = new String[]{
                "_id",                        //0
                "parties_nb",                 //1
                "parties_nb_tours",           //2
                "parties_nb_joueurs",         //3
                "parties_nb_joueurs_morts",   //4
                "parties_debut_partie",       //5
                "parties_fin_partie"          //6
        };

        List<Partie> listParties = new ArrayList<>();

        // "_id DESC" puts the most recently inserted partie first.
        @SuppressLint("Recycle") Cursor cursor = mContentResolver.query(PartiesContract.URI_TABLE,
                PROJECTION, null, null, "_id" + " DESC");
        if (cursor != null) {
            // An empty table skips the loop and returns an empty list, not null.
            if (cursor.moveToFirst()) {
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int partieNb = cursor.getInt(cursor.getColumnIndex("parties_nb"));
                    int nbTour = cursor.getInt(cursor.getColumnIndex("parties_nb_tours"));
                    int nbJoueurs = cursor.getInt(cursor.getColumnIndex("parties_nb_joueurs"));
                    int nbJoueursMorts = cursor.getInt(cursor.getColumnIndex("parties_nb_joueurs_morts"));
                    long dateDebutPartie = cursor.getLong(cursor.getColumnIndex("parties_debut_partie"));
                    long dateFinPartie = cursor.getLong(cursor.getColumnIndex("parties_fin_partie"));
                    listParties.add(new Partie(_id, partieNb, nbTour, nbJoueurs, nbJoueursMorts,
                            dateDebutPartie, dateFinPartie));
                } while (cursor.moveToNext());
            }
            // The rows are copied into the list, so the cursor is closed here, on the thread that
            // read it; mCursor only gets it once closed, so no callback closes it in mid-read.
            cursor.close();
        }
        mCursor = cursor;
        // Never null: a null cursor or an empty table both give an empty list.
        return listParties;
    }

    // Called when there is new data to deliver to the client

    @Override
    public void deliverResult(List<Partie> datum) {
        // A result that arrives after reset is not kept, so its cursor is released here.
        if (isReset()) {
            if (datum != null) {
                mCursor.close();
            }
            return;
        }

        // The previous list is kept so it can be compared with the new one after the swap.
        List<Partie> oldData = mParties;
        // This also logs on the first delivery, when nothing was cached yet.
        if (oldData == null || oldData.size() == 0) {
            Log.d(LOG_TAG, "+++++++++ No Data returned");
        }

        mParties = datum;

        // Results are only pushed to the client while started; otherwise they are just cached in
        // mParties.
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
        // A cached list is handed back at once; the reload below may still follow it.
        if (mParties != null) {
            // Deliver any previous data immediately
            deliverResult(mParties);
        }
        // Reload if the content changed or nothing was loaded yet
        boolean contentChanged = takeContentChanged();
        // Non-short-circuit OR so takeContentChanged always runs and clears the changed flag.
        if (contentChanged | mParties == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any running load; the cached list stays for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Stop loading
        onStopLoading();

        // Close the cursor if still open
        if (mCursor != null) {
            // Reset drops the cursor and the cache, so the next start loads again from scratch.
            mCursor.close();
        }

        // Clear mParties
        mParties = null;
    }

    /**
     * Runs for a result that was loaded but dropped after cancelLoad.
     */
    @Override
    public void onCanceled(List<Partie> data) {
        super.onCanceled(data);

        // Close the cursor if still open
        if (mCursor != null) {
            mCursor.close();
        }
    }

}
