package com.jalvarex.tarotscoreplus.Games;

import android.net.Uri;

/**
 * Content URIs of the players table served by PlayersProvider.
 */
public class PlayersContract {

    /**
     * Must match the authority in PlayersProvider's UriMatcher, which is "...provider", not
     * "...playersprovider".
     */
    public static final String CONTENT_AUTHORITY = "com.jalvarex.tarotscoreplus.provider";

    private static final String PATH_PLAYERS = "players";

    // base content URI = "content://" + <authority>
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final Uri URI_TABLE = Uri.parse(BASE_CONTENT_URI.toString() + "/" + PATH_PLAYERS);

    public static class Players {
        /**
         * Matches: /players/
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().
                appendEncodedPath(PATH_PLAYERS).
                build();

        /**
         * Matches: /players/[_id]/
         */
        public static Uri buildPlayerUri(String _id) {
            // The id is appended unencoded, so a "/" inside it would add extra segments.
            return CONTENT_URI.buildUpon().appendEncodedPath(_id).build();
        }

        /**
         * read _id from a player Uri: segment 0 is "players" and segment 1 is the id.
         *
         * @return _id
         */
        public static String getPlayerId(Uri uri) {
            // A Uri with fewer than two path segments throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }
    }
}
