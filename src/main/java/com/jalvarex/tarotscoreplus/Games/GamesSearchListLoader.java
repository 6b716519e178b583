package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Loader pour la liste des parties
 * Récupération asynchrone des données en utilisant un AsyncTaskLoader
 */
class GamesSearchListLoader extends AsyncTaskLoader<List<Game>> {

    private static final String LOG_TAG = GamesSearchListLoader.class.getSimpleName();
    private final ContentResolver mContentResolver;
    private Cursor mCursor;
    private List<Game> mGames;
    private final String mFilterText;


    public GamesSearchListLoader(Context context, ContentResolver contentResolver, String filter) {
        super(context);
        mContentResolver = contentResolver;
        mFilterText = filter;
    }

    @Override
    public List<Game> loadInBackground() {

        // Colonnes utilisées lors de la requête
        String[] projection = {
                "_id",
                "games_partie",
                "games_tour"};

        // Filtre la ligne
        List<Game> games = new ArrayList<>();
        String selection = "games_tour LIKE ?";
        // Prefix match: a filter of "1" matches rounds 1, 10, 12 and so on; the value is bound as
        // an argument, not concatenated.
        String[] selectionArgs = {mFilterText + "%"};

        Cursor cursor = mContentResolver.query(GamesContract.URI_TABLE, projection, selection, selectionArgs, null);

        // Si réussi récupération de la liste des parties
        if (null != cursor && cursor.moveToFirst()) {
            do {
                // Récupère les données de la partie
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int partie = cursor.getInt(cursor.getColumnIndex("games_partie"));
                int tour = cursor.getInt(cursor.getColumnIndex("games_tour"));

                // Ajout de la partie à la liste
                Game game = new Game(id, partie, tour);
                games.add(game);
            }
            while (cursor.moveToNext());
        }
        // The rows are copied into the list, so the cursor is closed here, on the thread that read
        // it; mCursor only gets it once closed, so no callback can close it in the middle of a read.
        if (null != cursor) {
            cursor.close();
        }
        mCursor = cursor;
        return games;
    }


    @Override
    public void deliverResult(List<Game> data) {

        if (isReset()) {
            if (data != null) {
                mCursor.close();
            }
            return;
        }

        List<Game> oldGames = mGames;

        // Log si un problème avec la liste
        if (oldGames == null || oldGames.size() == 0) {
            Log.d(LOG_TAG, "+++++++++ No Data returned");
        }

        // Sauve l'état actuel du Loader
        mGames = data;
        if (isStarted()) {
            super.deliverResult(data);
        }

        // Fermeture du résultat
        if (null != oldGames && oldGames != data) {
            mCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {

        // Check le contenu du cache
        if (mGames != null) {
            deliverResult(mGames);
        }

        // lance le loading si pas de données ou données périmées
        boolean contentChanged = takeContentChanged();
        // Single | so takeContentChanged always runs and clears its flag.
        if (contentChanged | (mGames == null)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {

        // Permet de stopper le loading
        cancelLoad();
    }

    @Override
    protected void onReset() {

        // Arrêt de l'asyncTask si en cours
        onStopLoading();
        // Fermeture du curseur
        if (null != mCursor) {
            mCursor.close();
        }
        mGames = null;
    }

    @Override
    public void onCanceled(List<Game> data) {

        super.onCanceled(data);
        if (null != mCursor) {
            mCursor.close();
        }
    }

}
