/*
 * Shows the running score table for the current partie, lists its games, and exposes a menu for
 * rounds, dead players, a departed player, rules help and spreadsheet export. onCreate reads the
 * partie row and every game row through the ContentResolver to build names, ids and cumulative
 * totals. onCreateView paints those totals into fixed score slots. The list itself is filled
 * separately by a loader that pushes games into GamesCustomAdapter. The player count, partie
 * number, dead count and departed player live in the "PREFERENCE" SharedPreferences, and several
 * handlers read and write them. The menu handlers also update the parties table, so the stored
 * state and the visible menu items must be changed together.
 */
package com.jalvarex.tarotscoreplus.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jalvarex.tarotscoreplus.Games.AddScore;
import com.jalvarex.tarotscoreplus.Games.Game;
import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.GamesCustomAdapter;
import com.jalvarex.tarotscoreplus.Games.GamesListLoader;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * ListFragment whose list rows come from the Game loader, while the score header above the list is
 * built once from cursors queried in onCreate; the header totals are a snapshot and are not
 * recomputed when the loader delivers new games.
 */
public class GamesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Game>> {

    /**
     * Name TextViews of the header, indexed 0..7 for players 1..8; unlike joueurNames this array
     * has no duplicated slot 0, so textViews[i] pairs with joueurNames[i + 1].
     */
    private TextView[] textViews;
    /**
     * Player names indexed 1..8; slot 0 repeats player 1 so that array indexes match player
     * numbers in the loops that run from 1 to the player count.
     */
    private String[] joueurNames;
    /**
     * Player ids laid out the same way as joueurNames, with slot 0 repeating player 1.
     */
    private int[] joueurIds;
    /**
     * permanentDeads holds the departed player's name, or "-1" when nobody has left; addDeadName
     * is the name picked in the departure dialog before OK confirms it.
     */
    private String joueur1Name, joueur2Name, joueur3Name, joueur4Name, joueur5Name, joueur6Name, joueur7Name, joueur8Name, permanentDeads,addDeadName;
    /**
     * nbJoueurs comes from the partie row, while getNbPlayers() reads the count from preferences;
     * the menu logic mixes both, so they are expected to agree.
     */
    private int joueur1Id, joueur2Id, joueur3Id, joueur4Id, joueur5Id, joueur6Id, joueur7Id, joueur8Id, nbJoueurs;
    /**
     * The dead-player ids start at -1 and are overwritten row by row in onCreate, so they end up
     * holding the values of the last game row read; nbJoueursReels is the player count minus the
     * dead count.
     */
    private int deadPlayer1Id = -1, deadPlayer2Id = -1, deadPlayer3Id = -1, deadPlayer4Id = -1, deadPlayer5Id = -1,nbDeadPlayers,nbJoueursReels;
    private static final int deadPlayer1Button = -1, deadPlayer2Button = -1, deadPlayer3Button = -1, deadPlayer4Button = -1, deadPlayer5Button = -1;
    private Button btnOK;
    private Menu myMenu;
    private Dialog addPlayer;
    private View myFragmentView;
    /**
     * Request code handed to requestPermissions so the permission result can be matched to this
     * request.
     */
    private static final int STORAGE_PERMISSION_CODE = 100;
    private static final String TAG = "PERMISSION_TAG";
    /**
     * Gate for the OK button of the departure dialog: false until a player button is tapped, and
     * reset to false in onResume.
     */
    private boolean btnOKEnabled;
    /**
     * True while a player is marked as having left the partie; drives the greyed name slot and the
     * "bring back" title of the remove-player menu item.
     */
    private boolean isPermanentDeads =false;

    private GamesCustomAdapter mAdapter;

    /**
     * Fixed id so initLoader reconnects to the same GamesListLoader across configuration changes
     * instead of creating a new one.
     */
    private static final int LOADER_ID = 1;

    private ContentResolver mContentResolver;

    private int currentPartie;
    /**
     * Cumulative totals laid out like joueurNames, slot 0 repeating player 1; read by
     * exportToExcel for the "Score Total" row.
     */
    private int[] joueurScores;
    private int joueur1Score = 0, joueur2Score = 0, joueur3Score = 0, joueur4Score = 0, joueur5Score = 0,
            joueur6Score = 0, joueur7Score = 0, joueur8Score = 0;

    /**
     * Loads all state the header needs before onCreateView runs: partie number, departed player,
     * tutorial and keep-awake settings, player names and ids from the partie row, and totals
     * summed over every game row of the partie.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also stores the value in currentPartie as a side effect; onActivityCreated later
        // replaces it with the value held by MainActivity.
        currentPartie = getCurrentPartie();
        SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        // With the "-1" default, a partie where nobody has left yields "-1", which the check
        // further down treats as "no departed player".
        permanentDeads = prefs.getString("PERMANENT_DEADS", "-1");

        //Pour le Tutoriel
        if (prefs.getInt("FIRSTSTART_TIPS2", 1)==0) {
            final Dialog alert = new Dialog(getActivity());
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.dialog_tips);
            alert.show();
            final TextView tvTitle = (TextView)alert.findViewById(R.id.tvTipsTitle);
            final TextView tvText = (TextView)alert.findViewById(R.id.tvTipsText);

            final Button button = (Button)alert.findViewById(R.id.btnTipsOk);

            tvTitle.setText("Tutorial");
            tvText.setText("Saisissez votre premier score en cliquant sur le bouton + en haut à droite");

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Preferences are fetched again inside the click handler because the listener
                    // runs later, after onCreate has returned.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();

                    editor.putInt("FIRSTSTART_TIPS2", 1);
                    editor.apply();

                    alert.dismiss();

                }
            });
        }
        //Pour le mode WakeOn
        int wakeUp = prefs.getInt("SCREEN_WAKEUP", 0);
        // Keep-screen-on is added to the host activity's window, so it applies to the whole
        // activity and not only to this fragment.
        if (wakeUp==1) {
              getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //Pour le mode Permanent Deads
        if (permanentDeads == null || !permanentDeads.equals("-1")) {
            isPermanentDeads = true;
        }

        // The selection string concatenates the partie number directly; currentPartie is an int so
        // only digits reach the query.
        String selection = "parties_nb=" + String.valueOf(currentPartie);

        mContentResolver = getActivity().getContentResolver();

        Cursor vCurs = getActivity().getContentResolver().query(PartiesContract.URI_TABLE, null, selection, null, null);

        // A partie number is expected to match one row; if several match, the loop leaves the
        // values of the last one in the fields.
        if (vCurs != null && vCurs.moveToFirst()) {
            do {
                //Noms des joueurs
                joueur1Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur1_name"));
                joueur2Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur2_name"));
                joueur3Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur3_name"));
                joueur4Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur4_name"));
                joueur5Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur5_name"));
                joueur6Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur6_name"));
                joueur7Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur7_name"));
                joueur8Name = vCurs.getString(vCurs.getColumnIndex("parties_joueur8_name"));

                //Ids des joueurs
                joueur1Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur1_id"));
                joueur2Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur2_id"));
                joueur3Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur3_id"));
                joueur4Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur4_id"));
                joueur5Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur5_id"));
                joueur6Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur6_id"));
                joueur7Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur7_id"));
                joueur8Id = vCurs.getInt(vCurs.getColumnIndex("parties_joueur8_id"));

                //Nombre de joueurs morts
                nbDeadPlayers = vCurs.getInt(vCurs.getColumnIndex("parties_nb_joueurs_morts"));

                //Nombre de joueurs dans la partie
                nbJoueurs = vCurs.getInt(vCurs.getColumnIndex("parties_nb_joueurs"));
            } while (vCurs.moveToNext());
        }
        if (vCurs != null) {
            vCurs.close();
        }

        // Uses the preference count rather than the nbJoueurs just read from the row; for example
        // 6 players with 1 dead gives 5 real players.
        nbJoueursReels = getNbPlayers()-nbDeadPlayers;

        // Slot 0 is a duplicate of player 1 so that joueurNames[1] is player 1 and joueurNames[8]
        // is player 8.
        joueurNames = new String[]{joueur1Name, joueur1Name, joueur2Name, joueur3Name, joueur4Name, joueur5Name, joueur6Name, joueur7Name, joueur8Name};
        joueurIds = new int[]{joueur1Id, joueur1Id, joueur2Id, joueur3Id, joueur4Id, joueur5Id, joueur6Id, joueur7Id, joueur8Id};

        //Calcul des scores de tous les joueurs par ajouts successifs
        String selectionGames = "games_partie=" + String.valueOf(currentPartie);

        Cursor gCurs = getActivity().getContentResolver().query(GamesContract.URI_TABLE, null, selectionGames, null, null);

        if (gCurs != null && gCurs.moveToFirst()) {
            do {
                joueur1Score = joueur1Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur1_score")));
                joueur2Score = joueur2Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur2_score")));
                joueur3Score = joueur3Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur3_score")));
                joueur4Score = joueur4Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur4_score")));
                joueur5Score = joueur5Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur5_score")));
                joueur6Score = joueur6Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur6_score")));
                joueur7Score = joueur7Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur7_score")));
                joueur8Score = joueur8Score + (gCurs.getInt(gCurs.getColumnIndex("games_joueur8_score")));

                // These five ids are reassigned on every row, so after the loop they hold the
                // dead-player ids of whichever game row came last.
                deadPlayer1Id = gCurs.getInt(gCurs.getColumnIndex("games_mort1_id"));
                deadPlayer2Id = gCurs.getInt(gCurs.getColumnIndex("games_mort2_id"));
                deadPlayer3Id = gCurs.getInt(gCurs.getColumnIndex("games_mort3_id"));
                deadPlayer4Id = gCurs.getInt(gCurs.getColumnIndex("games_mort4_id"));
                deadPlayer5Id = gCurs.getInt(gCurs.getColumnIndex("games_mort5_id"));

            } while (gCurs.moveToNext());
        }
        gCurs.close();
        // Built after the summing loop so the array holds final totals; later changes to the int
        // fields are not reflected here.
        joueurScores = new int[]{joueur1Score, joueur1Score, joueur2Score, joueur3Score, joueur4Score, joueur5Score, joueur6Score, joueur7Score, joueur8Score};

    }

    /**
     * Each return to the foreground disables the departure OK gate, closes a leftover add-player
     * dialog and redraws the header.
     */
    public void onResume() {
        super.onResume();

        btnOKEnabled = false;
        if (addPlayer != null)
            addPlayer.dismiss();

        // Relies on onCreateView having already assigned myFragmentView.
        myFragmentView.invalidate();

        // Set title for current fragment
        getActivity().setTitle(getString(R.string.title_current_party));
    }

    /**
     * Resets the activity title when the fragment is shown or hidden, since another fragment may
     * have changed it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Set title for current fragment
        getActivity().setTitle(getString(R.string.title_current_party));
    }

    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * Inflates the header, writes each active player's name and total into the matching slot,
     * colours totals by sign, greys the departed player's name and hides unused slots.
     */
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Preference player count; it bounds every loop below, so a value of 0 leaves all slots
        // unfilled but still visible except 4 to 8 are hidden by the last loop.
        int nbPlayers = getNbPlayers();

        myFragmentView = inflater.inflate(R.layout.fragment_game_score, container, false);

        TextView scoreName1 = (TextView) myFragmentView.findViewById(R.id.score_name1);
        TextView scoreName2 = (TextView) myFragmentView.findViewById(R.id.score_name2);
        TextView scoreName3 = (TextView) myFragmentView.findViewById(R.id.score_name3);
        TextView scoreName4 = (TextView) myFragmentView.findViewById(R.id.score_name4);
        TextView scoreName5 = (TextView) myFragmentView.findViewById(R.id.score_name5);
        TextView scoreName6 = (TextView) myFragmentView.findViewById(R.id.score_name6);
        TextView scoreName7 = (TextView) myFragmentView.findViewById(R.id.score_name7);
        TextView scoreName8 = (TextView) myFragmentView.findViewById(R.id.score_name8);

        TextView scoreTextView1 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur1);
        TextView scoreTextView2 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur2);
        TextView scoreTextView3 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur3);
        TextView scoreTextView4 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur4);
        TextView scoreTextView5 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur5);
        TextView scoreTextView6 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur6);
        TextView scoreTextView7 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur7);
        TextView scoreTextView8 = (TextView) myFragmentView.findViewById(R.id.totalScore_joueur8);
        

        // Only name views are kept; the score views stay local because nothing outside this method
        // touches them after drawing.
        textViews = new TextView[]{scoreName1, scoreName2, scoreName3, scoreName4, scoreName5, scoreName6, scoreName7, scoreName8};

        // Each total is coloured by sign: 15 gets the dark green background, -20 the red one, 0
        // the grey one.
        for (int i = 1; i <= nbPlayers; i++) {
            switch (i) {
                case 1:
                if (joueur1Score > 0)
                        scoreTextView1.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur1Score < 0)
                        scoreTextView1.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView1.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView1.setText(String.valueOf(joueur1Score));
                    scoreName1.setText(joueur1Name);
                    break;
                case 2:
                    if (joueur2Score > 0)
                        scoreTextView2.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur2Score < 0)
                        scoreTextView2.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView2.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView2.setText(String.valueOf(joueur2Score));
                    scoreName2.setText(joueur2Name);
                    break;
                case 3:
                    if (joueur3Score > 0)
                        scoreTextView3.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur3Score < 0)
                        scoreTextView3.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView3.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView3.setText(String.valueOf(joueur3Score));
                    scoreName3.setText(joueur3Name);
                    break;
                case 4:
                    if (joueur4Score > 0)
                        scoreTextView4.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur4Score < 0)
                        scoreTextView4.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView4.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView4.setText(String.valueOf(joueur4Score));
                    scoreName4.setText(joueur4Name);
                    break;
                case 5:
                    if (joueur5Score > 0)
                        scoreTextView5.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur5Score < 0)
                        scoreTextView5.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView5.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView5.setText(String.valueOf(joueur5Score));
                    scoreName5.setText(joueur5Name);
                    break;
                case 6:
                    if (joueur6Score > 0)
                        scoreTextView6.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur6Score < 0)
                        scoreTextView6.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView6.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView6.setText(String.valueOf(joueur6Score));
                    scoreName6.setText(joueur6Name);
                    break;
                case 7:
                    if (joueur7Score > 0)
                        scoreTextView7.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur7Score < 0)
                        scoreTextView7.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView7.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView7.setText(String.valueOf(joueur7Score));
                    scoreName7.setText(joueur7Name);
                    break;
                case 8:
                    if (joueur8Score > 0)
                        scoreTextView8.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                    else if (joueur8Score < 0)
                        scoreTextView8.setBackgroundResource(R.color.md_red_900);
                    else
                        scoreTextView8.setBackgroundResource(R.color.md_grey_500);
                    scoreTextView8.setText(String.valueOf(joueur8Score));
                    scoreName8.setText(joueur8Name);
                    break;
            }
        }
        //Vérification si le joueur est mort à l'issue d'une partie précédente
        for (int i = 0; i < nbPlayers;i++) {
            if (isPermanentDeads) {
                if (textViews[i].getText().toString().equals(permanentDeads)) {
                    textViews[i].setBackgroundResource(R.color.md_grey_700);
                } else {
                    textViews[i].setBackgroundResource(R.color.nliveo_green_colorPrimary);
                }
            }
        }
        //Si certains joueurs n'ont pas été utilisés pour la partie, masquer les boutons correspondants dans l'interface
        for (int i = 8; i>nbPlayers;i--){
            switch (i){
                case 4:
                    scoreTextView4.setVisibility(View.GONE);
                    scoreName4.setVisibility(View.GONE);
                case 5:
                    scoreTextView5.setVisibility(View.GONE);
                    scoreName5.setVisibility(View.GONE);
                case 6:
                    scoreTextView6.setVisibility(View.GONE);
                    scoreName6.setVisibility(View.GONE);
                case 7:
                    scoreTextView7.setVisibility(View.GONE);
                    scoreName7.setVisibility(View.GONE);
                case 8:
                    scoreTextView8.setVisibility(View.GONE);
                    scoreName8.setVisibility(View.GONE);
                break;
            }
        }

        return myFragmentView;
    }

    /**
     * Runs after onCreate and onCreateView, so the adapter and loader are set up once the header
     * already exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        mContentResolver=getActivity().getContentResolver();

        mAdapter = new GamesCustomAdapter(getActivity(), getChildFragmentManager());
        setListAdapter(mAdapter);

        // Takes the partie number from MainActivity, replacing the one read from preferences in
        // onCreate; the loader below uses this value.
        currentPartie=((MainActivity)getActivity()).getCurrentPartie();
        // Reuses an existing loader with LOADER_ID if one survives, otherwise onCreateLoader
        // builds a new one.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * Builds a loader scoped to currentPartie, so the list only contains games of the partie shown
     * in the header.
     */
    @Override
    public Loader<List<Game>> onCreateLoader(int i, Bundle bundle) {
        mContentResolver=getActivity().getContentResolver();
        return new GamesListLoader(getActivity(), mContentResolver, currentPartie);
    }

    /**
     * Hands the loaded games to the adapter, which refreshes the list rows.
     */
    @Override
    public void onLoadFinished(Loader<List<Game>> loader, List<Game> games) {
                mAdapter.setData(games);
    }

    @Override
    public void onLoaderReset(Loader<List<Game>> loader) {
        // clear the data in the adapter.
        mAdapter.setData(null);
    }

    /**
     * Builds the menu and sets each item's visibility and title from the dead count, real player
     * count, total players and departed state. Example: 5 players with 2 dead leaves 3 in play, so
     * "add dead" is hidden and "remove player" is hidden because nbJoueursReels is below 4.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Ajout du Menu
        myMenu = menu;
        inflater.inflate(R.menu.menu_games, myMenu);

        myMenu.findItem(R.id.add_Games).setVisible(true);
        myMenu.findItem(R.id.XLS).setVisible(true);
        // Removing a player requires at least 4 in play so that 3 remain afterwards.
        if (nbJoueursReels<4)
            myMenu.findItem(R.id.delPlayerToGame).setVisible(false);
        else
            myMenu.findItem(R.id.delPlayerToGame).setVisible(true);

        // Eight is the largest table size the header supports, so adding is hidden at that count.
        if (getNbPlayers()==8)
            myMenu.findItem(R.id.addPlayerToGame).setVisible(false);
        // In departed-player mode the same item becomes "bring back" and shows the stored name.
        if (isPermanentDeads)
            myMenu.findItem(R.id.delPlayerToGame).setTitle("Faire revenir le joueur "+permanentDeads);

        if (nbDeadPlayers>0) {
            myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort de plus");

            if (nbDeadPlayers==1) {
                myMenu.findItem(R.id.del_Dead).setTitle("Ne plus jouer avec un mort");
            } else {
                myMenu.findItem(R.id.del_Dead).setTitle("jouer avec un mort de moins");
            }
            myMenu.findItem(R.id.del_Dead).setVisible(true);
        } else {
            myMenu.findItem(R.id.del_Dead).setVisible(false);
        }
        // The cap of 8 is overridden just below whenever only 3 players are left in play.
        if (nbDeadPlayers<8) {
            myMenu.findItem(R.id.add_Dead).setVisible(true);
        } else {
            myMenu.findItem(R.id.add_Dead).setVisible(false);
        }

        if (nbDeadPlayers==0) {
            myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort");
        }
        // Uses the row count nbJoueurs; e.g. 4 players with 1 dead leaves 3, which hides the
        // add-dead item.
        if ((nbJoueurs-nbDeadPlayers)==3) {
            myMenu.findItem(R.id.add_Dead).setVisible(false);
        }
    }


    /**
     * Dispatches every menu action; state changes here are written both to the parties table and
     * to preferences, and menu items are updated in place through myMenu.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        //******************************************************************************************
        //Gestion du menu
        //******************************************************************************************
        ContentResolver contentResolver= getActivity().getContentResolver();
        ContentValues contentValues=new ContentValues();

        switch (item.getItemId()) {
            // CLEAR_TOP brings an existing AddScore instance to the front and closes activities
            // above it instead of stacking another copy.
            case R.id.add_Games:
                Intent intent = new Intent(getActivity(), AddScore.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // Shows the rules card for the number of players actually in play; counts outside 3..8
            // keep the layout's own text.
            case R.id.infos:
                final Dialog infoDialog = new Dialog(getActivity());
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.dialog_tips);
                infoDialog.show();
                final TextView tvTitle = (TextView) infoDialog.findViewById(R.id.tvTipsTitle);
                String titreDialog= "Règles spécifiques au Tarot à "+ nbJoueursReels;
                tvTitle.setText(titreDialog);
                TextView tvText = (TextView) infoDialog.findViewById(R.id.tvTipsText);

                if (nbJoueursReels==3)
                    tvText.setText("6 Cartes au chien\n\nPoignée simple : 13 atouts\nPoignée double : 15 atouts\nPoignée triple : 18 atouts\n");
                if (nbJoueursReels==4)
                    tvText.setText("6 Cartes au chien\n\nPoignée simple : 10 atouts\nPoignée double : 13 atouts\nPoignée triple : 15 atouts\n");
                if (nbJoueursReels==5)
                    tvText.setText("3 Cartes au chien\n1 appel au Roi\n\nPoignée simple : 8 atouts\nPoignée double : 10 atouts\nPoignée triple : 13 atouts\n");
                if (nbJoueursReels==6)
                    tvText.setText("6 Cartes au chien\n1 appel au Roi\n\nPoignée simple : 7 atouts\nPoignée double : 9 atouts\nPoignée triple : 11 atouts\n");
                if (nbJoueursReels==7)
                    tvText.setText("1 Carte au chien\n2 appels aux Rois\n\nPoignée simple : 6 atouts\nPoignée double : 8 atouts\nPoignée triple : 10 atouts\n");
                if (nbJoueursReels==8)
                    tvText.setText("3 Carte au chien\n2 appels aux Rois\n\nPoignée simple : 5 atouts\nPoignée double : 7 atouts\nPoignée triple : 9 atouts\n");

                final Button button = (Button) infoDialog.findViewById(R.id.btnTipsOk);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                    }
                });
                break;
            //******************************************************************************************
            case R.id.add_Dead:
                nbDeadPlayers ++;
                // Recomputed here because onCreateOptionsMenu and the info dialog read
                // nbJoueursReels.
                nbJoueursReels = getNbPlayers()-nbDeadPlayers;
                
                contentValues.put("parties_nb_joueurs_morts",nbDeadPlayers);
                String selectionUpdate = "parties_nb = " + currentPartie;
                contentResolver.update(PartiesContract.URI_TABLE,contentValues,selectionUpdate, null);
                getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
                        .putInt("CURRENT_NB_DEAD_PLAYERS", nbDeadPlayers).apply();

                // First dead: remove-dead appears, and with 4 players the table drops to 3 so both
                // removal and further dead are blocked.
                if (nbDeadPlayers==1){
                    myMenu.findItem(R.id.del_Dead).setVisible(true);
                    if ((nbJoueurs-nbDeadPlayers)==3) {
                        myMenu.findItem(R.id.delPlayerToGame).setVisible(false);
                        myMenu.findItem(R.id.add_Dead).setVisible(false);
                    } else {
                        myMenu.findItem(R.id.delPlayerToGame).setVisible(true);
                        myMenu.findItem(R.id.add_Dead).setVisible(true);
                    }
                    myMenu.findItem(R.id.del_Dead).setTitle("Ne plus jouer avec un mort");
                    myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort de plus");
                    Toast.makeText(getActivity(), "Il y a désormais un joueur \"mort\" dans la partie", Toast.LENGTH_SHORT).show();
                } else {
                        myMenu.findItem(R.id.del_Dead).setTitle("jouer avec un mort de moins");
                    // S'il reste 3 joueurs en jeu, ou 4 quand un joueur est parti, plus de mort possible
                    if ((nbJoueurs-nbDeadPlayers)==3 || (isPermanentDeads && (nbJoueurs-nbDeadPlayers)==4)){
                        // With a departed player the remove item is shown so that player can be
                        // brought back; without one it is hidden.
                        if (isPermanentDeads)
                            myMenu.findItem(R.id.delPlayerToGame).setVisible(true);
                        else
                            myMenu.findItem(R.id.delPlayerToGame).setVisible(false);
                        myMenu.findItem(R.id.add_Dead).setVisible(false);
                    } else {
                        myMenu.findItem(R.id.delPlayerToGame).setVisible(true);
                        myMenu.findItem(R.id.add_Dead).setVisible(true);
                        myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort de plus");
                    }
                    Toast.makeText(getActivity(), "Nombre de joueurs morts dans cette partie : " + String.valueOf(nbDeadPlayers), Toast.LENGTH_SHORT).show();
                }

                break;

            //******************************************************************************************
            case R.id.del_Dead:
                nbDeadPlayers --;
                nbJoueursReels = getNbPlayers()-nbDeadPlayers;

                contentValues.put("parties_nb_joueurs_morts",nbDeadPlayers);
                String selectionUpdate2 = "parties_nb = " + currentPartie;
                contentResolver.update(PartiesContract.URI_TABLE,contentValues,selectionUpdate2, null);
                getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
                        .putInt("CURRENT_NB_DEAD_PLAYERS", nbDeadPlayers).apply();

                // More than 3 in play means a player can be removed again.
                if ((nbJoueurs-nbDeadPlayers)>3)
                    myMenu.findItem(R.id.delPlayerToGame).setVisible(true);
                // Title and visibility depend on the new count: 0 hides remove-dead, 1 uses the
                // singular wording, more uses the plural.
                if (nbDeadPlayers==0){
                    myMenu.findItem(R.id.del_Dead).setVisible(false);
                    myMenu.findItem(R.id.add_Dead).setVisible(true);
                    myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort");
                    Toast.makeText(getActivity(), "Il n'y a plus de \"mort\" dans la partie", Toast.LENGTH_SHORT).show();
                } else if (nbDeadPlayers==1) {
                    myMenu.findItem(R.id.del_Dead).setTitle("Ne plus jouer avec un mort");
                    myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort de plus");
                    myMenu.findItem(R.id.del_Dead).setVisible(true);
                    myMenu.findItem(R.id.add_Dead).setVisible(true);
                    Toast.makeText(getActivity(), "Nombre de joueurs morts dans cette partie : " + String.valueOf(nbDeadPlayers), Toast.LENGTH_SHORT).show();
                } else {
                    myMenu.findItem(R.id.del_Dead).setTitle("Jouer avec un mort de moins");
                    myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort de plus");
                    myMenu.findItem(R.id.del_Dead).setVisible(true);
                    myMenu.findItem(R.id.add_Dead).setVisible(true);
                    Toast.makeText(getActivity(), "Nombre de joueurs morts dans cette partie : " + String.valueOf(nbDeadPlayers), Toast.LENGTH_SHORT).show();
                }

                break;
            //******************************************************************************************

            case R.id.addPlayerToGame:
                //Choix d'ajout de joueur ou de mort "définitif"

                addPlayer = new Dialog(getActivity());
                addPlayer.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addPlayer.setContentView(R.layout.dialog_choice_add_players);
                addPlayer.setCanceledOnTouchOutside(true);

                addPlayer.show();

                // Returning true consumes every key, so Back does not close the dialog by itself;
                // on Back release the fragment instead restarts MainActivity and finishes the
                // current activity.
                addPlayer.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override

                    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {

                        //respond to physical back button input here. Code here executes when pressed back.
                        if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        //return false if you want it to close when hitting back.
                        //return true if you don't want it to close.

                        return true;

                    }
                });

                // Touching outside cancels the dialog, and a cancel likewise restarts MainActivity
                // and closes this activity.
                addPlayer.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                break;

            //******************************************************************************************
            case R.id.delPlayerToGame:
                if (isPermanentDeads) {
                    // Title goes back to "remove a player", and adding becomes possible again
                    // below 8 players.
                    myMenu.findItem(R.id.delPlayerToGame).setTitle("Retirer un joueur");

                    if (nbJoueurs<8)
                        myMenu.findItem(R.id.addPlayerToGame).setVisible(true);

                    SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    // The name is read before the preference is reset to "-1" so the toast can
                    // still show who came back.
                    permanentDeads = prefs.getString("PERMANENT_DEADS","-1");
                    Toast.makeText(getActivity(), "Le joueur "+permanentDeads+" est revenu.", Toast.LENGTH_SHORT).show();
                    myMenu.findItem(R.id.add_Dead).setVisible(true);

                    if (nbDeadPlayers == 0) {
                        myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort");
                    } else {
                        myMenu.findItem(R.id.add_Dead).setTitle("Jouer avec un mort de plus");
                    }
                    // Cleared before the recolour loop, so the loop takes the else branch and
                    // paints every active name green.
                    isPermanentDeads = false;

                     SharedPreferences.Editor editor = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();
                     editor.putString("PERMANENT_DEADS","-1");
                     editor.apply();

                    for (int i = 0; i < getNbPlayers();i++) {
                        if (isPermanentDeads) {
                            if (textViews[i].getText().toString().equals(permanentDeads)) {
                                textViews[i].setBackgroundResource(R.color.md_grey_700);
                            } else {
                                textViews[i].setBackgroundResource(R.color.nliveo_green_colorPrimary);
                            }
                        } else {
                            textViews[i].setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        }
                    }

                } else {
                    //***** Initialisations *******************************************************************
                    joueurNames = new String[]{joueur1Name, joueur1Name, joueur2Name, joueur3Name, joueur4Name, joueur5Name, joueur6Name, joueur7Name, joueur8Name};
                    joueurIds = new int[]{joueur1Id, joueur1Id, joueur2Id, joueur3Id, joueur4Id, joueur5Id, joueur6Id, joueur7Id, joueur8Id};

                    // Local count from preferences; inside this branch it hides the nbJoueurs
                    // field, including in the OK handler.
                    final int nbJoueurs = getNbPlayers();

                    final Dialog alert = new Dialog(getActivity());

                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alert.setContentView(R.layout.dialog_choice_dead_players2);

                    // Cancelling only closes the dialog; no state is changed.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {}
                    });

                    btnOK = (Button) alert.findViewById(R.id.btnDeadOk);

                    final Button Joueur1, Joueur2, Joueur3, Joueur4, Joueur5, Joueur6, Joueur7, Joueur8;

                    final Button[] deadPlayers;
                    Joueur1 = (Button) alert.findViewById(R.id.btnJoueur1Mort);
                    Joueur2 = (Button) alert.findViewById(R.id.btnJoueur2Mort);
                    Joueur3 = (Button) alert.findViewById(R.id.btnJoueur3Mort);
                    Joueur4 = (Button) alert.findViewById(R.id.btnJoueur4Mort);
                    Joueur5 = (Button) alert.findViewById(R.id.btnJoueur5Mort);
                    Joueur6 = (Button) alert.findViewById(R.id.btnJoueur6Mort);
                    Joueur7 = (Button) alert.findViewById(R.id.btnJoueur7Mort);
                    Joueur8 = (Button) alert.findViewById(R.id.btnJoueur8Mort);

                    // Buttons are indexed 1..8 like joueurNames; slot 0 repeats the first button
                    // so that deadPlayers[i] is player i.
                    deadPlayers = new Button[]{Joueur1, Joueur1, Joueur2, Joueur3, Joueur4, Joueur5, Joueur6, Joueur7, Joueur8};
                    //Si certains joueurs ne sont pas présents, les boutons sont masqués
                    for (int i = 8; i > nbJoueurs; i--) {
                        deadPlayers[i].setVisibility(View.GONE);
                    }

                    for (int i = 1; i <=nbJoueurs; i++){
                        deadPlayers[i].setText(joueurNames[i]);
                    }

                    // OK does nothing until a player button has set btnOKEnabled; then the chosen
                    // name is saved as PERMANENT_DEADS, adding is hidden, the remove item becomes
                    // "bring back", and that player's name slot turns grey.
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (btnOKEnabled) {

                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit();

                                editor.putString("PERMANENT_DEADS",addDeadName);
                                editor.apply();
                                isPermanentDeads = true;
                                Toast.makeText(getActivity(), "Le joueur " + addDeadName + " est parti.", Toast.LENGTH_LONG).show();
                                myMenu.findItem(R.id.addPlayerToGame).setVisible(false);
                                myMenu.findItem(R.id.delPlayerToGame).setTitle("Faire revenir le joueur "+addDeadName);

                                // With 4 in play after dead players, one more departure leaves no
                                // room for another dead, so add-dead is hidden.
                                if ((nbJoueurs - nbDeadPlayers) == 4)
                                    myMenu.findItem(R.id.add_Dead).setVisible(false);

                                // Greys every header slot whose text equals the chosen name, since
                                // the link between dialog button and header slot is made only
                                // through the name.
                                for (int i = 0; i < getNbPlayers(); i++) {
                                    if (textViews[i].getText().toString().equals(addDeadName))
                                        textViews[i].setBackgroundResource(R.color.md_grey_700);
                                }

                                alert.dismiss();
                            }
                        }
                    });

                    // Every player button resets all visible buttons to the normal look, then
                    // highlights itself, records its label as addDeadName and enables OK; only the
                    // last tap counts.
                    Joueur1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur1.getText().toString();
                            Joueur1.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur1.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur2.getText().toString();
                            Joueur2.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur2.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur3.getText().toString();
                            Joueur3.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur3.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur4.getText().toString();
                            Joueur4.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur4.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur5.getText().toString();
                            Joueur5.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur5.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur6.getText().toString();
                            Joueur6.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur6.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur7.getText().toString();
                            Joueur7.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur7.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });
                    Joueur8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 1; i <= getNbPlayers(); i++) {
                                deadPlayers[i].setBackgroundResource(R.drawable.button_selector_normal);
                                deadPlayers[i].setTextColor(Color.parseColor("#000000"));
                            }
                            addDeadName = Joueur8.getText().toString();
                            Joueur8.setBackgroundResource(R.drawable.button_selector_pressed_green);
                            Joueur8.setTextColor(Color.parseColor("#FFFFFF"));
                            btnOK.setTextColor(getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                            btnOKEnabled = true;
                        }
                    });

                    alert.show();
                }
                break;
                //******************************************************************************************
                case R.id.XLS:
                exportToExcel();
                break;
                //******************************************************************************************
        }
        // Returning the superclass result lets the activity and other fragments still see the
        // selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the partie to an HSSF (.xls) file: row 0 holds names, row 1 holds the totals computed
     * in onCreate, and each game goes in row tour + 1. On API 30 and up the file goes to the app's
     * own external Documents folder, below that to the public Documents folder.
     */
    private void exportToExcel() {
        // File name depends only on the partie number, so exporting the same partie again
        // overwrites the earlier file.
        final String fileName = "PartieTarotScorePlus_No" + String.valueOf(currentPartie) + ".xls";

        File sdCard =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

        Log.d("","sdCard.getAbsolutePath : "+sdCard.getAbsolutePath());
        File directory = new File (sdCard.getAbsolutePath());
        Log.d("","directory.getAbsolutePath : "+directory.getAbsolutePath());
        // create the directory
        if (!directory.isDirectory()) {
            Log.d("","création du répertoire car il ,n'existe pas");
            directory.mkdirs();
        } else {
            Log.d("","le répertoire existe");
        }

        //file path
        File file;
        // From API 30 (R) the app-specific external directory is used, which needs no storage
        // permission; checkPermission treats those versions as granted for the same reason.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),fileName);
        } else
            file = new File (directory, fileName);

        try {
            Workbook wb = new HSSFWorkbook();

            final String sheetName = "PartieTarotNo" + String.valueOf(currentPartie);
            Sheet sheet = wb.createSheet(sheetName);

            //Initialisation des deux 1ères cellules
            Row row1 = sheet.createRow(0);
            Row row2 = sheet.createRow(1);

            row1.createCell(0).setCellValue("Joueurs");
            row2.createCell(0).setCellValue("Score Total");

            //Mise à jour du nom de joueurs et des scores
            for (int i = 1; i <= getNbPlayers(); i++) {
                row1.createCell(i).setCellValue(joueurNames[i]);
                // Totals are written as text, not numbers, so the spreadsheet treats them as
                // strings.
                row2.createCell(i).setCellValue(String.valueOf(joueurScores[i]));
            }

            String selectionGames = "games_partie=" + String.valueOf(currentPartie);

            Cursor vCurs = getActivity().getContentResolver().query(GamesContract.URI_TABLE, null, selectionGames, null, null);

            if (vCurs != null && vCurs.moveToFirst()) {
                do {
                    //Création des lignes
                    int tour = vCurs.getInt(vCurs.getColumnIndex("games_tour"));
                    Row row = sheet.createRow(tour+1);

                    // Column 0 holds the tour as a number, while score cells beside it are stored
                    // as text.
                    row.createCell(0).setCellValue(vCurs.getInt(vCurs.getColumnIndex("games_tour")));
                    row.createCell(1).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur1_score"))));
                    row.createCell(2).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur2_score"))));
                    row.createCell(3).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur3_score"))));
                    // Score columns 4 to 8 are written only up to the partie row's player count,
                    // so a 5-player partie fills columns 1 to 5.
                    if (nbJoueurs > 3)
                        row.createCell(4).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur4_score"))));
                    if (nbJoueurs > 4)
                        row.createCell(5).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur5_score"))));
                    if (nbJoueurs > 5)
                        row.createCell(6).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur6_score"))));
                    if (nbJoueurs > 6)
                        row.createCell(7).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur7_score"))));
                    if (nbJoueurs > 7)
                        row.createCell(8).setCellValue(String.valueOf(vCurs.getInt(vCurs.getColumnIndex("games_joueur8_score"))));
                    
                } while (vCurs.moveToNext());
            }
            vCurs.close();
            //Controle de l'accès au stockage externe avant de continuer
            isStoragePermissionGranted(getActivity());

            // Set only after wb.write returns, so any exception leaves it false and the failure
            // toast is shown.
            boolean isExportOK = false;
            // Write the workbook to the file
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                wb.write(os);
                Log.e(TAG, "Writing file" + file);
                isExportOK = true;
            } catch (IOException e) {
                Log.e(TAG, "Error writing Exception: ", e);
            } catch (Exception e) {
                Log.e(TAG, "Failed to save file due to Exception: ", e);
            } finally {
                // The stream is closed in finally so it is released whether or not writing
                // succeeded.
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (isExportOK) {
                try {
                    // The success message reflects where the file went: the full path for the app
                    // directory, or a generic "Documents" message for the public folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String myToast = "Export rélalisé dans le répertoire " + file.getAbsolutePath();
                        Toast toast = Toast.makeText(getActivity(), myToast, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getActivity(), "Export rélalisé dans vos DOCUMENTS", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast toast = Toast.makeText(getActivity(), "Export échouée, autorisez l'accès aux fichiers et relancez", Toast.LENGTH_LONG);
                toast.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the activity for both storage permissions; the answer is delivered to the activity's
     * permission callback with STORAGE_PERMISSION_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }


    /**
     * Returns true on API 30 and up without checking; below that, both read and write access must
     * be granted.
     */
    private boolean checkPermission() {
        // If Android 11 and above
        // Permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        } else {
            int read = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * Logs the check and requests permissions when missing, then returns true in every case, so
     * the result says nothing about the actual grant.
     */
    public  boolean isStoragePermissionGranted(Activity context) {

        Log.d("","Lancement de la méthode isStoragePermissionGranted");

        if (checkPermission()) {
            Log.d("","checkPermission OK");
        } else {
            Log.d("","checkPermission NOK");
            requestPermission(); // Code for permission
        }
            return true;
    }
    /**
     * Player count of the current partie as stored in preferences; 0 when the key is absent, which
     * makes every loop bounded by it do nothing.
     */
    private int getNbPlayers() {
        SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        return prefs.getInt("CURRENT_NB_PLAYERS", 0);
    }

    /**
     * Returns the preference partie number, defaulting to 0, and also stores it in currentPartie.
     */
    private int getCurrentPartie() {
        SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        currentPartie = prefs.getInt("CURRENT_PARTIE", 0);
        return currentPartie;
    }

    /**
     * Empties the adapter when the view goes away so the list does not keep the old games.
     */
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.setData(null);
    }

    /**
     * Drops the view reference so onResume cannot act on a view from a destroyed fragment
     * instance.
     */
    public void onDestroy() {
        super.onDestroy();
        myFragmentView=null;
    }

    /**
     * Closes the add-player dialog if it was ever created; otherwise shows a short toast saying it
     * is null.
     */
    public void CloseDialog(){
        if (addPlayer != null) {
            addPlayer.dismiss();
        }
        else Toast.makeText(getActivity(), "addPlayer is NULL" , Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives other classes access to the add-player dialog; null until the add-player menu item has
     * been used.
     */
    public Dialog getAddPlayer(){
        return addPlayer;
    }
}
