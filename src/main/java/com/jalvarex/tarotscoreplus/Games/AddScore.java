/*
 * Records one round of a Tarot game for the current game. onResume reads scoring settings and
 * flags from SharedPreferences, loads the game's players through the games and parties content
 * providers (and the stored round when editing), builds the screen and asks which players sit out.
 * Button handlers fill instance and static fields for taker, called players, contract, bouts,
 * poignée, petit au bout, chelem and misère, and each change reruns CalculPointPreneur, which
 * turns the taker's card points into per-role shares. SaveScore checks that taker, contract and
 * called player are chosen, spreads the shares over the seats, inserts or updates one games row
 * and returns to MainActivity. Seats are numbered 1 to 8, and every seat-indexed array repeats
 * seat 1 in slot 0 so that the seat number can be used directly as the index.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

/**
 * The screen is rebuilt in onResume, not only created once: that method resets the selection
 * fields, calls setContentView and attaches every listener again, so each return to the foreground
 * starts the round entry from the stored state. Several fields are static and outlive a single
 * instance, and onResume resets only some of them.
 */
public class AddScore extends AppCompatActivity {
    /**
     * Tag for the log written after an insert in SaveScore; the other log calls in the class use
     * literal tags.
     */
    private final String LOG_TAG = "AddPlayer";
    /**
     * Resource ids of the taker buttons, indexed by layout position; slot 0 repeats slot 1 so that
     * loops can run from 1 to 8 and the index equals the button number.
     */
    private final int[] JoueurPreneurId = new int[]{R.id.btnJoueur1Preneur, R.id.btnJoueur1Preneur,
            R.id.btnJoueur2Preneur, R.id.btnJoueur3Preneur, R.id.btnJoueur4Preneur,
            R.id.btnJoueur5Preneur, R.id.btnJoueur6Preneur, R.id.btnJoueur7Preneur,
            R.id.btnJoueur8Preneur};
    /**
     * Same layout as JoueurPreneurId, for the called-player row; onResume and
     * DeselectAppeleButtons walk it from index 1.
     */
    private final int[] JoueurAppeleId = new int[]{R.id.btnJoueur1Appele, R.id.btnJoueur1Appele,
            R.id.btnJoueur2Appele, R.id.btnJoueur3Appele, R.id.btnJoueur4Appele,
            R.id.btnJoueur5Appele, R.id.btnJoueur6Appele, R.id.btnJoueur7Appele,
            R.id.btnJoueur8Appele};
    /**
     * Filled in onResume from index 1 to 8, so slot 0 stays null; SetPlayerView reads and writes
     * only slots 1 to 8.
     */
    private final Button[] buttonPreneurArray = new Button[9];
    /**
     * Called-player buttons kept in step with buttonPreneurArray: SetPlayerView gives the same
     * slot the same label, seat number and greyed state.
     */
    private final Button[] buttonAppeleArray = new Button[9];
    /**
     * Team that declared the poignée, held as the text of a string resource; choixTypePoignee and
     * SetPlayerView compare it with the ChoixAttaque text to decide whether the bonus is positive
     * or negative. Being static, it keeps its last value between instances and onResume does not
     * reset it.
     */
    private static String EquipePoignee;
    /**
     * Set together with bonusPetitAuBout in choixEquipePetit and SetPlayerView; the score itself
     * is computed from the bonus alone.
     */
    private String EquipePetitAuBout;
    /**
     * Label of the chosen poignée type, set next to poigneeAttaque, poigneeDefense and
     * bonusPoignee; the calculation reads only those numeric fields.
     */
    private String TypePoignee;
    /**
     * Player ids of this round's dead players in five slots, -1 for an empty slot. onResume builds
     * it from the deadPlayerNId fields, MortSelected fills it from slot 0 upwards, and the
     * permanent dead player, when there is one, sits in the last slot.
     */
    private int[] deadPlayersId;
    /**
     * Set in onResume whenever the launching intent carries any extras. In this mode the
     * dead-player dialog is skipped, no default bouts button is pressed and the save item is
     * visible from the start.
     */
    boolean editMode;       // Mode EDITION du score
    /**
     * Game number read from the CURRENT_PARTIE preference; it filters both queries in onResume and
     * identifies the rows SaveScore writes.
     */
    private int currentPartie;
    /**
     * The pts values are each contract's base points and the ratio values its multiplier, all read
     * from the POINTS preferences in onResume; ContratSelected copies one pair into the static
     * contract fields.
     */
    int distributeurId, ptsPetite, ptsGarde, ptsGardeSans, ptsGardeContre, ptsPousse, ratioPetite, ratioPousse, ratioGarde, ratioGardeSans, ratioGardeContre;
    /**
     * Shared scoring state, static so it outlives the instance. contratPoints is the taker's
     * threshold from DefineContratPoints, contratRatio and contratPointsInitial come from the
     * chosen contract, and the bonus fields are filled by the choice dialogs. CalculPointPreneur
     * writes pointsDefense and pointsAppele, which SaveScore spreads over the seats. onResume
     * zeroes the four bonuses but not the contract fields, so until a contract is chosen
     * contratRatio keeps whatever value it last had, 0 on first use.
     */
    private static int contratRatio, contratPoints, contratPointsInitial = 25, pointsDefense,
            pointsAppele, bonusChelem = 0, bonusPoignee = 0, bonusPetitAuBout = 0, bonusMisere = 0;
    /**
     * Number of dead players per round in this game, read from parties_nb_joueurs_morts; it drives
     * the dead-player dialog and the number of mort columns written.
     */
    private static int nbDeadPlayers;
    /**
     * pointPreneur is the taker's card points as shown in the score text, 0 to 91; SaveScore
     * stores it as the attack score and onResume reads it back when editing. tour records the
     * round number SaveScore wrote.
     */
    private int tour, pointPreneur;
    /**
     * Player ids of the up to eight seats, copied from the game's parties row in onResume and then
     * packed into joueurIds.
     */
    private int joueur1Id, joueur2Id, joueur3Id, joueur4Id, joueur5Id, joueur6Id, joueur7Id,
            joueur8Id;
    /**
     * Seat names from the same parties row. addMisereName holds the name last tapped in the misère
     * dialog, which the OK button turns back into an id through getPlayerId.
     */
    private String joueur1Name, joueur2Name, joueur3Name, joueur4Name, joueur5Name, joueur6Name,
            joueur7Name, joueur8Name, addMisereName;
    /**
     * Seat-indexed names with slot 0 repeating seat 1. getPlayerId matches by exact name, so the
     * text on a button must equal the stored name for a lookup to succeed.
     */
    private String[] joueurNames;
    /**
     * Seat-indexed ids parallel to joueurNames. Example: with ids {7, 7, 8, 9}, getPlayerName(7)
     * ends on slot 1, because slots 0 and 1 both match and the last match is kept.
     */
    private int[] joueurIds;
    /**
     * The three flags checked before the save item is shown and before SaveScore writes anything;
     * isAppeleSelected starts true when four or fewer real players play, since no partner is
     * called then. isDeadPlayers is set when the game has dead players per round.
     */
    private boolean preneurSelected = false, isAppeleSelected = false, isDeadPlayers = false;
    /**
     * preneur and appele hold seat numbers taken from a button's content description, not player
     * ids. appele1 and appele2 start at -2 and -3: distinct negative values that match no seat
     * index in SaveScore's loop and differ from each other, so the taker counts as both called
     * players only after a selection sets them. editTour is -1 in add mode.
     */
    private int preneur, nbJoueurs, nbJoueursReels, editTour = -1, appele = -1, appele1 = -2, appele2 = -3;
    private boolean contratSelected = false;
    /**
     * deadPlayerCounter counts dead players picked in the dialog when there are two or more;
     * appeleCounter counts taps on the called row and drives the two-king cycle in AppeleSelected.
     */
    private int deadPlayerCounter = 0, appeleCounter = 0;
    /**
     * Seat numbers of this round's dead players, -1 for empty. The reference is final but the
     * contents change: SetPlayerView and MortSelected write it, onResume clears it, and SaveScore
     * gives 0 to any seat found in it. Being static, values left by an earlier instance persist
     * until onResume clears them.
     */
    private static final int[] deadPlayersButtons = new int[]{-1, -1, -1, -1, -1};
    private static final int[] permanantDeadPlayersButtons = new int[]{-1, -1, -1, -1, -1};
    /**
     * Player ids of the dead players of an edited round, -1 when none; the fifth is overwritten
     * with the permanent dead player's id when one is set.
     */
    private int deadPlayer1Id = -1, deadPlayer2Id = -1, deadPlayer3Id = -1, deadPlayer4Id = -1,
            deadPlayer5Id = -1;
    /**
     * Preference flags where 0 disables: PETITE_OK decides whether the petite button is shown and
     * how the second contract button is labelled, MISERE_OK whether the misère button is shown.
     */
    int PETITE_OK, MISERE_OK;
    /**
     * misereId is the misère player's id, -1 for none; misereNbJoueur is that player's seat
     * number, which SaveScore compares with its loop index.
     */
    private int misereNbJoueur, misereId;
    /**
     * pointsAttaque is the taker's share computed by CalculPointPreneur, before any called-player
     * share is added; pointPreneurEdit is the stored card points of an edited round, 0 otherwise.
     */
    private int pointsAttaque = 0, pointPreneurEdit = 0;
    private static final int deadPlayer1Button = -1, deadPlayer2Button = -1, deadPlayer3Button = -1, deadPlayer4Button = -1, deadPlayer5Button = -1;
    private static final int permanantDeadPlayer1Button = -1, permanantDeadPlayer2Button = -1, permanantDeadPlayer3Button = -1, permanantDeadPlayer4Button = -1, permanantDeadPlayer5Button = -1;
    /**
     * Menu captured in onCreateOptionsMenu; outside edit mode the selection handlers show or hide
     * its save item through this reference.
     */
    private Menu optionsMenu;
    /**
     * Whether the open dialog's OK button may act; the dead-player dialog and the misère dialog
     * both use it, and the misère dialog clears it on opening.
     */
    private boolean btnOKEnabled = false;
    /**
     * OK button of whichever dialog was opened last; both dialogs assign it, and MortSelected
     * changes its colour.
     */
    private Button btnOK;
    boolean isPermanentDeads;   // Déclaration d'un joueur mort
    /**
     * Name of the permanently dead player from the PERMANENT_DEADS preference, "-1" when none; it
     * is compared with button text, so it must be a player name exactly as stored for the game.
     */
    String permanentDead;
    /**
     * Round details, -1 meaning not chosen; edit mode fills them from the stored row before
     * SetPlayerView restores the matching buttons. contrat uses 1 to 6 in the order of the
     * Contrats enum, and the poignée fields hold 0, 20, 30 or 40 once set.
     */
    int contrat = -1, preneurId = -1, joueurAppele1Id = -1, joueurAppele2Id = -1, nbBouts= -1, poigneeAttaque = -1, poigneeDefense = -1;
    int count = 1;

    /**
     * Sets the card-point threshold the taker must reach for the given number of bouts; values
     * outside 0 to 3 leave contratPoints unchanged. Example: 2 bouts gives 41, so 45 card points
     * are a made contract by 4.
     */
    private static void DefineContratPoints(int nbBouts) {
        switch (nbBouts) {
            case 0:
                AddScore.contratPoints = 56;
                break;
            case 1:
                AddScore.contratPoints = 51;
                break;
            case 2:
                AddScore.contratPoints = 41;
                break;
            case 3:
                AddScore.contratPoints = 36;
                break;
        }
    }

    /**
     * Runs on every return to the foreground and rebuilds the screen: reset fields, read settings,
     * read the stored round and the game, count the real players, offer the dead-player dialog,
     * label and restore the buttons, then wire the score controls. The resets come first because
     * the database reads and SetPlayerView fill the same fields.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Back to add-mode defaults; without this block a resumed instance would restore the
        // previous round's selections in SetPlayerView.
        this.editTour = -1;
        this.appele = -1;
        this.appele1 = -2;
        this.appele2 = -3;
        this.contratSelected = false;
        this.deadPlayerCounter = 0;
        this.appeleCounter = 0;
        this.deadPlayer1Id = -1;
        this.deadPlayer2Id = -1;
        this.deadPlayer3Id = -1;
        this.deadPlayer4Id = -1;
        this.deadPlayer5Id = -1;
        // Reset here, then possibly overwritten from the MISERE_PLAYER preference and again from a
        // stored round.
        misereId = -1;
        // These bonuses are static, so without the reset a bonus from the previous round would be
        // carried into this one.
        bonusChelem = 0;
        bonusPoignee = 0;
        bonusPetitAuBout = 0;
        bonusMisere = 0;
        currentPartie = 0;
        this.pointsAttaque = 0;
        this.pointPreneurEdit = 0;
        contrat = -1;
        preneurId = -1;
        joueurAppele1Id = -1;
        joueurAppele2Id = -1;
        nbBouts= -1;
        poigneeAttaque = -1;
        poigneeDefense = -1;
        this.isPermanentDeads = false;
        this.preneurSelected = false;
        this.isAppeleSelected = false;

        // On appelle la vue XML liée à Java
        setContentView(R.layout.fragment_add_score);

        // Settings are stored as strings; each is parsed as a float and rounded to an int, and an
        // unparsable value falls back to the same default used when the key is missing. Example:
        // "12.6" becomes 13.
        SharedPreferences setting = getSharedPreferences("POINTS", MODE_PRIVATE);
        // Read the contract points (or default if not found)
        if (tryParseFloat(setting.getString("PTS_PETITE", "10"))) {
            this.ptsPetite = Math.round(Float.parseFloat(setting.getString("PTS_PETITE", "10")));
        } else {
            this.ptsPetite = 10;
        }
        if (tryParseFloat(setting.getString("RATIO_PETITE", "1"))) {
            this.ratioPetite = Math.round(Float.parseFloat(setting.getString("RATIO_PETITE", "1")));
        } else {
            this.ratioPetite = 1;
        }
        if (tryParseFloat(setting.getString("PTS_POUSSE", "25"))) {
            this.ptsPousse = Math.round(Float.parseFloat(setting.getString("PTS_POUSSE", "25")));
        } else {
            this.ptsPousse = 25;
        }
        if (tryParseFloat(setting.getString("RATIO_POUSSE", "1"))) {
            this.ratioPousse = Math.round(Float.parseFloat(setting.getString("RATIO_POUSSE", "1")));
        } else {
            this.ratioPousse = 1;
        }
        if (tryParseFloat(setting.getString("PTS_GARDE", "25"))) {
            this.ptsGarde = Math.round(Float.parseFloat(setting.getString("PTS_GARDE", "25")));
        } else {
            this.ptsGarde = 25;
        }
        // Math.round rounds halves up, so a stored ratio of "2.5" gives 3.
        if (tryParseFloat(setting.getString("RATIO_GARDE", "2"))) {
            this.ratioGarde = Math.round(Float.parseFloat(setting.getString("RATIO_GARDE", "2")));
        } else {
            this.ratioGarde = 2;
        }
        if (tryParseFloat(setting.getString("PTS_GARDE_SANS", "25"))) {
            this.ptsGardeSans = Math.round(Float.parseFloat(setting.getString("PTS_GARDE_SANS", "25")));
        } else {
            this.ptsGardeSans = 25;
        }
        if (tryParseFloat(setting.getString("RATIO_GARDE_SANS", "4"))) {
            this.ratioGardeSans = Math.round(Float.parseFloat(setting.getString("RATIO_GARDE_SANS", "4")));
        } else {
            this.ratioGardeSans = 4;
        }
        if (tryParseFloat(setting.getString("PTS_GARDE_CONTRE", "25"))) {
            this.ptsGardeContre = Math.round(Float.parseFloat(setting.getString("PTS_GARDE_CONTRE", "25")));
        } else {
            this.ptsGardeContre = 25;
        }
        if (tryParseFloat(setting.getString("RATIO_GARDE_CONTRE", "6"))) {
            this.ratioGardeContre = Math.round(Float.parseFloat(setting.getString("RATIO_GARDE_CONTRE", "6")));
        } else {
            this.ratioGardeContre = 6;
        }

        // Si une préférence existe, on l'applique, sinon on applique les préférences par défaut
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Number of seats in the game, 0 when unset; the loops that label and hide buttons use it
        // as the highest seat number.
        nbJoueurs = pref.getInt("CURRENT_NB_PLAYERS", 0);
        this.PETITE_OK = pref.getInt("PETITE_OK", 0);
        this.MISERE_OK = pref.getInt("MISERE_OK", 0);
        // A misère chosen in the dialog stays in this preference until SaveScore or the no-misère
        // button clears it, so it survives leaving and returning to the screen.
        this.misereId = pref.getInt("MISERE_PLAYER", -1);
        // "-1" marks no permanent dead player; any other value is treated as a player name.
        this.permanentDead = pref.getString("PERMANENT_DEADS", "-1");
        if (!(this.permanentDead.equals("-1"))) {
            isPermanentDeads = true;
        }

        // On définit les joueurs dans la vue
        for (int i = 1; i <= 8; i++) {
            // Only indexes 1 to 8 are looked up, so the arrays' slot 0 is never filled.
            this.buttonPreneurArray[i] = findViewById(JoueurPreneurId[i]);
            this.buttonAppeleArray[i] = findViewById(JoueurAppeleId[i]);
        }

        // On supprime toutes les références des morts
        for (int i = 0; i < 5; i++) {
            // The array is static, so seats left by a previous round are cleared before
            // SetPlayerView or MortSelected fill it again.
            deadPlayersButtons[i] = -1;
        }

        // Option Autoriser la petite - Pas de préférence: Pas de petite
        Button btnPetite = findViewById(R.id.btnPetite);
        Button btnPousse = findViewById(R.id.btnPousse);

        // On décide du nom du bouton à afficher pour le contrat
        if (this.PETITE_OK == 0) {
            // Without the petite, the second button is labelled for the prise. ContratSelected
            // derives the contract from the label text, so this label also decides whether that
            // button records contract 2 or 3.
            btnPetite.setVisibility(View.GONE);
            btnPousse.setText(R.string.btn_prise);
        } else {
            btnPetite.setVisibility(View.VISIBLE);
            btnPousse.setText(R.string.btn_pousse);
        }

        // On vérifie si on est en mode ajout (standard) ou en mode modification
        // On vérifie si l'extra existe
        this.editMode = false;

        // Lecture de l'ID de la partie en cours
        this.currentPartie = getCurrentPartie();

        // editTour reçoit l'ID du tour en mode EDITION
        Bundle FromPreviousActivity = getIntent().getExtras();
        // Any extras at all switch to edit mode; if EDIT_TOUR is absent, getInt yields 0.
        if (FromPreviousActivity != null) {
            this.editMode = true;
            this.editTour = FromPreviousActivity.getInt("EDIT_TOUR");
        }

        // On va lire dans la BDD si on est en mode EDITION
        String selection = "games_partie=" + String.valueOf(this.currentPartie) + " AND games_tour=" + String.valueOf(this.editTour);
        // In add mode the query asks for tour -1, while SaveScore numbers new tours from the
        // highest stored one plus 1, starting at 1, so the fields normally keep their reset
        // values. When several rows match, the last one read wins.
        Cursor cursorTable = getContentResolver().query(GamesContract.URI_TABLE, null, selection, null, null);
        if (cursorTable != null && cursorTable.moveToFirst()) {
            do {
                this.distributeurId = cursorTable.getInt(cursorTable.getColumnIndex("games_distributeur_id"));
                this.contrat = cursorTable.getInt(cursorTable.getColumnIndex("games_contrat"));
                this.preneurId = cursorTable.getInt(cursorTable.getColumnIndex("games_preneur_id"));
                this.joueurAppele1Id = cursorTable.getInt(cursorTable.getColumnIndex("games_joueur_appele1_id"));
                this.joueurAppele2Id = cursorTable.getInt(cursorTable.getColumnIndex("games_joueur_appele2_id"));
                this.deadPlayer1Id = cursorTable.getInt(cursorTable.getColumnIndex("games_mort1_id"));
                this.deadPlayer2Id = cursorTable.getInt(cursorTable.getColumnIndex("games_mort2_id"));
                this.deadPlayer3Id = cursorTable.getInt(cursorTable.getColumnIndex("games_mort3_id"));
                this.deadPlayer4Id = cursorTable.getInt(cursorTable.getColumnIndex("games_mort4_id"));
                this.deadPlayer5Id = cursorTable.getInt(cursorTable.getColumnIndex("games_mort5_id"));
                this.nbBouts = cursorTable.getInt(cursorTable.getColumnIndex("games_nb_bouts"));
                this.poigneeAttaque = cursorTable.getInt(cursorTable.getColumnIndex("games_poignee_attaque"));
                this.poigneeDefense = cursorTable.getInt(cursorTable.getColumnIndex("games_poignee_defense"));
                bonusPetitAuBout = cursorTable.getInt(cursorTable.getColumnIndex("games_petit_au_bout"));
                bonusChelem = cursorTable.getInt(cursorTable.getColumnIndex("games_chelem"));
                // The stored attack score is the taker's raw card points, which later seed the
                // slider.
                this.pointPreneurEdit = cursorTable.getInt(cursorTable.getColumnIndex("games_score_attaque"));
                bonusMisere = cursorTable.getInt(cursorTable.getColumnIndex("games_misere"));
                misereId = cursorTable.getInt(cursorTable.getColumnIndex("games_misere_id"));
            } while (cursorTable.moveToNext());
        }
        cursorTable.close();

        // On va lire dans la BDD les données de la partie
        String selection2 = "parties_nb=" + String.valueOf(this.currentPartie);
        // The game row supplies names, ids and the dead-player count; if several rows share the
        // number, the last one read wins.
        Cursor cursorTable2 = getContentResolver().query(PartiesContract.URI_TABLE, null, selection2, null, null);
        if (cursorTable2 != null && cursorTable2.moveToFirst()) {
            do {
                this.joueur1Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur1_name"));
                this.joueur2Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur2_name"));
                this.joueur3Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur3_name"));
                this.joueur4Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur4_name"));
                this.joueur5Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur5_name"));
                this.joueur6Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur6_name"));
                this.joueur7Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur7_name"));
                this.joueur8Name = cursorTable2.getString(cursorTable2.getColumnIndex("parties_joueur8_name"));
                this.joueur1Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur1_id"));
                this.joueur2Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur2_id"));
                this.joueur3Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur3_id"));
                this.joueur4Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur4_id"));
                this.joueur5Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur5_id"));
                this.joueur6Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur6_id"));
                this.joueur7Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur7_id"));
                this.joueur8Id = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_joueur8_id"));
                nbDeadPlayers = cursorTable2.getInt(cursorTable2.getColumnIndex("parties_nb_joueurs_morts"));
            } while (cursorTable2.moveToNext());
        }
        cursorTable2.close();
        // Built only after the game row is read, because getPlayerId, getPlayerName and
        // SetPlayerView all depend on these arrays.
        this.joueurNames = new String[]{this.joueur1Name, this.joueur1Name, this.joueur2Name, this.joueur3Name, this.joueur4Name, this.joueur5Name, this.joueur6Name, this.joueur7Name, this.joueur8Name};
        this.joueurIds = new int[]{this.joueur1Id, this.joueur1Id, this.joueur2Id, this.joueur3Id, this.joueur4Id, this.joueur5Id, this.joueur6Id, this.joueur7Id, this.joueur8Id};

        // On calcule le nombre réel de joueurs
        if (this.isPermanentDeads) {
            // The permanent dead player takes the fifth dead slot and removes one more seat from
            // the count. Example: 6 seats, 1 dead per round and a permanent dead player leave 6 -
            // 1 - 1 = 4 real players, so no partner is called.
            this.deadPlayer5Id = getPlayerId(this.permanentDead);
            this.nbJoueursReels = (this.nbJoueurs - nbDeadPlayers) - 1;
        } else {
            this.nbJoueursReels = this.nbJoueurs - nbDeadPlayers;
        }

        // Built after the permanent dead player's id is set, so SetPlayerView greys that player
        // out as well.
        this.deadPlayersId = new int[]{this.deadPlayer1Id, this.deadPlayer2Id, this.deadPlayer3Id, this.deadPlayer4Id, this.deadPlayer5Id};

        // With four or fewer real players there is no called partner, so that condition is met up
        // front and the save item depends only on taker and contract.
        if (this.nbJoueursReels < 5) {
            Log.d("TAROTAddscore", "nbJoueursReels < 5 : OUI : Nb jouerus REELS" + String.valueOf(this.nbJoueursReels));
            this.isAppeleSelected = true;
        }

        // Permet de sélectionner le mort lors de l'ajout de partie
        if (nbDeadPlayers > 0) {
            // In edit mode the dead players come from the stored row, so the dialog is shown only
            // when adding a round.
            this.isDeadPlayers = true;
            if (!this.editMode) {
                final Dialog alert = new Dialog(this);
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alert.setContentView(R.layout.dialog_choice_dead_players);
                // Backing out of the dialog leaves the screen, so a new round cannot be entered
                // without naming its dead players.
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                // The shared btnOK field now points at this dialog's OK button, which MortSelected
                // recolours.
                btnOK = alert.findViewById(R.id.btnDeadOk);
                final Button btnJoueur1Mort = alert.findViewById(R.id.btnJoueur1Mort);
                final Button btnJoueur2Mort = alert.findViewById(R.id.btnJoueur2Mort);
                final Button btnJoueur3Mort = alert.findViewById(R.id.btnJoueur3Mort);
                final Button btnJoueur4Mort = alert.findViewById(R.id.btnJoueur4Mort);
                final Button btnJoueur5Mort = alert.findViewById(R.id.btnJoueur5Mort);
                final Button btnJoueur6Mort = alert.findViewById(R.id.btnJoueur6Mort);
                final Button btnJoueur7Mort = alert.findViewById(R.id.btnJoueur7Mort);
                final Button btnJoueur8Mort = alert.findViewById(R.id.btnJoueur8Mort);
                ImageView btnResetDeadPlayers = alert.findViewById(R.id.btnResetDeads);

                // Slot 0 repeats player 1 so the seat number indexes the array directly.
                final Button[] deadPlayers = new Button[]{btnJoueur1Mort, btnJoueur1Mort, btnJoueur2Mort, btnJoueur3Mort, btnJoueur4Mort, btnJoueur5Mort, btnJoueur6Mort, btnJoueur7Mort, btnJoueur8Mort};

                // Disparition du bouton RESET si un seul joueur est mort
                if (nbDeadPlayers < 2) {
                    // The reset is hidden when only one player sits out, because each tap then
                    // simply replaces the previous choice.
                    btnResetDeadPlayers.setVisibility(View.GONE);
                }

                // Disparition des boutons des joueurs inexistants
                for (int i = 8; i > this.nbJoueurs; i--) {
                    // Seats above the game's player count are hidden, counting down from 8.
                    deadPlayers[i].setVisibility(View.GONE);
                }

                // On applique les noms aux joueurs
                for (int i = 1; i <= this.nbJoueurs; i++) {
                    deadPlayers[i].setText(this.joueurNames[i]);
                    // The permanent dead player is removed from the per-round choice by comparing
                    // the button text with the stored name.
                    if (deadPlayers[i].getText().equals(this.permanentDead)) {
                        deadPlayers[i].setVisibility(View.GONE);
                    }
                }

                // OK acts only once MortSelected has enabled it. SetPlayerView has already run
                // while the dialog was open, so calling it again here greys out the players just
                // chosen.
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btnOKEnabled) {
                            SetPlayerView(nbJoueurs);
                            alert.dismiss();
                        }
                    }
                });

                // Action du bouton RESET
                btnResetDeadPlayers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On réinitialise les joueurs déjà sélectionnés
                        for (int i = 1; i <= nbJoueurs; i++) {
                            deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                            deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                        }
                        btnOK.setTextColor(getResources().getColor(R.color.md_grey_400));
                        // Clears the counter and the OK state only; earlier entries in
                        // deadPlayersButtons and deadPlayersId are overwritten as MortSelected
                        // refills from slot 0.
                        deadPlayerCounter = 0;
                        btnOKEnabled = false;
                    }
                });

                // Action du bouton du JOUEUR 1
                btnJoueur1Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 2
                btnJoueur2Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 3
                btnJoueur3Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 4
                btnJoueur4Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 5
                btnJoueur5Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 6
                btnJoueur6Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 7
                btnJoueur7Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // Action du bouton du JOUEUR 8
                btnJoueur8Mort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On désélectionne les joueurs s'il n'y a qu'un seul mort
                        if (nbDeadPlayers < 2) {
                            for (int i = 1; i <= nbJoueurs; i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        MortSelected(v);
                    }
                });

                // show returns at once, so the rest of onResume runs while the choice is still
                // open.
                alert.show();
            }
        }

        // Runs in both modes; in edit mode it also restores the stored selections onto the freshly
        // labelled buttons.
        SetPlayerView(this.nbJoueurs);

        // Action de sélection du bouton Bouts
        if (!this.editMode) {
            // A new round starts with the 0-bout button pressed, which sets contratPoints to 56
            // before any calculation.
            BoutsSelected(findViewById(R.id.btnBout0));
        }

        final TextView scorePreneur = findViewById(R.id.nbPointsPreneur);
        final TextView scoreDefense = findViewById(R.id.nbPointsDefense);
        final SeekBar scorePreneurSeekbar = findViewById(R.id.ScoreSeekBar);

        // Blocage maximum à 91 (Maximum possible)
        scoreDefense.setText("91");
        // Attack and defence points are kept summing to 91, the slider's maximum; the defence text
        // starts at 91.
        scorePreneurSeekbar.setMax(91);

        // On affiche les anciens points lors du mode EDITION & On lance le calcul
        if (this.pointPreneurEdit != 0) {
            // Edit mode shows the stored card points on both sides and moves the slider to match.
            // A stored score of 0 skips this block, so such a round opens with the slider as for a
            // new one.
            scorePreneur.setText(String.valueOf(this.pointPreneurEdit));
            scoreDefense.setText(String.valueOf(91 - this.pointPreneurEdit));
            scorePreneurSeekbar.setProgress(this.pointPreneurEdit);
            // Needs contratPoints, contratRatio and the bonuses that SetPlayerView has just
            // restored, which is why it follows that call.
            CalculPointPreneur();
        }

        Log.d("TAROTAddscore", "isAppeleSelected : " + String.valueOf(this.isAppeleSelected));
        Log.d("TAROTAddscore", "preneurSelected : " + String.valueOf(this.preneurSelected));

        final Button btnPlus1 = findViewById(R.id.btnPlus1);
        final Button btnPlus2 = findViewById(R.id.btnPlus2);
        final Button btnMoins1 = findViewById(R.id.btnMoins1);
        final Button btnMoins2 = findViewById(R.id.btnMoins2);

        // The step buttons move the slider by one point; SeekBar clamps the value to 0 to 91, and
        // its change listener then updates the text and the result.
        btnPlus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorePreneurSeekbar.setProgress(scorePreneurSeekbar.getProgress() + 1);
            }
        });

        btnPlus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorePreneurSeekbar.setProgress(scorePreneurSeekbar.getProgress() + 1);
            }
        });

        btnMoins1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorePreneurSeekbar.setProgress(scorePreneurSeekbar.getProgress() - 1);
            }
        });

        btnMoins2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorePreneurSeekbar.setProgress(scorePreneurSeekbar.getProgress() - 1);
            }
        });

        // SeekBar pour les points du preneur & défense
        scorePreneurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Slider path: the new progress is written to the taker text when it differs, then the
            // result is recomputed. Writing the text fires the taker TextWatcher, which sets the
            // same progress again; an unchanged progress raises no further change event, so the
            // chain stops there.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ce code de ligne evite de mettre a jour la valeur du TextView si celle-ci est identique (points saisis au clavier)
                if (Integer.parseInt(scorePreneur.getText().toString()) != progress) {
                    scorePreneur.setText(String.valueOf(progress));

                }
                // Recomputed on every change, whether it came from the slider, the step buttons or
                // either text watcher.
                CalculPointPreneur();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // TextWatcher pour le TextView du preneur
        scorePreneur.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keyboard path for the taker's points. A value above 91 is written back as 91, the
            // slider is then set, which recalculates, and the defence text is rewritten only when
            // the two do not already sum to 91, so the two watchers settle. Example: typing 50
            // sets the slider to 50 and the defence to 41; the defence watcher then asks for
            // progress 50 again and nothing further changes. Any parse failure, such as an empty
            // field while typing, is ignored and leaves everything as it was.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // On limite le preneur à 91
                    if (Integer.parseInt(s.toString()) > 91) {
                        scorePreneur.setText("91");
                    }
                    // On met la valeur du pourcentage du preneur
                    scorePreneurSeekbar.setProgress(Integer.parseInt(s.toString()));
                    // On applique la différence entre 91 & la valeur du pourcentage du preneur
                    // On élimine le cas où le total des 2 points est égal à 91
                    if ((Integer.parseInt(s.toString())) + Integer.parseInt(scoreDefense.getText().toString()) != 91) {
                        // On met 0 au défenseurs si le preneur dépasse 91
                        if (Integer.parseInt(s.toString()) > 91) {
                            scoreDefense.setText("0");
                        } else {
                            scoreDefense.setText(String.valueOf(91 - (Integer.parseInt(s.toString()))));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // TextWatcher pour le TextView des défenses
        scoreDefense.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keyboard path for the defence: a value above 91 is written back as 91 and the
                // slider goes to 0; otherwise the slider takes 91 minus the defence. Example:
                // defence 30 moves the slider to 61, whose listener writes 61 to the taker text;
                // that watcher sees 61 + 30 = 91 and leaves the defence alone. Parse failures are
                // ignored here too.
                try {
                    // On limite les défenseurs à 91 et le preneur passe à 0
                    if (Integer.parseInt(s.toString()) > 91) {
                        scoreDefense.setText("91");
                        scorePreneurSeekbar.setProgress(0);
                    } else {
                        scorePreneurSeekbar.setProgress(91 - Integer.parseInt(s.toString()));
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }


    /**
     * In add mode the save item starts hidden and the selection handlers reveal it once taker,
     * contract and called player are chosen; in edit mode all of these are restored, so it shows
     * at once.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // On affiche les boutons des options
        getMenuInflater().inflate(R.menu.menu_addscore, menu);

        // On verrouille le bouton 'Sauvegarder' hors du mode EDITION
        this.optionsMenu = menu;
        if (this.editMode) {
            this.optionsMenu.findItem(R.id.menu_save).setVisible(true);
        } else {
            this.optionsMenu.findItem(R.id.menu_save).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_save goes through SaveScore's own checks; the infos item opens a dialog of rules
        // for the current number of real players.
        int id = item.getItemId();
        // Appuyer sur le bouton SAUVEGARDER
        if (id == R.id.menu_save){
            SaveScore();
            return true;

        }
        if (id == R.id.infos) {
            final Dialog alert = new Dialog(this);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.dialog_tips);
            alert.show();
            TextView title = alert.findViewById(R.id.tvTipsTitle);
            // The rules are picked by real players, so dead players change which text appears;
            // counts outside 3 to 8 leave the layout's own text.
            title.setText("Règles spécifiques au Tarot à " + this.nbJoueursReels);
            TextView TipsText = alert.findViewById(R.id.tvTipsText);
            if (this.nbJoueursReels == 3) {
                TipsText.setText("6 Cartes au chien\n" +
                        "\n" +
                        "Poignée simple : 13 atouts\n" +
                        "Poignée double : 15 atouts\n" +
                        "Poignée triple : 18 atouts\n");
            }
            if (this.nbJoueursReels == 4) {
                TipsText.setText("6 Cartes au chien\n" +
                        "\n" +
                        "Poignée simple : 10 atouts\n" +
                        "Poignée double : 13 atouts\n" +
                        "Poignée triple : 15 atouts\n");
            }
            if (this.nbJoueursReels == 5) {
                TipsText.setText("3 Cartes au chien\n" +
                        "1 appel au Roi\n" +
                        "\n" +
                        "Poignée simple : 8 atouts\n" +
                        "Poignée double : 10 atouts\n" +
                        "Poignée triple : 13 atouts\n");
            }
            if (this.nbJoueursReels == 6) {
                TipsText.setText("6 Cartes au chien\n" +
                        "1 appel au Roi\n" +
                        "\n" +
                        "Poignée simple : 7 atouts\n" +
                        "Poignée double : 9 atouts\n" +
                        "Poignée triple : 11 atouts\n");
            }
            if (this.nbJoueursReels == 7) {
                TipsText.setText("1 Carte au chien\n" +
                        "2 appels aux Rois\n" +
                        "\n" +
                        "Poignée simple : 6 atouts\n" +
                        "Poignée double : 8 atouts\n" +
                        "Poignée triple : 10 atouts\n");
            }
            if (this.nbJoueursReels == 8) {
                TipsText.setText("3 Carte au chien\n" +
                        "2 appels aux Rois\n" +
                        "\n" +
                        "Poignée simple : 5 atouts\n" +
                        "Poignée double : 7 atouts\n" +
                        "Poignée triple : 9 atouts\n");
            }

            Button btnok = alert.findViewById(R.id.btnTipsOk);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
        }
        // Every item except save, infos included, is passed on to the superclass after handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Labels the taker and called buttons, greys out this round's dead players and then restores
     * every stored choice onto the buttons; onResume calls it, and the dead-player dialog calls it
     * again on OK. nbPlayers only drives the final hiding switch, while labelling uses nbJoueurs.
     * Each button's content description receives the seat number, which PlayerSelected and
     * AppeleSelected parse.
     */
    void SetPlayerView(int nbPlayers) {

        // On masque le bouton MISERE si l'option Misere n'est pas autorisée
        Button btnMisere = findViewById(R.id.btnMisere);
        if (this.MISERE_OK == 0) {
            btnMisere.setVisibility(View.GONE);
        } else {
            btnMisere.setVisibility(View.VISIBLE);
        }

        // On applique les noms des joueurs et on fait disparaitre la ligne APPELE s'il y a 4 joueurs réels ou moins
        LinearLayout layoutAppele = findViewById(R.id.barreAppele);
        for (int i = 1; i <= 8; i++) {
            // With 5 or 6 seats the fourth button of each row is skipped: seats 1 to 3 use buttons
            // 1 to 3 and seats 4 to 7 use buttons 5 to 8. Example with 5 seats: seat 4 appears on
            // button 5 and seat 5 on button 6, and the switch below hides buttons 4, 7 and 8. The
            // content description keeps the seat number, not the button position.
            if ((this.nbJoueurs >= 5) && (this.nbJoueurs <= 6)) {
                if (this.nbJoueurs < 7) {
                    if (i < 4) {
                        buttonPreneurArray[i].setText(this.joueurNames[i]);
                        buttonAppeleArray[i].setText(this.joueurNames[i]);
                        buttonPreneurArray[i].setContentDescription(String.valueOf(i));
                        buttonAppeleArray[i].setContentDescription(String.valueOf(i));
                    } else if (i < 8) {
                        buttonPreneurArray[i + 1].setText(this.joueurNames[i]);
                        buttonAppeleArray[i + 1].setText(this.joueurNames[i]);
                        buttonPreneurArray[i + 1].setContentDescription(String.valueOf(i));
                        buttonAppeleArray[i + 1].setContentDescription(String.valueOf(i));
                    }
                }
            } else {
                // Other seat counts map seat i straight to button i.
                buttonPreneurArray[i].setText(this.joueurNames[i]);
                buttonAppeleArray[i].setText(this.joueurNames[i]);
                buttonPreneurArray[i].setContentDescription(String.valueOf(i));
                buttonAppeleArray[i].setContentDescription(String.valueOf(i));
            }

            // On désactive les morts
            for (int j = 0; j < this.deadPlayersId.length; j++) {
                // A dead player is found by comparing button text with the name of each dead id;
                // the seat number goes into the same slot of deadPlayersButtons so SaveScore can
                // give that seat 0.
                if (this.deadPlayersId[j] != -1) {
                    if (getPlayerName(this.deadPlayersId[j]) != null) {
                        if (buttonPreneurArray[i].getText().toString().equals(getPlayerName(this.deadPlayersId[j]))) {
                            deadPlayersButtons[j] = Integer.parseInt(buttonPreneurArray[i].getContentDescription().toString());
                            buttonPreneurArray[i].setTextColor(getResources().getColor(R.color.tsp_gray));
                            // Making both buttons unclickable is what stops the selection
                            // handlers, which all test isClickable, and keeps the grey text
                            // through the deselect loops.
                            buttonPreneurArray[i].setClickable(false);
                            buttonAppeleArray[i].setTextColor(getResources().getColor(R.color.tsp_gray));
                            buttonAppeleArray[i].setClickable(false);
                        }
                    }
                }

            }

            // On sélectionne le preneur existant
            if ((this.preneurId != -1) && (buttonPreneurArray[i].getText().toString().equals(getPlayerName(this.preneurId)))) {
                this.preneurSelected = true;
                // PlayerSelected sets seat and id from the button, so restoring by name yields the
                // same seat numbering as a fresh tap.
                PlayerSelected(buttonPreneurArray[i]);
            }
            // On sélectionne le joueur appelé 1
            if ((this.joueurAppele1Id != -1) && (buttonAppeleArray[i].getText().toString().equals(getPlayerName(this.joueurAppele1Id)))) {
                // Each restore goes through AppeleSelected and advances appeleCounter, so two
                // stored called players bring the counter to 2 as if tapped twice.
                AppeleSelected(buttonAppeleArray[i]);
            }
            // On sélectionne le joueur appelé 2
            if ((this.joueurAppele2Id != -1) && (buttonAppeleArray[i].getText().toString().equals(getPlayerName(this.joueurAppele2Id)))) {
                AppeleSelected(buttonAppeleArray[i]);
            }

            // On fait disparaitre la ligne APPELE s'il n'y a que 4 joueurs réels ou moins
            if (this.nbJoueursReels > 4) {
                // Depends on real players, not seats: 5 seats with one dead player leave 4 real
                // players and hide the whole called row.
                layoutAppele.setVisibility(View.VISIBLE);
            } else {
                layoutAppele.setVisibility(View.GONE);
            }

            // On fait disparaitre les joueurs inutiles en fonction du nombre de joueurs
            switch (nbPlayers) {
                // Hides buttons beyond the seat count. For 3 and 4 seats only the taker row is
                // touched; for 5 and 6, button 4 is hidden along with the unused tail, matching
                // the shifted labels above.
                case 3:
                    if (i > 3) {
                        buttonPreneurArray[i].setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    if (i > 4) {
                        buttonPreneurArray[i].setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if ((i > 6) || (i == 4)) {
                        buttonPreneurArray[i].setVisibility(View.GONE);
                        buttonAppeleArray[i].setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    if ((i == 8) || (i == 4)) {
                        buttonPreneurArray[i].setVisibility(View.GONE);
                        buttonAppeleArray[i].setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    if (i == 8) {
                        buttonPreneurArray[i].setVisibility(View.GONE);
                        buttonAppeleArray[i].setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // On sélectionne le contrat existant
        if (contrat != -1) {
            // A restored contract counts as chosen, so the save conditions in the handlers treat
            // it as set.
            this.contratSelected = true;

            Button btnPetite = findViewById(R.id.btnPetite);
            Button btnPousse = findViewById(R.id.btnPousse);
            Button btnGarde = findViewById(R.id.btnGarde);
            Button btnGardeSans = findViewById(R.id.btnGardeSans);
            Button btnGardeContre = findViewById(R.id.btnGardeContre);

            if ((this.PETITE_OK == 0) && (this.contrat == 1)) {
                // A stored petite cannot be shown while the petite is disabled, so it becomes
                // contract 2 and a dialog tells the user.
                this.contrat = 2;
                final Dialog alert = new Dialog(this);
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alert.setContentView(R.layout.dialog_tips);
                alert.show();
                TextView text = alert.findViewById(R.id.tvTipsText);
                text.setText("Atention! Cette partie avait été créée avec l'option PETITE AUTORISEE. La petite à donc été convertie en Prise.");
                Button btnok = alert.findViewById(R.id.btnTipsOk);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }

            if (this.contrat == 1) {
                ContratSelected(btnPetite);
            }
            if (this.contrat == 2) {
                // Contracts 2 and 3 share the second button; ContratSelected then sets contrat
                // from that button's current label, so a stored 2 or 3 becomes whichever of the
                // two the label names.
                ContratSelected(btnPousse);
            }
            if (this.contrat == 3) {
                ContratSelected(btnPousse);
            }
            if (this.contrat == 4) {
                ContratSelected(btnGarde);
            }
            if (this.contrat == 5) {
                ContratSelected(btnGardeSans);
            }
            if (this.contrat == 6) {
                ContratSelected(btnGardeContre);
            }
        }

        // On sélectionne le bouton avec le nb de bouts existant
        if (nbBouts != -1) {
            // BoutsSelected parses the button's text as the number of bouts, so these labels must
            // be the digits 0 to 3.
            Button Bouts0 = findViewById(R.id.btnBout0);
            Button Bouts1 = findViewById(R.id.btnBout1);
            Button Bouts2 = findViewById(R.id.btnBout2);
            Button Bouts3 = findViewById(R.id.btnBout3);

            if (nbBouts == 0) {
                BoutsSelected(Bouts0);
            }
            if (nbBouts == 1) {
                BoutsSelected(Bouts1);
            }
            if (nbBouts == 2) {
                BoutsSelected(Bouts2);
            }
            if (nbBouts == 3) {
                BoutsSelected(Bouts3);
            }
        }

        // On sélectionne le bouton poignée
        if (this.poigneeAttaque != -1) {
            // poigneeAttaque is -1 only when no stored round supplied it; 0 on both sides means no
            // poignée and leaves the button plain.
            Button btnPoignee = findViewById(R.id.btnPoignee);
            if ((this.poigneeAttaque != 0) || (this.poigneeDefense != 0)) {
                // Poignée par les deux équipes
                if ((this.poigneeAttaque == 20) && (this.poigneeDefense == 20)) {
                    // A simple poignée on both sides: the button goes yellow and the bonus is 40.
                    btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_yellow);
                    btnPoignee.setTextColor(Color.parseColor("#000000"));
                    btnPoignee.setText(getResources().getString(R.string.btn_poignee));
                    bonusPoignee = 40;

                } else {
                    // L'attaque a la poignée
                    if (this.poigneeAttaque > 0) {
                        // Any positive attack value means the attack declared; otherwise the
                        // defence did.
                        EquipePoignee = getResources().getString(R.string.ChoixAttaque);
                    }
                    // Les défenseurs ont la poignée
                    else {
                        EquipePoignee = getResources().getString(R.string.ChoixDefense);
                    }

                    // Type de poignée
                    int typePoignee = 4;

                    // The defence checks run last, so if both fields were set the defence value
                    // decides the type. Stored values 20, 30 and 40 mean simple, double and
                    // triple; anything else keeps type 4, which no case handles, and the button
                    // stays as it was.
                    if (this.poigneeAttaque == 20) {
                        typePoignee = 0;
                    }
                    if (this.poigneeAttaque == 30) {
                        typePoignee = 1;
                    }
                    if (this.poigneeAttaque == 40) {
                        typePoignee = 2;
                    }

                    if (this.poigneeDefense == 20) {
                        typePoignee = 0;
                    }
                    if (this.poigneeDefense == 30) {
                        typePoignee = 1;
                    }
                    if (this.poigneeDefense == 40) {
                        typePoignee = 2;
                    }

                    // Same values and colours as choixTypePoignee: green and positive for the
                    // attack, red and negative for the defence. Example: defence 30 gives the " x
                    // 2" label and a bonus of -30.
                    switch (typePoignee) {
                        case 0:
                            this.TypePoignee = getResources().getString(R.string.ChoixPoigneeSimple);
                            if (EquipePoignee.equals(getResources().getString(R.string.ChoixAttaque))) {
                                btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_green);
                                this.poigneeAttaque = 20;
                                bonusPoignee = 20;
                            } else {
                                btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_red);
                                this.poigneeDefense = 20;
                                bonusPoignee = -20;
                            }
                            btnPoignee.setTextColor(Color.parseColor("#FFFFFF"));
                            btnPoignee.setText(getResources().getString(R.string.btn_poignee));
                            break;

                        case 1:
                            this.TypePoignee = getResources().getString(R.string.ChoixPoigneeDouble);
                            if (EquipePoignee.equals(getResources().getString(R.string.ChoixAttaque))) {
                                btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_green);
                                this.poigneeAttaque = 30;
                                bonusPoignee = 30;
                            } else {
                                btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_red);
                                this.poigneeDefense = 30;
                                bonusPoignee = -30;
                            }
                            btnPoignee.setTextColor(Color.parseColor("#FFFFFF"));
                            btnPoignee.setText(getResources().getString(R.string.btn_poignee) + " x 2");
                            break;

                        case 2:
                            this.TypePoignee = getResources().getString(R.string.ChoixPoigneeTriple);
                            if (EquipePoignee.equals(getResources().getString(R.string.ChoixAttaque))) {
                                btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_green);
                                this.poigneeAttaque = 40;
                                bonusPoignee = 40;
                            } else {
                                btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_red);
                                this.poigneeDefense = 40;
                                bonusPoignee = -40;
                            }
                            btnPoignee.setTextColor(Color.parseColor("#FFFFFF"));
                            btnPoignee.setText(getResources().getString(R.string.btn_poignee) + " x 3");
                            break;
                    }
                }
            }
        }

        // A misère picked in the dialog but not yet saved lives in preferences and takes
        // precedence over the misereId read from a stored round.
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);

        // On vérifie si un joueur a fait une misère
        if (pref.getInt("MISERE_PLAYER", -1) != -1) {
            Button btnMisere2 = findViewById(R.id.btnMisere);
            this.misereId = pref.getInt("MISERE_PLAYER", -1);
            btnMisere2.setText(getPlayerName(this.misereId));
            btnMisere2.setBackgroundResource(R.drawable.button_selector_pressed_green);
            btnMisere2.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (this.misereId >= 0) {
            // Finds the seat holding the misère player, because SaveScore matches the seat number,
            // not the id.
            for (int i = 1; i <= 8; i++) {
                if (this.joueurIds[i] == this.misereId) {
                    this.misereNbJoueur = i;
                }
            }
            Button btnMisere2 = findViewById(R.id.btnMisere);
            btnMisere2.setText(getPlayerName(this.misereId));
            btnMisere2.setBackgroundResource(R.drawable.button_selector_pressed_green);
            btnMisere2.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // On vérifie si un petit au bout a été fait
        if (bonusPetitAuBout != 0) {
            Button btnPetitAuBout = findViewById(R.id.btnPetitAuBout);
            // A stored 10 means the attack took the petit au bout; any other non-zero value is
            // treated as the defence and set to -10.
            int typePetitAuBout = 4;
            if (bonusPetitAuBout == 10) {
                typePetitAuBout = 0;
            } else {
                typePetitAuBout = 1;
            }
            switch (typePetitAuBout) {
                case 0:
                    this.EquipePetitAuBout = getResources().getString(R.string.ChoixAttaque);
                    btnPetitAuBout.setBackgroundResource(R.drawable.button_selector_pressed_green);
                    btnPetitAuBout.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusPetitAuBout = 10;
                    break;

                case 1:
                    this.EquipePetitAuBout = getResources().getString(R.string.ChoixDefense);
                    btnPetitAuBout.setBackgroundResource(R.drawable.button_selector_pressed_red);
                    btnPetitAuBout.setTextColor(Color.parseColor("#FFFFFF"));
                    bonusPetitAuBout = -10;
                    break;
            }
        }

        // On vérifie si un chelem a été fait
        if (bonusChelem != 0) {
            Button btnChelem = findViewById(R.id.btnChelem);
            int typeChelem = 0;
            // 400, -200 and 200 map to the three chelem colours; any other non-zero value falls to
            // type 3, which no case handles, so the value is kept but the button is left plain.
            if (bonusChelem == 400) {
                typeChelem = 0;
            } else if (bonusChelem == -200) {
                typeChelem = 1;
            } else if (bonusChelem == 200) {
                typeChelem = 2;
            } else {
                typeChelem = 3;
            }
            switch (typeChelem) {
                case 0:
                    bonusChelem = 400;
                    btnChelem.setBackgroundResource(R.drawable.button_selector_pressed_green);
                    btnChelem.setTextColor(Color.parseColor("#FFFFFF"));
                    break;

                case 1:
                    bonusChelem = -200;
                    btnChelem.setBackgroundResource(R.drawable.button_selector_pressed_red);
                    btnChelem.setTextColor(Color.parseColor("#FFFFFF"));
                    break;

                case 2:
                    bonusChelem = 200;
                    btnChelem.setBackgroundResource(R.drawable.button_selector_pressed_yellow);
                    btnChelem.setTextColor(Color.parseColor("#000000"));
                    break;
            }
        }
    }

    /**
     * Maps a name to a player id by scanning seats 1 to 8; if a name occurs twice the later seat
     * wins, and an unknown name gives -1. Example: a name found at seat 3 returns joueurIds[3].
     */
    public int getPlayerId(String playerName) {
        int j = -1;
        for (int i = 1; i < 9; i++) {
            if (playerName.equals(this.joueurNames[i])) {
                j = i;
            }
        }
        if (j != -1) {
            return this.joueurIds[j];
        } else {
            return -1;
        }
    }

    /**
     * Reverse of getPlayerId: scans every slot including slot 0 and returns the name at the last
     * matching slot, or null when no seat has the id. SetPlayerView compares button text with this
     * result, and equals against null matches no button.
     */
    public String getPlayerName(int playerId) {
        int j = -1;
        for (int i = 0; i < this.joueurIds.length; i++) {
            if (playerId == this.joueurIds[i]) {
                j = i;
            }
        }
        if (j != -1) {
            return this.joueurNames[j];
        } else {
            return null;
        }
    }

    /**
     * Sets the taker for a tap or a restore: the seat comes from the button's content description
     * and the id from its label, and unclickable dead buttons are ignored. Unlike AppeleSelected,
     * this handler can only reveal the save item, never hide it.
     */
    public void PlayerSelected(View v) {
        final Button btPlayer = (Button) v;
        if (btPlayer.isClickable()) {
            this.preneur = Integer.parseInt(btPlayer.getContentDescription().toString());
            this.preneurId = getPlayerId(btPlayer.getText().toString());
            Log.d("TAROTAddscore", "Preneur : Joueur N°" + String.valueOf(this.preneur));
            // On remet les boutons sélection par défaut sauf celui sélectionné
            DeselectPlayersButtons();
            // On met en surbrillance celui en sélection et on annonce que le PRENEUR est sélectionné
            btPlayer.setBackgroundResource(R.drawable.button_selector_pressed_green);
            btPlayer.setTextColor(Color.parseColor("#FFFFFF"));
            this.preneurSelected = true;
            if (!editMode) {
                Log.d("TAROTAddscore", "isAppeleSelected : " + String.valueOf(this.isAppeleSelected));
                // Si le preneur, l'appelé et le contrat sont sélectionnés, on affiche le bouton SAVE
                if (this.preneurSelected && this.contratSelected && this.isAppeleSelected) {
                    // Outside edit mode optionsMenu must already exist here, since the save item
                    // is reached through it.
                    this.optionsMenu.findItem(R.id.menu_save).setVisible(true);
                }
            }
        }
    }

    /**
     * Called from the dead-player dialog. With one dead player, each tap overwrites slot 0; with
     * several, taps on different players fill slots in order until the counter reaches
     * nbDeadPlayers, and extra taps, or taps on a player already picked, are ignored.
     */
    void MortSelected(View v) {
        // The button's label gives the player id and its content description the seat number.
        final Button btWhoIsDead = (Button) v;
        // On vérifie s'il n'y a qu'une personne morte
        if (nbDeadPlayers < 2) {
            // With one dead player slot 0 is simply replaced, and OK becomes active after the
            // first tap.
            deadPlayersButtons[0] = Integer.parseInt(btWhoIsDead.getContentDescription().toString());
            deadPlayersId[0] = getPlayerId(btWhoIsDead.getText().toString());
            btWhoIsDead.setBackgroundResource(R.drawable.button_selector_pressed_green);
            btWhoIsDead.setTextColor(Color.parseColor("#FFFFFF"));
            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
            btnOKEnabled = true;
        } else {
            // A player already picked keeps his one slot; only RESET clears the counter.
            boolean alreadyPicked = false;
            for (int i = 0; i < deadPlayerCounter; i++) {
                alreadyPicked |= deadPlayersButtons[i] == Integer.parseInt(btWhoIsDead.getContentDescription().toString());
            }
            // Fills the next slot only while fewer than nbDeadPlayers are picked. Example with 2
            // dead: tapping A then B fills slots 0 and 1 and enables OK; a third tap is ignored
            // until RESET.
            if (deadPlayerCounter < nbDeadPlayers && !alreadyPicked) {
                deadPlayersButtons[deadPlayerCounter] = Integer.parseInt(btWhoIsDead.getContentDescription().toString());
                deadPlayersId[deadPlayerCounter] = getPlayerId(btWhoIsDead.getText().toString());
                btWhoIsDead.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btWhoIsDead.setTextColor(Color.parseColor("#FFFFFF"));
                deadPlayerCounter++;
                if (deadPlayerCounter == nbDeadPlayers) {
                    btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                    btnOKEnabled = true;
                }
            }
        }
    }

    /**
     * Handles taps on the called row. Below 7 real players each tap replaces the single called
     * player and completes the selection. From 7 up two kings are called and taps cycle: the first
     * sets appele1, the second appele2 and completes; a third clears the row, starts again from
     * that player and, unless it is the taker, marks the selection incomplete. If the first tap is
     * the taker, both slots take the taker's seat and the selection is complete at once.
     */
    public void AppeleSelected(View v) {
        final Button btPlayerAppele = (Button) v;
        if (btPlayerAppele.isClickable()) {
            this.appeleCounter++;
            Log.d("TAROTAddscore", "appeleCounter : " + String.valueOf(this.appeleCounter));
            // appele keeps the seat of the last tap; SaveScore compares it with its loop index as
            // well as appele1 and appele2.
            this.appele = Integer.parseInt(btPlayerAppele.getContentDescription().toString());

            // The players of this round, as in the branch below, decide whether a second king is
            // called: with 7 seats and one dead player, each tap replaces the one called player.
            if (this.nbJoueursReels < 7) {
                joueurAppele1Id = getPlayerId(btPlayerAppele.getText().toString());
            } else {
                // Ids follow the counter: the first and third taps write the first called id, the
                // second tap writes the second.
                if ((this.appeleCounter == 1) || (this.appeleCounter == 3)) {
                    joueurAppele1Id = getPlayerId(btPlayerAppele.getText().toString());
                }
                if (this.appeleCounter == 2) {
                    joueurAppele2Id = getPlayerId(btPlayerAppele.getText().toString());
                }
            }
            Log.d("TAROTAddscore", "Preneur : Joueur N°" + String.valueOf(this.preneur));

            if (this.nbJoueursReels > 6) {
                switch (this.appeleCounter) {
                    case 1:
                        // Si c'est le PRENEUR, il a les deux Rois
                        if (this.appele == this.preneur) {
                            // Taker calling both kings: both slots equal the taker's seat, which
                            // SaveScore turns into four called shares on top of the attack share.
                            Log.d("TAROTAddscore", "1appelee - Preneur : Joueur N°" + String.valueOf(this.preneur));
                            this.isAppeleSelected = true;
                            this.appele2 = this.appele;
                            this.appele1 = this.appele;
                        } else {
                            this.appele1 = this.appele;
                        }
                        break;
                    case 2:
                        // The second tap completes the pair. Example: taps on seats 2 then 5 give
                        // appele1 = 2 and appele2 = 5.
                        this.appele2 = this.appele;
                        Log.d("TAROTAddscore", "2appelee - Preneur : Joueur N°" + String.valueOf(this.preneur));
                        this.isAppeleSelected = true;
                        break;
                    case 3:
                        Log.d("TAROTAddscore", "3appelee - Preneur : Joueur N°" + String.valueOf(this.preneur));
                        // On the third tap the highlights are cleared before the tapped button is
                        // highlighted again below.
                        DeselectAppeleButtons();
                        // S'il se choisit lui-même
                        if (this.appele == this.preneur) {
                            this.appele1 = this.appele;
                            this.appele2 = this.appele;
                        } else {
                            Log.d("TAROTAddscore", "3appelee - Preneur : Joueur N°" + String.valueOf(this.preneur));
                            this.appele1 = this.appele;
                            this.appele2 = -3;
                            this.isAppeleSelected = false;
                        }
                        // La sélection repart du premier appelé
                        this.appeleCounter = 1;
                        break;
                }
            } else {
                Log.d("TAROTAddscore", "autre - Preneur : Joueur N°" + String.valueOf(this.preneur));
                // On remet les boutons appelés par défaut sauf celui sélectionné
                DeselectAppeleButtons();
                // Below 7 real players one tap completes the called selection.
                this.isAppeleSelected = true;
            }
            // On met en surbrillance celui en sélection
            btPlayerAppele.setBackgroundResource(R.drawable.button_selector_pressed_green);
            btPlayerAppele.setTextColor(Color.parseColor("#FFFFFF"));

            if (!editMode) {
                Log.d("TAROTAddscore", "isAppeleSelected : " + String.valueOf(this.isAppeleSelected));
                // Si le preneur, l'appelé et le contrat sont sélectionnés, on affiche le bouton SAVE
                if (this.preneurSelected && this.contratSelected && this.isAppeleSelected) {
                    this.optionsMenu.findItem(R.id.menu_save).setVisible(true);
                } else {
                    // Hidden again when a third tap leaves the pair incomplete.
                    this.optionsMenu.findItem(R.id.menu_save).setVisible(false);
                }
            }
        }
    }

    /**
     * Returns the four bouts buttons to the plain style before BoutsSelected highlights one.
     */
    void DeselectBoutsButtons() {
        Button btnBouts0 = findViewById(R.id.btnBout0);
        Button btnBouts1 = findViewById(R.id.btnBout1);
        Button btnBouts2 = findViewById(R.id.btnBout2);
        Button btnBouts3 = findViewById(R.id.btnBout3);

        // On réinitialise l'interface
        btnBouts0.setBackgroundResource(R.drawable.button_selector_normal);
        btnBouts0.setTextColor(Color.parseColor("#000000"));

        btnBouts1.setBackgroundResource(R.drawable.button_selector_normal);
        btnBouts1.setTextColor(Color.parseColor("#000000"));

        btnBouts2.setBackgroundResource(R.drawable.button_selector_normal);
        btnBouts2.setTextColor(Color.parseColor("#000000"));

        btnBouts3.setBackgroundResource(R.drawable.button_selector_normal);
        btnBouts3.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Handles a bouts tap or restore: the label is parsed as a number, the threshold is updated
     * and the score recomputed. Example: the 3-bout button sets contratPoints to 36.
     */
    public void BoutsSelected(View v) {
        Button btBouts = (Button) v;

        // Lecture du nb de bouts
        this.nbBouts = Integer.parseInt(btBouts.getText().toString());

        // On applique les points requis selon le nombre de bouts
        DefineContratPoints(this.nbBouts);

        // On remet les boutons sélection par défaut sauf celui sélectionné
        DeselectBoutsButtons();

        // On met en surbrillance celui en sélection
        btBouts.setBackgroundResource(R.drawable.button_selector_pressed_green);
        btBouts.setTextColor(Color.parseColor("#FFFFFF"));

        CalculPointPreneur();
    }

    /**
     * Clears the taker row but skips unclickable buttons, so dead players keep their grey text.
     */
    void DeselectPlayersButtons() {
        // on remet les boutons PRENEUR par défaut
        for (int i = 1; i <= 8; i++) {
            Button btPlayer = findViewById(JoueurPreneurId[i]);
            if (btPlayer.isClickable()) {
                btPlayer.setBackgroundResource(R.drawable.button_selector_normal);
                btPlayer.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Same rule for the called row.
     */
    void DeselectAppeleButtons() {
        // on remet les boutons APPELE par défaut
        for (int i = 1; i <= 8; i++) {
            Button btPlayer = findViewById(JoueurAppeleId[i]);
            if (btPlayer.isClickable()) {
                btPlayer.setBackgroundResource(R.drawable.button_selector_normal);
                btPlayer.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Returns the five contract buttons to the plain style before ContratSelected highlights one.
     */
    void DeselectContratButtons() {
        // On réinitialise l'interface
        Button btnPetite = findViewById(R.id.btnPetite);
        Button btnPousse = findViewById(R.id.btnPousse);
        Button btnGarde = findViewById(R.id.btnGarde);
        Button btnGardeSans = findViewById(R.id.btnGardeSans);
        Button btnGardeContre = findViewById(R.id.btnGardeContre);

        btnPetite.setBackgroundResource(R.drawable.button_selector_normal);
        btnPousse.setBackgroundResource(R.drawable.button_selector_normal);
        btnGarde.setBackgroundResource(R.drawable.button_selector_normal);
        btnGardeSans.setBackgroundResource(R.drawable.button_selector_normal);
        btnGardeContre.setBackgroundResource(R.drawable.button_selector_normal);

        btnPetite.setTextColor(Color.parseColor("#000000"));
        btnPousse.setTextColor(Color.parseColor("#000000"));
        btnGarde.setTextColor(Color.parseColor("#000000"));
        btnGardeSans.setTextColor(Color.parseColor("#000000"));
        btnGardeContre.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Picks the contract from the button's label with spaces removed, matched against the Contrats
     * names; Enum.valueOf throws IllegalArgumentException for a label that matches none. Pousse
     * and Prise share the pousse points and ratio and differ only in the stored code. Example:
     * Garde copies ratioGarde and ptsGarde into the static fields and stores contract 4.
     */
    public void ContratSelected(View v) {
        Button btContrat = (Button) v;

        // On lit le bouton sélectionné avec son nom
        switch (Contrats.valueOf(btContrat.getText().toString().replace(" ", ""))) {
            case Petite:
                AddScore.contratRatio = this.ratioPetite;
                AddScore.contratPointsInitial = this.ptsPetite;
                this.contrat = 1;
                break;
            case Prise:
                AddScore.contratRatio = this.ratioPousse;
                AddScore.contratPointsInitial = this.ptsPousse;
                this.contrat = 2;
                break;
            case Pousse:
                AddScore.contratRatio = this.ratioPousse;
                AddScore.contratPointsInitial = this.ptsPousse;
                this.contrat = 3;
                break;
            case Garde:
                AddScore.contratRatio = this.ratioGarde;
                AddScore.contratPointsInitial = this.ptsGarde;
                this.contrat = 4;
                break;
            case GardeSans:
                AddScore.contratRatio = this.ratioGardeSans;
                AddScore.contratPointsInitial = this.ptsGardeSans;
                this.contrat = 5;
                break;
            case GardeContre:
                AddScore.contratRatio = this.ratioGardeContre;
                AddScore.contratPointsInitial = this.ptsGardeContre;
                this.contrat = 6;
                break;
        }

        // On remet les boutons sélection par défaut sauf celui sélectionné
        DeselectContratButtons();

        // On met en surbrillance celui en sélection
        btContrat.setBackgroundResource(R.drawable.button_selector_pressed_green);
        btContrat.setTextColor(Color.parseColor("#FFFFFF"));

        // On relance le calcul des points du preneur
        CalculPointPreneur();

        // On dit que le contrat a été sélectionné
        this.contratSelected = true;

        // The contract has just been chosen, so only the taker and called flags are checked before
        // revealing save in add mode.
        if (!this.editMode) {
            // Si le preneur, les joueurs appelés et le contrat sont sélectionnés, on affiche le bouton SAVE
            if (this.preneurSelected && this.isAppeleSelected) {
                this.optionsMenu.findItem(R.id.menu_save).setVisible(true);
            }
        }
    }

    // *** SAUVEGARDE DU SCORE ***
    void SaveScore() {
        // Si le preneur, le contrat et l'appelé ont été sélectionnés, on sauvegarde les données
        if (this.preneurSelected && this.contratSelected && isAppeleSelected) {
            // Recomputes so the static shares match the current text and bonuses before they are
            // spread over the seats.
            this.CalculPointPreneur();

            int currentTour;
            // Add mode takes the next tour number: rows come sorted by tour ascending, so the last
            // one read is the highest. Example: tours 1, 2 and 3 give 4; a game with no rounds
            // gives 1.
            if (this.editTour == -1) {
                int lastTour = 0;
                String[] projection = {"_id", "games_partie", "games_tour"};

                // Filtrage par numéro de partie
                String selection = "games_partie=" + this.currentPartie;

                // On récupère la colonne Tour la plus grande
                Cursor cursor = getContentResolver().query(GamesContract.URI_TABLE, projection, selection, null, "games_tour ASC");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            lastTour = cursor.getInt(cursor.getColumnIndex("games_tour"));
                        } while (cursor.moveToNext());
                    } else {
                        lastTour = 0;
                    }
                } else {
                    lastTour = 0;
                }
                cursor.close();

                // Nouveau tour après le dernier
                currentTour = lastTour + 1;
            } else {
                currentTour = this.editTour;
            }
            this.tour = currentTour;
            // One ContentValues collects the round data and every seat's score, and a single
            // insert or update writes it.
            ContentValues v = new ContentValues();
            ContentResolver resolverGames = getContentResolver();

            // Runs i from 0 to nbJoueurs; a score is computed for 0 too, but the switch below has
            // no case for it. Seats found in either dead-seat array score 0.
            for (int i = 0; i < this.nbJoueurs + 1; i++) {
                int scoreDuTour = 0;
                if ((i != AddScore.deadPlayersButtons[0]) && (i != AddScore.deadPlayersButtons[1]) && (i != AddScore.deadPlayersButtons[2]) && (i != AddScore.deadPlayersButtons[3]) && (i != AddScore.deadPlayersButtons[4])) {
                    if ((i != AddScore.permanantDeadPlayersButtons[0]) && (i != AddScore.permanantDeadPlayersButtons[1]) && (i != AddScore.permanantDeadPlayersButtons[2]) && (i != AddScore.permanantDeadPlayersButtons[3]) && (i != AddScore.permanantDeadPlayersButtons[4])) {
                        // The taker's score depends on the called players. Example with 5 real
                        // players and pointTemp 50: attack share 100, called share 50, defence
                        // -50. Taker with a partner: 100 + 50 - 3 × 50 = 0 overall. Taker calling
                        // himself: 100 + 2 × 50 = 200 against four defenders at -50.
                        if (i == this.preneur) {
                            if ((i == this.appele) && (this.nbJoueursReels < 7)) {
                                scoreDuTour = this.pointsAttaque + (AddScore.pointsAppele * 2);
                            } else if ((i == this.appele1) || (i == this.appele2)) {
                                if (this.nbJoueursReels < 7) {
                                    if ((i == this.appele1) && (i == this.appele2)) {
                                        scoreDuTour = this.pointsAttaque + (AddScore.pointsAppele * 2);
                                    } else {
                                        scoreDuTour = this.pointsAttaque + AddScore.pointsAppele;
                                    }
                                } else {
                                    // Example with 7 real players and pointTemp 40: attack share
                                    // 80, so a taker holding both kings gets 80 + 4 × 40 = 240
                                    // against six defenders at -40.
                                    if ((i == this.appele1) && (i == this.appele2)) {
                                        scoreDuTour = this.pointsAttaque + (AddScore.pointsAppele * 4);
                                    } else {
                                        scoreDuTour = this.pointsAttaque + (AddScore.pointsAppele * 2);
                                    }
                                }
                            } else {
                                scoreDuTour = this.pointsAttaque;
                            }
                        } else if ((i == this.appele) || (i == this.appele1) || (i == this.appele2)) {
                            // A called player other than the taker gets the called share,
                            // pointTemp itself.
                            scoreDuTour = AddScore.pointsAppele;
                        } else {
                            // Every other live seat gets the defence share, minus pointTemp.
                            scoreDuTour = AddScore.pointsDefense;
                        }
                    }

                } else {
                    scoreDuTour = 0;
                }

                // Points de la misère : le joueur gagne 10 points par adversaire, les autres perdent 10 points
                if ((i != AddScore.deadPlayersButtons[0]) && (i != AddScore.deadPlayersButtons[1]) && (i != AddScore.deadPlayersButtons[2]) && (i != AddScore.deadPlayersButtons[3]) && (i != AddScore.deadPlayersButtons[4])) {
                    // The misère applies to live seats only. Example with 5 real players: the
                    // misère player gains (5 - 1) × 10 = 40 and each of the other four loses 10.
                    if ((i != AddScore.permanantDeadPlayersButtons[0]) && (i != AddScore.permanantDeadPlayersButtons[1]) && (i != AddScore.permanantDeadPlayersButtons[2]) && (i != AddScore.permanantDeadPlayersButtons[3]) && (i != AddScore.permanantDeadPlayersButtons[4])) {
                        if (this.misereId >= 0) {
                            if (this.misereNbJoueur == i) {
                                scoreDuTour = scoreDuTour + (this.nbJoueursReels - 1) * 10;
                            } else {
                                scoreDuTour = scoreDuTour - 10;
                            }
                        }
                    }
                }

                // Réinitialisation du misere player
                SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                // Cleared so the next round starts without a misère; misereId and misereNbJoueur
                // in this instance keep their values for the rest of the save.
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("MISERE_PLAYER", -1);
                editor.putInt("MISERE_NB_PLAYER", -1);
                editor.apply();

                // Seat 1's case also carries every round-level column, so those are put once.
                switch (i) {
                    case 1:
                        // On ajoute le CONTRAT
                        v.put("games_partie", currentPartie);
                        // currentTour is the new number in add mode and the edited one otherwise.
                        v.put("games_tour", currentTour);
                        v.put("games_contrat", this.contrat);
                        // Both the raw card points and the computed attack share are stored;
                        // onResume reads the raw points back into the slider.
                        v.put("games_score_attaque", this.pointPreneur);
                        v.put("games_score2_attaque", this.pointsAttaque);
                        v.put("games_preneur_id", this.preneurId);
                        v.put("games_nb_bouts", this.nbBouts);
                        // Called ids are put only when set, so rounds with four or fewer real
                        // players leave those columns out.
                        if (this.joueurAppele1Id != -1) {
                            v.put("games_joueur_appele1_id", this.joueurAppele1Id);
                        }
                        if (this.joueurAppele2Id != -1) {
                            v.put("games_joueur_appele2_id", this.joueurAppele2Id);
                        }

                        // On ajoute les morts
                        if (nbDeadPlayers > 0) {
                            // Dead ids go into the mort columns in slot order, for the first
                            // nbDeadPlayers slots.
                            for (int j = 0; j < nbDeadPlayers; j++) {
                                if (j == 0) {
                                    v.put("games_mort1_id", deadPlayersId[j]);
                                }
                                if (j == 1) {
                                    v.put("games_mort2_id", deadPlayersId[j]);
                                }
                                if (j == 2) {
                                    v.put("games_mort3_id", deadPlayersId[j]);
                                }
                                if (j == 3) {
                                    v.put("games_mort4_id", deadPlayersId[j]);
                                }
                                if (j == 4) {
                                    v.put("games_mort5_id", deadPlayersId[j]);
                                }
                            }
                        }

                        // On ajoute les données poignée
                        v.put("games_poignee_attaque", poigneeAttaque);
                        // Unchosen poignée fields are written as -1, which SetPlayerView treats as
                        // nothing to restore.
                        v.put("games_poignee_defense", poigneeDefense);

                        // On ajoute les données misere
                        v.put("games_misere", bonusMisere);
                        v.put("games_misere_id", misereId);

                        // On ajoute les données petit au bout et chelem
                        v.put("games_petit_au_bout", bonusPetitAuBout);
                        v.put("games_chelem", bonusChelem);

                        // Seat scores follow the seat numbers, not the button positions.
                        v.put("games_joueur1_score", scoreDuTour);
                        break;
                    case 2:
                        v.put("games_joueur2_score", scoreDuTour);
                        break;
                    case 3:
                        v.put("games_joueur3_score", scoreDuTour);
                        break;
                    case 4:
                        v.put("games_joueur4_score", scoreDuTour);
                        break;
                    case 5:
                        v.put("games_joueur5_score", scoreDuTour);
                        break;
                    case 6:
                        v.put("games_joueur6_score", scoreDuTour);
                        break;
                    case 7:
                        v.put("games_joueur7_score", scoreDuTour);
                        break;
                    case 8:
                        v.put("games_joueur8_score", scoreDuTour);
                        break;
                }
            }

            // On met à jour la ligne en mode EDITION
            if (editTour != -1) {
                // An editTour other than -1 means an existing round, rewritten in place by game
                // and tour number.
                String where = "games_partie = " + this.currentPartie + " AND games_tour = " + currentTour;
                resolverGames.update(GamesContract.URI_TABLE, v, where, null);
            } else {
                // On ajoute une ligne dans GAMES et on affiche l'ID retourné
                Uri url = resolverGames.insert(GamesContract.URI_TABLE, v);
                Log.d(LOG_TAG, "record id returned is " + url.toString());

                // Mise à jour du numéro du dernier tour et de la date de fin de la partie
                // On écrit dans PARTIES le numéro du dernier tour et la date de fin
                long dateCloturePartie = System.currentTimeMillis();
                // The parties row then records the new round count and the save time in
                // milliseconds as the game's end.
                ContentValues values = new ContentValues();
                values.put("parties_nb_tours", currentTour);
                values.put("parties_fin_partie", dateCloturePartie);
                String whereParties = "parties_nb = " + this.currentPartie;
                resolverGames.update(PartiesContract.URI_TABLE, values, whereParties, null);
            }
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity and removes the activities above it
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (!this.preneurSelected) {
            // Messages name the first missing choice, checked in the order taker, contract, called
            // player.
            Toast.makeText(getApplicationContext(), "Vous n'avez pas sélectionné le preneur!", Toast.LENGTH_SHORT).show();

        } else if (!this.contratSelected) {
            Toast.makeText(getApplicationContext(), "Vous n'avez pas sélectionné le contrat!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Vous n'avez pas sélectionné le joueur appelé!", Toast.LENGTH_SHORT).show();
        }

        // Demande de sauvegarde automatique de la BDD
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Runs after either branch, saved or not, when AUTO_BACKUP is 1; BackupManager.dataChanged
        // only schedules a backup.
        if (pref.getInt("AUTO_BACKUP", 0) == 1) {
            Log.d("BACKUP_TAROT", "Demande de backup effectuée");
            BackupManager bm = new BackupManager(getBaseContext());
            bm.dataChanged();
        }
    }

    /**
     * Turns the taker's card points into the shares SaveScore uses and the screen shows. Needs
     * contratPoints from DefineContratPoints and contratRatio and contratPointsInitial from
     * ContratSelected, with the bonuses from the dialogs. Writes pointsAttaque, pointsDefense and
     * pointsAppele, then displays the attack and per-defender values.
     */
    void CalculPointPreneur() {
        int factor = 0;
        TextView scorePreneur = findViewById(R.id.nbPointsPreneur);

        // On applique le point du preneur et on calcule la composante

        int pointTemp;
        // The taker text must hold an integer here, or parseInt throws.
        this.pointPreneur = Integer.parseInt(scorePreneur.getText().toString());

        // Made contract: (points over the threshold + base points + petit au bout) × ratio, plus
        // poignée, chelem and misère. Example, Garde (ratio 2, base 25) with 1 bout: 60 points
        // give (60 - 51 + 25) × 2 = 68. Failed contract: the margin is negative and the base is
        // subtracted, then the poignée is subtracted while chelem and misère are still added; 45
        // points give (45 - 51 - 25) × 2 = -62.
        if (this.pointPreneur >= AddScore.contratPoints) {
            pointTemp = ((this.pointPreneur - AddScore.contratPoints) + AddScore.contratPointsInitial + bonusPetitAuBout) * AddScore.contratRatio + (bonusPoignee + bonusChelem + bonusMisere);
        } else {
            // Contrat chuté
            pointTemp = ((this.pointPreneur - AddScore.contratPoints) - AddScore.contratPointsInitial + bonusPetitAuBout) * AddScore.contratRatio - bonusPoignee + bonusChelem + bonusMisere;
        }

        // Arrondi du score à la dizaine si l'option est activée
        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        if (pref.getInt("ARRONDI_SCORE_OK", 0) == 1) {
            // Integer division truncates toward zero, so 68 becomes 60 and -62 becomes -60.
            pointTemp = (pointTemp / 10) * 10;
        }

        // Calcul des points avec le facteur

        if (this.nbJoueursReels < 5) {
            // Up to 4 real players: the taker takes pointTemp from each opponent. Example with 4
            // and pointTemp 60: attack 180, each defender -60.
            AddScore.pointsDefense = -pointTemp;
            this.pointsAttaque = pointTemp * (this.nbJoueursReels - 1);
        } else if (this.nbJoueursReels < 7) {
            // 5 and 6 real players: the attack share is pointTemp times (players - 3) and the
            // called share is pointTemp, so taker, partner and defenders sum to zero. Example with
            // 6: attack 3p plus called p against four defenders at -p.
            AddScore.pointsDefense = -pointTemp;
            factor = this.nbJoueursReels - 3;
            this.pointsAttaque = pointTemp * factor;
            AddScore.pointsAppele = pointTemp;
        } else if (this.nbJoueursReels == 6) {
            AddScore.pointsDefense = -pointTemp;
            factor = this.nbJoueursReels - 3;
            this.pointsAttaque = pointTemp * factor;
            AddScore.pointsAppele = pointTemp;
        } else if (this.nbJoueursReels == 7) {
            // From 7 real players the factor is players - 5 and two called shares exist. Example
            // with 8: attack 3p, two called players at p each, five defenders at -p.
            AddScore.pointsDefense = -pointTemp;
            factor = this.nbJoueursReels - 5;
            this.pointsAttaque = pointTemp * factor;
            AddScore.pointsAppele = pointTemp;
        } else {
            AddScore.pointsDefense = -pointTemp;
            factor = this.nbJoueursReels - 5;
            this.pointsAttaque = pointTemp * factor;
            AddScore.pointsAppele = pointTemp;
        }
        // The defence figure shown is per defender.
        setTextResult(this.pointsAttaque, AddScore.pointsDefense);
    }

    // On affiche le résultat du calcul dans les textbox résultat
    void setTextResult(int pointsAttaque, int pointsDefense) {
        String valueAttaque = String.valueOf(pointsAttaque);
        String valueDefense = String.valueOf(pointsDefense);
        ((TextView) findViewById(R.id.textResultAttaque)).setText(valueAttaque + " Pts");
        ((TextView) findViewById(R.id.textResultDefense)).setText(valueDefense + " Pts");
    }

    /**
     * Entry point that ignores the tapped view; the work is in choixEquipePoignee.
     */
    public void SelectPoignee(View view) {
        choixEquipePoignee();
    }

    /**
     * First step of the poignée choice; the cases assume the array lists attack, defence, both,
     * none in that order. Attack and defence go on to choixTypePoignee for the size; both sets a
     * simple poignée on each side with a bonus of 40; none clears everything. The score is
     * recomputed at once, and again when a type is chosen.
     */
    void choixEquipePoignee() {
        final Button btnPoignee = findViewById(R.id.btnPoignee);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.ChoixAttaqueDefenseLesDeuxTitlePoignee)).setItems(R.array.ChoixAttaqueDefenseLesDeux, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // l'équipe d'attaque a la poignée
                        EquipePoignee = getResources().getString(R.string.ChoixAttaque);
                        choixTypePoignee();
                        break;
                    case 1: // l'équipe de défense a la poignée
                        EquipePoignee = getResources().getString(R.string.ChoixDefense);
                        choixTypePoignee();
                        break;
                    case 2: // les 2 équipes ont la poignée
                        EquipePoignee = getResources().getString(R.string.ChoixLesDeux);
                        btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_yellow);
                        btnPoignee.setTextColor(Color.parseColor("#000000"));
                        btnPoignee.setText(getResources().getString(R.string.btn_poignee));
                        bonusPoignee = 40;
                        poigneeAttaque = 20;
                        poigneeDefense = 20;
                        break;

                    case 3: // aucune équipe n'a la poignée
                        EquipePoignee = getResources().getString(R.string.ChoixAucune);
                        btnPoignee.setBackgroundResource(R.drawable.button_selector_normal);
                        btnPoignee.setTextColor(Color.parseColor("#000000"));
                        btnPoignee.setText(getResources().getString(R.string.btn_poignee));
                        bonusPoignee = 0;
                        poigneeAttaque = 0;
                        poigneeDefense = 0;
                        break;
                }
                // Calcul des points du preneur
                CalculPointPreneur();
                dialog.dismiss();
            }
        });
        builder.create();
        // show builds and displays the dialog and returns it, which gives access to its title
        // views below.
        AlertDialog alert = builder.show();

        // La ligne sous le titre de la boîte de dialogue
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // The framework title divider and title views are looked up by name; when a theme lacks
        // them the null checks skip the styling.
        View divider = alert.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }

        // Changer la couleur du texte sur une boîte de dialogue alerte
        int textViewId = getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = alert.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }
    }

    /**
     * Entry point that ignores the tapped view; the work is in choixEquipeMisere.
     */
    public void SelectMisere(View view) {
        choixEquipeMisere();
    }

    /**
     * Misère choice: the name and id arrays are rebuilt from the seat fields, buttons beyond the
     * seat count and dead players are hidden, a tap highlights one player and arms OK, and OK
     * stores the choice in preferences for SetPlayerView and SaveScore. Cancelling stores nothing
     * in preferences.
     */
    void choixEquipeMisere() {

        final Button btnMisere = findViewById(R.id.btnMisere);
        this.joueurNames = new String[]{this.joueur1Name, this.joueur1Name, this.joueur2Name, this.joueur3Name, this.joueur4Name, this.joueur5Name, this.joueur6Name, this.joueur7Name, this.joueur8Name};
        this.joueurIds = new int[]{this.joueur1Id, this.joueur1Id, this.joueur2Id, this.joueur3Id, this.joueur4Id, this.joueur5Id, this.joueur6Id, this.joueur7Id, this.joueur8Id};
        // The seat count comes from the same CURRENT_NB_PLAYERS preference onResume reads into
        // nbJoueurs.
        final int nbJoueursMisere = getNbPlayers();

        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.dialog_choice_misere_players);
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        btnOK = alert.findViewById(R.id.btnMisereOk);
        // OK starts grey and inert here too, whatever the dead-player dialog left in the flag
        btnOKEnabled = false;
        Button btnNoMisere = alert.findViewById(R.id.btnNoMisere);
        final Button btnJoueur1 = alert.findViewById(R.id.btnJoueur1Misere);
        final Button btnJoueur2 = alert.findViewById(R.id.btnJoueur2Misere);
        final Button btnJoueur3 = alert.findViewById(R.id.btnJoueur3Misere);
        final Button btnJoueur4 = alert.findViewById(R.id.btnJoueur4Misere);
        final Button btnJoueur5 = alert.findViewById(R.id.btnJoueur5Misere);
        final Button btnJoueur6 = alert.findViewById(R.id.btnJoueur6Misere);
        final Button btnJoueur7 = alert.findViewById(R.id.btnJoueur7Misere);
        final Button btnJoueur8 = alert.findViewById(R.id.btnJoueur8Misere);
        final Button[] miserePlayers = new Button[]{btnJoueur1, btnJoueur1, btnJoueur2, btnJoueur3, btnJoueur4, btnJoueur5, btnJoueur6, btnJoueur7, btnJoueur8};

        // Disparition des boutons des joueurs inexistants
        for (int i = 8; i > nbJoueursMisere; i--) {
            miserePlayers[i].setVisibility(View.GONE);
        }

        // On applique les noms aux joueurs
        for (int i = 1; i <= nbJoueursMisere; i++) {
            miserePlayers[i].setText(this.joueurNames[i]);
            // Every dead slot is checked, the permanent dead player's fifth slot included.
            for (int j = 0; j < this.deadPlayersId.length; j++) {
                if (this.deadPlayersId[j] == getPlayerId(miserePlayers[i].getText().toString())) {
                    miserePlayers[i].setVisibility(View.GONE);
                }
            }
        }

        // Action du bouton OK
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a player tap in this dialog, since btnOKEnabled was cleared on
                // opening.
                if (btnOKEnabled) {
                    // On récupère l'ID du joueur
                    misereId = getPlayerId(addMisereName);

                    // On sauvegarde le joueur ayant la misère
                    SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // MISERE_PLAYER holds the id and MISERE_NB_PLAYER the seat; SaveScore and the
                    // no-misère button clear both.
                    editor.putInt("MISERE_PLAYER", misereId);
                    editor.putInt("MISERE_NB_PLAYER", misereNbJoueur);
                    editor.apply();

                    Toast.makeText(AddScore.this, "Le joueur " + addMisereName + " a une misère.", Toast.LENGTH_LONG).show();
                    btnMisere.setText(addMisereName);
                    btnMisere.setBackgroundResource(R.drawable.button_selector_pressed_green);
                    btnMisere.setTextColor(Color.parseColor("#FFFFFF"));

                    // On grise le joueur ayant annoncé la misère
                    for (int i = 0; i < getNbPlayers(); i++) {
                        if (miserePlayers[i].getText().toString().equals(addMisereName)) {
                            miserePlayers[i].setBackgroundResource(R.color.md_grey_700);
                        }
                    }
                    alert.dismiss();

                }
            }
        });

        // Each player tap clears the highlights, records the name and seat, and arms OK;
        // misereNbJoueur changes on the tap itself, before OK is pressed.
        btnJoueur1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur1.getText().toString();
                btnJoueur1.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur1.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                // The dialog position is used as the seat number, which matches the seat numbering
                // since this dialog does not shift buttons.
                misereNbJoueur = 1;
            }
        });

        // Seats 2 to 8 repeat the seat 1 handler with their own button and seat number.
        btnJoueur2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur2.getText().toString();
                btnJoueur2.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur2.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 2;
            }
        });

        btnJoueur3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur3.getText().toString();
                btnJoueur3.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur3.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 3;
            }
        });

        btnJoueur4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur4.getText().toString();
                btnJoueur4.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur4.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 4;
            }
        });

        btnJoueur5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur5.getText().toString();
                btnJoueur5.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur5.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 5;
            }
        });

        btnJoueur6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur6.getText().toString();
                btnJoueur6.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur6.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 6;
            }
        });

        btnJoueur7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur7.getText().toString();
                btnJoueur7.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur7.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 7;
            }
        });

        btnJoueur8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                // on met en surbrillance le joueur sélectionné
                addMisereName = btnJoueur8.getText().toString();
                btnJoueur8.setBackgroundResource(R.drawable.button_selector_pressed_green);
                btnJoueur8.setTextColor(Color.parseColor("#FFFFFF"));
                btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                btnOKEnabled = true;
                misereNbJoueur = 8;
            }
        });

        // Clears the field, the stored choice and the button without needing OK, then closes the
        // dialog.
        btnNoMisere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 1; i <= getNbPlayers(); i++) {
                    miserePlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                    miserePlayers[i].setTextColor(Color.parseColor("#000000"));
                }

                addMisereName = "MISERE";
                misereId = -1;

                // On supprime le joueur de la misère enregistré
                SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("MISERE_PLAYER", -1);
                editor.putInt("MISERE_NB_PLAYER", -1);
                editor.apply();

                // On remet le bouton MISERE par défaut
                btnMisere.setBackgroundResource(R.drawable.button_selector_normal);
                btnMisere.setTextColor(Color.parseColor("#000000"));
                btnMisere.setText("MISERE");

                alert.dismiss();

            }
        });
        alert.show();
    }

    /**
     * Second step of the poignée choice; EquipePoignee must already hold the team. Simple, double
     * and triple put 20, 30 or 40 on the declaring side and 0 on the other, with the bonus
     * positive for the attack and negative otherwise; any team text other than the attack counts
     * as the defence.
     */
    void choixTypePoignee() {
        final Button btnPoignee = findViewById(R.id.btnPoignee);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.ChoixTypePoigneeTitle)).setItems(R.array.ChoixTypePoignee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Poignée simple
                        TypePoignee = getResources().getString(R.string.ChoixPoigneeSimple);
                        if (EquipePoignee.equals(getResources().getString(R.string.ChoixAttaque))) {
                            btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            poigneeAttaque = 20;
                            poigneeDefense = 0;
                            bonusPoignee = 20;
                        } else {
                            btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_red);
                            poigneeAttaque = 0;
                            poigneeDefense = 20;
                            bonusPoignee = -20;
                        }
                        btnPoignee.setTextColor(Color.parseColor("#FFFFFF"));
                        btnPoignee.setText(getResources().getString(R.string.btn_poignee));
                        break;

                    case 1: // Poignée double
                        TypePoignee = getResources().getString(R.string.ChoixPoigneeDouble);
                        if (EquipePoignee.equals(getResources().getString(R.string.ChoixAttaque))) {
                            btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            poigneeAttaque = 30;
                            poigneeDefense = 0;
                            bonusPoignee = 30;
                        } else {
                            btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_red);
                            poigneeAttaque = 0;
                            poigneeDefense = 30;
                            bonusPoignee = -30;
                        }
                        btnPoignee.setTextColor(Color.parseColor("#FFFFFF"));
                        btnPoignee.setText(getResources().getString(R.string.btn_poignee) + " x 2");
                        break;

                    case 2: // Poignée Triple
                        TypePoignee = getResources().getString(R.string.ChoixPoigneeTriple);
                        if (EquipePoignee.equals(getResources().getString(R.string.ChoixAttaque))) {
                            btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            poigneeAttaque = 40;
                            poigneeDefense = 0;
                            bonusPoignee = 40;
                        } else {
                            btnPoignee.setBackgroundResource(R.drawable.button_selector_pressed_red);
                            poigneeAttaque = 0;
                            poigneeDefense = 40;
                            bonusPoignee = -40;
                        }
                        btnPoignee.setTextColor(Color.parseColor("#FFFFFF"));
                        btnPoignee.setText(getResources().getString(R.string.btn_poignee) + " x 3");

                        break;

                    case 3: // aucune équipe n'a la poignée
                        // The last item clears the poignée even though a team was just chosen.
                        btnPoignee.setBackgroundResource(R.drawable.button_selector_normal);
                        btnPoignee.setTextColor(Color.parseColor("#000000"));
                        btnPoignee.setText(getResources().getString(R.string.btn_poignee));
                        poigneeAttaque = 0;
                        poigneeDefense = 0;
                        bonusPoignee = 0;
                        break;
                }
                // Calcul des points du preneur
                CalculPointPreneur();
                dialog.dismiss();
            }
        });
        builder.create();
        AlertDialog alert = builder.show();

        // La ligne sous le titre de la boîte de dialogue
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }

        // Changer la couleur du texte sur une boîte de dialogue alerte
        int textViewId = getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = alert.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }
    }

    /**
     * Entry point that ignores the tapped view; the work is in choixEquipePetit.
     */
    public void SelectPetitAuBout(View view) {
        choixEquipePetit();
    }

    /**
     * The ±10 goes inside the bracket that CalculPointPreneur multiplies by the ratio. Example
     * with a Garde at ratio 2: +10 adds 20 to pointTemp.
     */
    void choixEquipePetit() {
        final Button btnPetitAuBout = findViewById(R.id.btnPetitAuBout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.ChoixAttaqueDefenseLesDeuxTitlePetit)).setItems(R.array.ChoixAttaqueDefense, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Preneur a le petit au bout
                        EquipePetitAuBout = getResources().getString(R.string.ChoixAttaque);
                        btnPetitAuBout.setBackgroundResource(R.drawable.button_selector_pressed_green);
                        btnPetitAuBout.setTextColor(Color.parseColor("#FFFFFF"));
                        bonusPetitAuBout = 10;
                        break;

                    case 1: // Défense a le petit au bout
                        EquipePetitAuBout = getResources().getString(R.string.ChoixDefense);
                        btnPetitAuBout.setBackgroundResource(R.drawable.button_selector_pressed_red);
                        btnPetitAuBout.setTextColor(Color.parseColor("#FFFFFF"));
                        bonusPetitAuBout = -10;
                        break;

                    case 2: // Aucune équipe n'a le petit au bout
                        EquipePetitAuBout = getResources().getString(R.string.ChoixAucune);
                        btnPetitAuBout.setBackgroundResource(R.drawable.button_selector_normal);
                        btnPetitAuBout.setTextColor(Color.parseColor("#000000"));
                        bonusPetitAuBout = 0;
                        break;
                }
                // Calcul des points du preneur
                CalculPointPreneur();
                dialog.dismiss();
            }
        });
        builder.create();
        AlertDialog alert = builder.show();
        // La ligne sous le titre de la boîte de dialogue
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }

        // Changer la couleur du texte sur une boîte de dialogue alerte
        int textViewId = getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = alert.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }
    }

    /**
     * Entry point that ignores the tapped view; the work is in choixTypeChelem.
     */
    public void SelectChelem(View view) {
        choixTypeChelem();
    }

    /**
     * Chelem bonuses are added after the multiplication, so the ratio does not scale them; 400,
     * -200 and 200 map to the three colours and the last item clears it. Example with a Garde: 400
     * adds exactly 400 to pointTemp.
     */
    void choixTypeChelem() {
        final Button btnChelem = findViewById(R.id.btnChelem);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.ChoixChelemTitle)).setItems(R.array.ChoixTypeChelem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Chelem : +400
                        bonusChelem = 400;
                        btnChelem.setBackgroundResource(R.drawable.button_selector_pressed_green);
                        btnChelem.setTextColor(Color.parseColor("#FFFFFF"));
                        break;

                    case 1: // Chelem : -200
                        bonusChelem = -200;
                        btnChelem.setBackgroundResource(R.drawable.button_selector_pressed_red);
                        btnChelem.setTextColor(Color.parseColor("#FFFFFF"));
                        break;

                    case 2: // Chelem : +200
                        bonusChelem = 200;
                        btnChelem.setBackgroundResource(R.drawable.button_selector_pressed_yellow);
                        btnChelem.setTextColor(Color.parseColor("#000000"));
                        break;

                    case 3: // Pas de chelem
                        bonusChelem = 0;
                        btnChelem.setBackgroundResource(R.drawable.button_selector_normal);
                        btnChelem.setTextColor(Color.parseColor("#000000"));
                        break;
                }
                // Calcul des points du preneur
                CalculPointPreneur();
                dialog.dismiss();
            }
        });
        builder.create();
        AlertDialog alert = builder.show();
        // La ligne sous le titre de la boîte de dialogue
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }

        // Changer la couleur du texte sur une boîte de dialogue alerte
        int textViewId = getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = alert.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        }
    }

    /**
     * Reads the CURRENT_PARTIE preference, 0 when unset, and also stores it in the field.
     */
    int getCurrentPartie() {
        SharedPreferences shp = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        this.currentPartie = shp.getInt("CURRENT_PARTIE", 0);
        return currentPartie;
    }

    // Retourne le nombre de joueur de la partie en cours
    private int getNbPlayers() {
        // Same key that onResume reads into nbJoueurs; the misère dialog reads it again on every
        // tap.
        SharedPreferences shp = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        return shp.getInt("CURRENT_NB_PLAYERS", 0);
    }

    /**
     * Constant names must equal the contract button labels with spaces removed, because
     * ContratSelected looks them up with valueOf; renaming a constant or a label breaks that
     * lookup.
     */
    private enum Contrats {
        Petite, Prise, Pousse, Garde, GardeSans, GardeContre;

        /**
         * Maps the stored contract codes 1 to 6, the numbering ContratSelected writes, to
         * constants; any other value gives null.
         */
        public static Contrats fromInteger(int x) {
            switch (x) {
                case 1:
                    return Petite;
                case 2:
                    return Prise;
                case 3:
                    return Pousse;
                case 4:
                    return Garde;
                case 5:
                    return GardeSans;
                case 6:
                    return GardeContre;
            }
            return null;
        }
    }

    /**
     * True when Float.parseFloat accepts the string, which allows decimals and surrounding spaces.
     * "NaN" is accepted too, and Math.round of NaN gives 0, so such a setting becomes 0 rather
     * than the default.
     */
    boolean tryParseFloat(String value) {
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
