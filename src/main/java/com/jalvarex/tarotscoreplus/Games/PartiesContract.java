/*
 * Defines the names that a content provider and its clients share for the saved-games table: the
 * authority, the table URI, the MIME types and every column name. Clients such as the list adapter
 * query URI_TABLE and build selections from the PartiesColumns constants, so changing a constant's
 * string changes which column those queries reach. Parties joins these columns with the platform's
 * BaseColumns and adds helpers that build and parse the URI of a single game.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class PartiesContract {

        /**
         * Must match the authority the provider is registered under, or URIs built from it resolve
         * to no provider.
         */
        public static final String CONTENT_AUTHORITY = "com.jalvarex.tarotscoreplus.partiesprovider";

        private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

        private static final String PATH_PARTIES = "parties";

        public static final Uri URI_TABLE = Uri.parse(BASE_CONTENT_URI.toString()
                + "/" + PATH_PARTIES);

        /**
         * The single path served under this authority.
         */
        public static final String[] TOP_LEVEL_PATHS = {PATH_PARTIES};

        public interface PartiesColumns {
            /** Primary key. */
            String PARTIES_ID = "_id";

            String PARTIES_NB = "parties_nb";

            String PARTIES_NB_TOURS = "parties_nb_tours";

            String PARTIES_NB_JOUEURS = "parties_nb_joueurs";

            String PARTIES_NB_JOUEURS_MORTS = "parties_nb_joueurs_morts";

            /**
             * Each of the eight player slots has three columns, an id, a name and a classement,
             * and the id and name mirror Partie's name and id pairs.
             */
            String PARTIES_JOUEUR1_ID = "parties_joueur1_id";
            String PARTIES_JOUEUR1_NAME = "parties_joueur1_name";
            String PARTIES_CLASSEMENT1 = "parties_classement1";

            String PARTIES_JOUEUR2_ID = "parties_joueur2_id";
            String PARTIES_JOUEUR2_NAME = "parties_joueur2_name";
            String PARTIES_CLASSEMENT2 = "parties_classement2";

            String PARTIES_JOUEUR3_ID = "parties_joueur3_id";
            String PARTIES_JOUEUR3_NAME = "parties_joueur3_name";
            String PARTIES_CLASSEMENT3 = "parties_classement3";

            String PARTIES_JOUEUR4_ID = "parties_joueur4_id";
            String PARTIES_JOUEUR4_NAME = "parties_joueur4_name";
            String PARTIES_CLASSEMENT4 = "parties_classement4";

            String PARTIES_JOUEUR5_ID = "parties_joueur5_id";
            String PARTIES_JOUEUR5_NAME = "parties_joueur5_name";
            String PARTIES_CLASSEMENT5 = "parties_classement5";

            String PARTIES_JOUEUR6_ID = "parties_joueur6_id";
            String PARTIES_JOUEUR6_NAME = "parties_joueur6_name";
            String PARTIES_CLASSEMENT6= "parties_classement6";

            String PARTIES_JOUEUR7_ID = "parties_joueur7_id";
            String PARTIES_JOUEUR7_NAME = "parties_joueur7_name";
            String PARTIES_CLASSEMENT7 = "parties_classement7";

            String PARTIES_JOUEUR8_ID = "parties_joueur8_id";
            String PARTIES_JOUEUR8_NAME = "parties_joueur8_name";
            String PARTIES_CLASSEMENT8 = "parties_classement8";

            /**
             * Both date columns hold what Partie keeps as long milliseconds.
             */
            String PARTIES_DATE_DEBUT_PARTIE = "parties_debut_partie";

            String PARTIES_DATE_FIN_PARTIE = "parties_fin_partie";
        }

        /**
         * BaseColumns adds _ID, whose value is "_id", the same column that PARTIES_ID names.
         */
        public static class Parties implements PartiesContract.PartiesColumns, BaseColumns {
            public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                    .appendEncodedPath(PATH_PARTIES).build();
            /** MIME type for lists of games. */
            public static final String CONTENT_TYPE =
                    ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + CONTENT_AUTHORITY + "."
                            + PATH_PARTIES;
            /** MIME type for an individual game. */
            public static final String CONTENT_ITEM_TYPE =
                    ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + CONTENT_AUTHORITY + "."
                            + PATH_PARTIES;

            /** Build URI for a single game. */
            public static Uri buildPartieUri(String gameId) {
                return CONTENT_URI.buildUpon().appendEncodedPath(gameId).build();
            }

            /** Read gameId from a game URI. */
            public static String getGameId(Uri uri) {
                // The path segments of such a URI are parties and then the id, so index 1 is the
                // id; a URI with fewer than two segments makes get throw
                // IndexOutOfBoundsException.
                return uri.getPathSegments().get(1);
            }
        }
}
