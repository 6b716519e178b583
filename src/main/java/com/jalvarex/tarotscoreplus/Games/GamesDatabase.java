/*
 * Creates and versions the local SQLite database games.db with three tables. games holds one row
 * per round with each player's score and the round's contract details, parties holds one row per
 * partie with its player names and ids, and players holds per-player totals. A games row points to
 * its partie by number through games_partie, which the list adapter matches against parties_nb.
 * onUpgrade keeps the data only when the old version is 5; any other older version drops and
 * recreates every table.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GamesDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "games.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs at the next open, so
     * onUpgrade must lead from each old number to this one.
     */
    private static final int DATABASE_VERSION = 6;


    /**
     * Table names shared by the CREATE and DROP statements below.
     */
    interface Tables {
        String GAMES = "games";
        String PARTIES = "parties";
        String PLAYERS = "players";
    }

    public GamesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Deletes the games.db file through the context, so all three tables go at once and the next
     * helper open runs onCreate again.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the first three player score columns are NOT NULL, so an insert must supply at
        // least three scores, while columns 4 to 8 may stay null when there are fewer players.
        db.execSQL("CREATE TABLE " + Tables.GAMES + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "games_partie" + " INTEGER NOT NULL,"
                + "games_tour" + " INTEGER NOT NULL,"
                + "games_score_attaque" + " INTEGER NOT NULL,"
                + "games_score2_attaque" + " INTEGER NOT NULL,"
                + "games_joueur1_score" + " INTEGER NOT NULL,"
                + "games_joueur2_score" + " INTEGER NOT NULL,"
                + "games_joueur3_score" + " INTEGER NOT NULL,"
                + "games_joueur4_score" + " INTEGER,"
                + "games_joueur5_score" + " INTEGER,"
                + "games_joueur6_score" + " INTEGER,"
                + "games_joueur7_score" + " INTEGER,"
                + "games_joueur8_score" + " INTEGER,"
                + "games_distributeur_id" + " INTEGER,"
                + "games_contrat" + " TEXT,"
                + "games_preneur_id" + " INTEGER,"
                + "games_joueur_appele1_id" + " INTEGER,"
                + "games_joueur_appele2_id" + " INTEGER,"
                + "games_mort1_id" + " INTEGER,"
                + "games_mort2_id" + " INTEGER,"
                + "games_mort3_id" + " INTEGER,"
                + "games_mort4_id" + " INTEGER,"
                + "games_mort5_id" + " INTEGER,"
                + "games_couleur_appele" + " TEXT,"
                + "games_nb_bouts" + " INTEGER,"
                + "games_poignee_attaque" + " TEXT,"
                + "games_poignee_defense" + " TEXT,"
                + "games_petit_au_bout" + " TEXT,"
                + "games_chelem" + " TEXT,"
                + "games_misere" + " INTEGER,"
                + "games_misere_id" + " INTEGER)");

        db.execSQL("CREATE TABLE " + Tables.PARTIES + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "parties_nb" + " INTEGER NOT NULL,"
                + "parties_nb_tours" + " INTEGER NOT NULL,"
                + "parties_nb_joueurs" + " INTEGER NOT NULL,"
                + "parties_nb_joueurs_morts" + " INTEGER NOT NULL,"
                + "parties_classement1" + " INTEGER,"
                + "parties_classement2" + " INTEGER,"
                + "parties_classement3" + " INTEGER,"
                + "parties_classement4" + " INTEGER,"
                + "parties_classement5" + " INTEGER,"
                + "parties_classement6" + " INTEGER,"
                + "parties_classement7" + " INTEGER,"
                + "parties_classement8" + " INTEGER,"
                + "parties_joueur1_name" + " TEXT NOT NULL,"
                + "parties_joueur1_id" + " INT NOT NULL,"
                + "parties_joueur2_name" + " TEXT NOT NULL,"
                + "parties_joueur2_id" + " INT NOT NULL,"
                + "parties_joueur3_name" + " TEXT NOT NULL,"
                + "parties_joueur3_id" + " INT NOT NULL,"
                + "parties_joueur4_name" + " TEXT,"
                + "parties_joueur4_id" + " INT,"
                + "parties_joueur5_name" + " TEXT,"
                + "parties_joueur5_id" + " INT,"
                + "parties_joueur6_name" + " TEXT,"
                + "parties_joueur6_id" + " INT,"
                + "parties_joueur7_name" + " TEXT,"
                + "parties_joueur7_id" + " INT,"
                + "parties_joueur8_name" + " TEXT,"
                + "parties_joueur8_id" + " INT,"
                + "parties_debut_partie" + " INTEGER NOT NULL,"
                + "parties_fin_partie" + " INTEGER NOT NULL)");

        db.execSQL("CREATE TABLE " + Tables.PLAYERS + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "players_name" + " TEXT NOT NULL,"
                + "players_score_last" + " INTEGER,"
                + "players_score_min" + " INTEGER,"
                + "players_score_max" + " INTEGER,"
                + "players_nb_win" + " INTEGER,"
                + "players_nb_loose" + " INTEGER,"
                + "players_nb_called_win" + " INTEGER,"
                + "players_nb_called_loose" + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Coming from version 5, the only change is the games_score2_attaque column, so it is
        // added in place and oldVersion moves to 6. The check below then sees 6 and keeps the
        // data. From version 4 or lower no case matches, so all three tables are dropped and
        // rebuilt and their rows are lost.
        switch (oldVersion) {
            case 5:
                db.execSQL("ALTER TABLE games ADD COLUMN games_score2_attaque INTEGER");
                oldVersion += 1;
        }
        if (oldVersion != DATABASE_VERSION) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.GAMES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PARTIES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PLAYERS);
            onCreate(db);
        }
    }
}
