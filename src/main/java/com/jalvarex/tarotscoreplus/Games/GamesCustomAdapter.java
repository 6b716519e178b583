/*
 * Shows a list of rounds, one row per Game, with the round number and up to eight player scores.
 * For each row, getView looks up the player ids of the round's partie through the content
 * resolver. It then styles each score cell: red for a negative score, bold for the taker, italic
 * for a called player, and bold italic for a taker who is also called. The player count is read
 * from shared preferences on every call and decides how many cells stay visible. setData replaces
 * the list contents; tapping a row opens AddScore to edit that round, and a long press opens a
 * GamesDialog asking to delete it.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.jalvarex.tarotscoreplus.R;

import java.util.List;

/**
 * Items live in the ArrayAdapter base list, so getItem(position) in getView returns what setData
 * last added.
 */
public class GamesCustomAdapter extends ArrayAdapter<Game> {

    /**
     * Fetched once in the constructor and reused for every row that is not recycled.
     */
    private final LayoutInflater mLayoutInflater;
    private ContentResolver mContentResolver;
    /**
     * The manager of the screen that made this adapter; the long-click dialog is shown on it.
     */
    private final FragmentManager mFragmentManager;

    /**
     * The simple_list_item_2 resource given to super is not what rows use, because getView
     * inflates fragment_score_list itself and never calls the base getView.
     */
    public GamesCustomAdapter(Context context, FragmentManager fragmentManager) {
        super(context, android.R.layout.simple_list_item_2);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Rows are recycled, so each score cell is reset to the plain look below before its
        // styles (red background, bold or italic typeface) are set.
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.fragment_score_list, parent, false);

        View row = convertView;

        // Read on each call, so a changed player count shows on the next redraw; it is 0 when
        // nothing is stored (see getNbPlayers).
        int nbPlayers = getNbPlayers ();

        Game game = getItem(position);

        // Kept final because the click and long-click listeners set below read it after getView
        // has returned.
        final int tourForEdit = game.getTour();

        final int recordId = game.getId();
        int partieNumber = game.getPartie();
        int playerPrenId = game.getPreneurId();

        // Called-player ids stay 0 unless there are enough players: appele1 is read only above 4
        // players and appele2 only above 6, so with 5 or 6 players only the first is read and with
        // 7 or 8 both are.
        int playerAppel1Id = 0;
        if (nbPlayers > 4) {
            playerAppel1Id = game.getJoueurAppele1Id();
        }

        int playerAppel2Id = 0;
        if (nbPlayers > 6) {
            playerAppel2Id = game.getJoueurAppele2Id();
        }

        // All eight scores are read whatever the player count; the cells beyond nbPlayers are
        // hidden further down.
        int player1Score = game.getJoueur1Score();
        int player2Score = game.getJoueur2Score();
        int player3Score = game.getJoueur3Score();
        int player4Score = game.getJoueur4Score();
        int player5Score = game.getJoueur5Score();
        int player6Score = game.getJoueur6Score();
        int player7Score = game.getJoueur7Score();
        int player8Score = game.getJoueur8Score();

        // Get the resources from each of the views
        TextView scoreTour = row.findViewById(R.id.score_tour);
        TextView scorePlayer1 = row.findViewById(R.id.score_player1);
        TextView scorePlayer2 = row.findViewById(R.id.score_player2);
        TextView scorePlayer3 = row.findViewById(R.id.score_player3);
        TextView scorePlayer4 = row.findViewById(R.id.score_player4);
        TextView scorePlayer5 = row.findViewById(R.id.score_player5);
        TextView scorePlayer6 = row.findViewById(R.id.score_player6);
        TextView scorePlayer7 = row.findViewById(R.id.score_player7);
        TextView scorePlayer8 = row.findViewById(R.id.score_player8);

        // Insert the TOUR
        scoreTour.setText(String.valueOf(game.getTour()));

        for (TextView scorePlayer : new TextView[]{scorePlayer1, scorePlayer2, scorePlayer3, scorePlayer4,
                scorePlayer5, scorePlayer6, scorePlayer7, scorePlayer8}) {
            scorePlayer.setBackgroundResource(0);
            // The round cell never gets red styling, so its text colors serve as the default color
            // for the score cells.
            scorePlayer.setTextColor(scoreTour.getTextColors());
            scorePlayer.setTypeface(null, Typeface.NORMAL);
        }

        int playerId1 = 0;
        int playerId2 = 0;
        int playerId3 = 0;
        int playerId4 = 0;
        int playerId5 = 0;
        int playerId6 = 0;
        int playerId7 = 0;
        int playerId8 = 0;

        // Selects the parties row whose parties_nb equals this round's partie number; for example,
        // partie 3 gives parties_nb=3. The query runs once for every row that is bound.
        String selPartieNumber = "parties_nb" + "=" + String.valueOf(partieNumber);
        mContentResolver = getContext().getContentResolver();
        Cursor cursorPartie = getContext().getContentResolver().query(PartiesContract.URI_TABLE, null, selPartieNumber, null, null);

        if (cursorPartie != null) {
            if (cursorPartie.moveToFirst()) {
                // If several rows match, the ids from the last one are kept; if none match or the
                // cursor is null, every playerId stays 0.
                do {
                    playerId1 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur1_id"));
                    playerId2 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur2_id"));
                    playerId3 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur3_id"));
                    playerId4 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur4_id"));
                    playerId5 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur5_id"));
                    playerId6 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur6_id"));
                    playerId7 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur7_id"));
                    playerId8 = cursorPartie.getInt(cursorPartie.getColumnIndex("parties_joueur8_id"));
                } while (cursorPartie.moveToNext());
            }
            cursorPartie.close();
        }

        // Negative scores get a red background and text; zero and positive scores keep the plain
        // look.
        if (player1Score < 0) {
            scorePlayer1.setBackgroundResource(R.color.md_red_100);
            scorePlayer1.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer1.setText(String.valueOf(player1Score));
        // At most one of the three typeface tests applies, because they exclude each other: taker
        // and not called gives BOLD, taker and called gives BOLD_ITALIC, called and not taker
        // gives ITALIC. For example, with taker id 12 and appele1 id 12, player 1 with id 12 gets
        // BOLD_ITALIC. Here & and | on booleans evaluate both sides, and == binds tighter, so the
        // result equals that of && and ||.
        if ((playerId1 == playerPrenId) & (playerId1 != playerAppel1Id) & (playerId1 != playerAppel2Id)) {
            scorePlayer1.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId1 == playerPrenId) &
                (playerId1 == playerAppel1Id | playerId1 == playerAppel2Id)) {
            scorePlayer1.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId1 == playerAppel1Id | playerId1 == playerAppel2Id) &
                ((playerId1 != playerPrenId))) {
            scorePlayer1.setTypeface(null, Typeface.ITALIC);
        }

        // Players 2 to 8 repeat player 1's color and typeface rules against their own score and
        // id.
        if (player2Score < 0) {
            scorePlayer2.setBackgroundResource(R.color.md_red_100);
            scorePlayer2.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer2.setText(String.valueOf(player2Score));
        if ((playerId2 == playerPrenId) &
                (playerId2 != playerAppel1Id) &
                (playerId2 != playerAppel2Id)) {
            scorePlayer2.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId2 == playerPrenId) &
                (playerId2 == playerAppel1Id | playerId2 == playerAppel2Id)) {
            scorePlayer2.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId2 != playerPrenId) &
                (playerId2 == playerAppel1Id | playerId2 == playerAppel2Id)) {
            scorePlayer2.setTypeface(null, Typeface.ITALIC);
        }

        if (player3Score < 0) {
            scorePlayer3.setBackgroundResource(R.color.md_red_100);
            scorePlayer3.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer3.setText(String.valueOf(player3Score));
        if ((playerId3 == playerPrenId) &
                (playerId3 != playerAppel1Id) &
                (playerId3 != playerAppel2Id)) {
            scorePlayer3.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId3 == playerPrenId) &
                (playerId3 == playerAppel1Id | playerId3 == playerAppel2Id)) {
            scorePlayer3.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId3 == playerAppel2Id | playerId3 == playerAppel1Id) &
                (playerId3 != playerPrenId)) {
            scorePlayer3.setTypeface(null, Typeface.ITALIC);
        }

        if (player4Score < 0) {
            scorePlayer4.setBackgroundResource(R.color.md_red_100);
            scorePlayer4.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer4.setText(String.valueOf(player4Score));
        if ((playerId4 == playerPrenId) &
                (playerId4 != playerAppel1Id) &
                (playerId4 != playerAppel2Id)) {
            scorePlayer4.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId4 == playerPrenId) &
                (playerId4 == playerAppel1Id | playerId4 == playerAppel2Id)) {
            scorePlayer4.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId4 == playerAppel2Id | playerId4 == playerAppel1Id) &
                (playerId4 != playerPrenId)) {
            scorePlayer4.setTypeface(null, Typeface.ITALIC);
        }

        if (player5Score < 0) {
            scorePlayer5.setBackgroundResource(R.color.md_red_100);
            scorePlayer5.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer5.setText(String.valueOf(player5Score));
        if ((playerId5 == playerPrenId) &
                (playerId5 != playerAppel1Id) &
                (playerId5 != playerAppel2Id)) {
            scorePlayer5.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId5 == playerPrenId) &
                (playerId5 == playerAppel1Id | playerId5 == playerAppel2Id)) {
            scorePlayer5.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId5 == playerAppel2Id | playerId5 == playerAppel1Id) &
                (playerId5 != playerPrenId)) {
            scorePlayer5.setTypeface(null, Typeface.ITALIC);
        }

        if (player6Score < 0) {
            scorePlayer6.setBackgroundResource(R.color.md_red_100);
            scorePlayer6.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer6.setText(String.valueOf(player6Score));
        if ((playerId6 == playerPrenId) &
                (playerId6 != playerAppel1Id) &
                (playerId6 != playerAppel2Id)) {
            scorePlayer6.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId6 == playerPrenId) &
                (playerId6 == playerAppel1Id | playerId6 == playerAppel2Id)) {
            scorePlayer6.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId6 == playerAppel2Id | playerId6 == playerAppel1Id) &
                (playerId6 != playerPrenId)) {
            scorePlayer6.setTypeface(null, Typeface.ITALIC);
        }

        if (player7Score < 0) {
            scorePlayer7.setBackgroundResource(R.color.md_red_100);
            scorePlayer7.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer7.setText(String.valueOf(player7Score));
        if ((playerId7 == playerPrenId) &
                (playerId7 != playerAppel1Id) &
                (playerId7 != playerAppel2Id)) {
            scorePlayer7.setTypeface(null, Typeface.BOLD);
        }
        if ((playerId7 == playerPrenId) &
                (playerId7 == playerAppel1Id | playerId7 == playerAppel2Id)) {
            scorePlayer7.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId7 == playerAppel2Id | playerId7 == playerAppel1Id) &
                (playerId7 != playerPrenId)) {
            scorePlayer7.setTypeface(null, Typeface.ITALIC);
        }

        if (player8Score < 0) {
            scorePlayer8.setBackgroundResource(R.color.md_red_100);
            scorePlayer8.setTextColor(row.getResources().getColor(R.color.md_red_900));
        }
        scorePlayer8.setText(String.valueOf(player8Score));
        if ((playerId8 == playerPrenId) &
                (playerId8 != playerAppel1Id) &
                (playerId8 != playerAppel2Id)) {
            scorePlayer8.setTypeface(null, Typeface.BOLD);
        }
        // BOLD_ITALIC: the taker is also one of the called players
        if ((playerId8 == playerPrenId) &
                (playerId8 == playerAppel1Id | playerId8 == playerAppel2Id)) {
            scorePlayer8.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        if ((playerId8 == playerAppel2Id | playerId8 == playerAppel1Id) &
                (playerId8 != playerPrenId)) {
            scorePlayer8.setTypeface(null, Typeface.ITALIC);
        }

        // Hide unused Views
        for (int playerView = 8; playerView > nbPlayers; playerView--) {
            switch (playerView) {
                case 4:
                    scorePlayer4.setVisibility(View.GONE);
                case 5:
                    scorePlayer5.setVisibility(View.GONE);
                case 6:
                    scorePlayer6.setVisibility(View.GONE);
                case 7:
                    scorePlayer7.setVisibility(View.GONE);
                case 8:
                    scorePlayer8.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // The listeners are set again on every bind and replace those of the item a recycled row
        // showed before, so they always use this position's tour and record id.
        LinearLayout gamelist = row.findViewById(R.id.gamelist);
        gamelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editTourIntent = new Intent(v.getContext(), AddScore.class);
                editTourIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The round number is passed, not the database record id, as an int extra under
                // EDIT_TOUR; CLEAR_TOP closes activities above an existing AddScore in the task.
                editTourIntent.putExtra("EDIT_TOUR", tourForEdit);
                v.getContext().startActivity(editTourIntent);
            }
        });
        gamelist.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GamesDialog popUpDialog = new GamesDialog();
                Bundle args = new Bundle();
                // These keys are the ones GamesDialog reads in its DELETE_RECORD branch; the tour
                // goes as a String because it is put straight into the message text.
                args.putString(GamesDialog.DIALOG_TYPE, GamesDialog.DELETE_RECORD);
                args.putInt("_id", recordId);
                args.putString("games_tour", String.valueOf(tourForEdit));
                popUpDialog.setArguments(args);
                popUpDialog.show(mFragmentManager, "delete-record");
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        // Return the row View
        return row;
    }

    /**
     * Reads CURRENT_NB_PLAYERS from the private PREFERENCE file and defaults to 0 when absent;
     * with 0, the hiding loop in getView hides cells 4 to 8.
     */
    private int getNbPlayers() {
        SharedPreferences sharedPreferences =
                this.getContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        return sharedPreferences.getInt("CURRENT_NB_PLAYERS", 0);
    }

    /**
     * Replaces the whole list by clearing it and then adding each Game in order; null leaves the
     * adapter empty. By default ArrayAdapter notifies its observers on each clear and add.
     */
    public void setData(List<Game> records) {
        clear();

        if (records != null) {
            for (Game game : records) {
                add(game);
            }
        }
    }
}
