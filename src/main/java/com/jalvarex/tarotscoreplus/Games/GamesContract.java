package com.jalvarex.tarotscoreplus.Games;

import android.net.Uri;
import android.provider.BaseColumns;

public class GamesContract {

    /**
     * Must match the authority the provider is registered under, or resolver calls on these URIs
     * find no provider.
     */
    public static final String CONTENT_AUTHORITY = "com.jalvarex.tarotscoreplus.gamesprovider";

    private static final String PATH_GAMES = "games";



    // base content URI = "content://" + <authority>
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final Uri URI_TABLE = Uri.parse(BASE_CONTENT_URI.toString() + "/" + PATH_GAMES);



    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     * GAMES_ID has the same value as BaseColumns._ID, "_id".
     */
    public interface GamesColumns {
        String GAMES_ID = "_id";
        String GAMES_PARTIE = "games_partie";
        String GAMES_TOUR = "games_tour";

        // Scores
        String GAMES_JOUEUR1_SCORE = "games_joueur1_score";
        String GAMES_JOUEUR2_SCORE = "games_joueur2_score";
        String GAMES_JOUEUR3_SCORE = "games_joueur3_score";
        String GAMES_JOUEUR4_SCORE = "games_joueur4_score";
        String GAMES_JOUEUR5_SCORE = "games_joueur5_score";
        String GAMES_JOUEUR6_SCORE = "games_joueur6_score";
        String GAMES_JOUEUR7_SCORE = "games_joueur7_score";
        String GAMES_JOUEUR8_SCORE = "games_joueur8_score";

        // Donne
        String GAMES_DISTRIBUTEUR_ID = "games_distributeur_id";

        //Contrat
        String GAMES_CONTRAT = "games_contrat";
        String GAMES_PRENEUR_ID = "games_preneur_id";
        String GAMES_JOUEUR_APPELE1_ID = "games_joueur_appele1_id";
        String GAMES_JOUEUR_APPELE2_ID = "games_joueur_appele2_id";
        String GAMES_MORT1_ID = "games_mort1_id";
        String GAMES_MORT2_ID = "games_mort2_id";
        String GAMES_MORT3_ID = "games_mort3_id";
        String GAMES_MORT4_ID = "games_mort4_id";
        String GAMES_MORT5_ID = "games_mort5_id";
        String GAMES_COULEUR_APPELE = "games_couleur_appele";
        String GAMES_NB_BOUTS = "games_nb_bouts";
        String GAMES_POIGNEE_ATTAQUE = "games_poignee_attaque";
        String GAMES_POIGNEE_DEFENSE = "games_poignee_defense";
        String GAMES_POINTS_ATTAQUE = "games_score_attaque";
        String GAMES_SCORE_ATTAQUE = "games_score2_attaque";
        String GAMES_PETIT_AU_BOUT = "games_petit_au_bout";
        String GAMES_CHELEM = "games_chelem";
        String GAMES_MISERE = "games_misere";
        String GAMES_MISERE_ID = "games_misere_id";
    }

    public static class Games implements GamesColumns, BaseColumns {
        /**
         * MIME types for a cursor over the whole table (dir) and over a single row (item).
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.jalvarex.tarotscoreplus.gamesprovider.games";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.jalvarex.tarotscoreplus.gamesprovider.games";

        /**
         * Matches: /games/
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().
                appendEncodedPath(PATH_GAMES).
                build();

        /**
         * Matches: /games/[_id]/
         */
        public static Uri buildGameUri(String _id) {
            // appendEncodedPath adds _id without encoding it, so it should be a plain number
            // string. For example, "7" gives .../games/7.
            return CONTENT_URI.buildUpon().appendEncodedPath(_id).build();
        }

        /**
         * read _id from Uri that bridge game related data.
         *
         * @return _id
         */
        public static String getGameId(Uri uri) {
            // Segment 0 is "games" and segment 1 is the id, so .../games/7 yields "7". A URI with
            // no id segment makes get(1) throw IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

    }


}
