/*
 * Loads, off the main thread, every round row whose games_partie equals the given partie, sorted
 * by the order string saved under PARTIES_FILTER, and turns each row into a Game. loadInBackground
 * copies the rows into a list and closes its cursor before storing it in mCursor. deliverResult
 * caches the list in mGames and forwards it only while the loader is started. onStartLoading
 * re-delivers that cache and starts a new load when there is no cache or the content changed.
 * onReset and onCanceled close the stored cursor, and onReset also drops the cache.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

public class GamesListLoader extends AsyncTaskLoader<List<Game>> {

    private static final String LOG_TAG = GamesListLoader.class.getSimpleName();
    private final ContentResolver mContentResolver;
    /**
     * Last cursor opened by loadInBackground, already closed by the time it is stored; the other
     * callbacks close it again.
     */
    private Cursor mCursor;
    /**
     * Cache of the last delivered list; null means nothing is loaded yet, which makes
     * onStartLoading force a load.
     */
    private List<Game> mGames;
    /**
     * The partie whose rounds are loaded, fixed for the loader's lifetime and used only in the
     * selection.
     */
    private final int currentPartie;
    private int currentTour;

    public GamesListLoader(Context context, ContentResolver contentResolver, int currentPartie) {

        super(context);

        mContentResolver = contentResolver;
        this.currentPartie = currentPartie;
    }

    @Override
    public List<Game> loadInBackground() {

        List<Game> games = new ArrayList<>();
        // Built by concatenation, so currentPartie 3 gives "games_partie=3"; being an int, it can
        // only add digits and a minus sign.
        String selection = "games_partie=" + String.valueOf(currentPartie);
        SharedPreferences preferences = getContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // Read again on each load and passed as the ORDER BY clause; the default puts the highest
        // tour first.
        String sortOrder = preferences.getString("PARTIES_FILTER", "games_tour DESC");
        // A null projection returns every column, which the getColumnIndex lookups below rely on.
        Cursor cursor = mContentResolver.query(GamesContract.URI_TABLE, null, selection, null, sortOrder);

        // Si réussi récupération de la liste des parties
        if (null != cursor && cursor.moveToFirst()) {
            do {
                // Each column is found by name on every row; getColumnIndex returns -1 for a
                // column the cursor does not have.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int partie = cursor.getInt(cursor.getColumnIndex("games_partie"));
                int tour = cursor.getInt(cursor.getColumnIndex("games_tour"));
                int joueur1Score = cursor.getInt(cursor.getColumnIndex("games_joueur1_score"));
                int joueur2Score = cursor.getInt(cursor.getColumnIndex("games_joueur2_score"));
                int joueur3Score = cursor.getInt(cursor.getColumnIndex("games_joueur3_score"));
                int joueur4Score = cursor.getInt(cursor.getColumnIndex("games_joueur4_score"));
                int joueur5Score = cursor.getInt(cursor.getColumnIndex("games_joueur5_score"));
                int joueur6Score = cursor.getInt(cursor.getColumnIndex("games_joueur6_score"));
                int joueur7Score = cursor.getInt(cursor.getColumnIndex("games_joueur7_score"));
                int joueur8Score = cursor.getInt(cursor.getColumnIndex("games_joueur8_score"));
                int distributeurId = cursor.getInt(cursor.getColumnIndex("games_distributeur_id"));
                int contrat = cursor.getInt(cursor.getColumnIndex("games_contrat"));
                int preneurId = cursor.getInt(cursor.getColumnIndex("games_preneur_id"));
                int appeleId1 = cursor.getInt(cursor.getColumnIndex("games_joueur_appele1_id"));
                int appeleId2 = cursor.getInt(cursor.getColumnIndex("games_joueur_appele2_id"));
                int mortId1 = cursor.getInt(cursor.getColumnIndex("games_mort1_id"));
                int mortId2 = cursor.getInt(cursor.getColumnIndex("games_mort2_id"));
                int mortId3 = cursor.getInt(cursor.getColumnIndex("games_mort3_id"));
                int mortId4 = cursor.getInt(cursor.getColumnIndex("games_mort4_id"));
                int mortId5 = cursor.getInt(cursor.getColumnIndex("games_mort5_id"));
                String couleurAppele = cursor.getString(cursor.getColumnIndex("games_couleur_appele"));
                int nbBouts = cursor.getInt(cursor.getColumnIndex("games_nb_bouts"));
                int poigneeAttaque = cursor.getInt(cursor.getColumnIndex("games_poignee_attaque"));
                int poigneeDefense = cursor.getInt(cursor.getColumnIndex("games_poignee_defense"));
                int petitAuBout = cursor.getInt(cursor.getColumnIndex("games_petit_au_bout"));
                int chelem = cursor.getInt(cursor.getColumnIndex("games_chelem"));
                int misereId = cursor.getInt(cursor.getColumnIndex("games_misere_id"));
                // Ajout de la partie à la liste
                Game game = new Game(id, partie, tour, joueur1Score, joueur2Score, joueur3Score, joueur4Score, joueur5Score, joueur6Score,
                        joueur7Score, joueur8Score, distributeurId, contrat, preneurId, appeleId1, appeleId2, mortId1, mortId2, mortId3,
                        mortId4, mortId5, couleurAppele, nbBouts, poigneeAttaque, poigneeDefense, petitAuBout, chelem, misereId);
                // Rows are appended in cursor order, so the list keeps the sort order chosen
                // above.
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
        // An empty list, not null, comes back when the query fails or matches no row.
        return games;
    }


    @Override
    public void deliverResult(List<Game> data) {

        // A result arriving after reset is not kept: its cursor is closed and nothing is cached.
        if (isReset()) {
            if (data != null) {
                mCursor.close();
            }
            return;
        }

        // The previous cache is kept so it can be compared with the new data after the swap.
        List<Game> oldGames = mGames;
        if (oldGames == null || oldGames.size() == 0) {
            // Tests the previous cache, not the new data, so the first delivery always logs.
            Log.d(LOG_TAG, "+++++++++ No Data returned");
        }
        // Sauve l'état actuel du Loader
        mGames = data;

        // A stopped loader only keeps the data in mGames; it reaches the callbacks on the next
        // onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // Fermeture du résultat
        if (null != oldGames && oldGames != data) {
            // Runs after delivery, and only when a different list replaced an earlier one;
            // re-delivering the cached list (same reference) closes nothing.
            mCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {

        // Gives the caller the cached list right away when the loader restarts.
        if (mGames != null) {
            deliverResult(mGames);
        }

        // The non-short-circuit | always calls takeContentChanged, so the changed flag is cleared
        // even when mGames is null.
        if (takeContentChanged() | (mGames == null)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {

        // Asks the pending task to cancel; a result that still completes goes to onCanceled
        // instead of deliverResult.
        cancelLoad();
    }

    @Override
    protected void onReset() {

        // Cancels any running load before the cursor is closed and the cache cleared.
        onStopLoading();

        // Fermeture du curseur
        if (null != mCursor) {
            mCursor.close();
        }
        // Clearing the cache makes the next onStartLoading run a fresh load.
        mGames = null;
    }

    @Override
    public void onCanceled(List<Game> data) {

        // After the base handling, the stored cursor is closed, since the cancelled list is never
        // delivered.
        super.onCanceled(data);
        if (null != mCursor) {
            mCursor.close();
        }

    }

}
