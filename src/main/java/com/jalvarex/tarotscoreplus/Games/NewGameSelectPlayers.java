/*
 * Lets the user pick, one at a time, the players of a new game from a list fragment, shows each
 * pick in a numbered slot, and on validation inserts a new game row through the parties content
 * provider and records it in shared preferences before returning to MainActivity. The selection
 * state lives in static fields, so the activity, its nested fragment and the list callback all
 * read and write the same values, and they persist across activity instances in the process.
 * onCreate must read the intent extras before the fragment is built, because the fragment hides
 * slots based on nbPlayers. A first-run tutorial is spread over onCreateOptionsMenu, onResume and
 * getFromUser, all keyed on firstStartTips1.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.ui.MainActivity;
import com.jalvarex.tarotscoreplus.ui.PlayersChoiceListFragment;

public class NewGameSelectPlayers extends AppCompatActivity implements PlayersChoiceListFragment.ListFragmentItemClickListener {

    /**
     * Number of slots to fill; the default of 8 is replaced by the NB_PLAYERS extra in onCreate,
     * and the fragment uses it to hide unused slot buttons.
     */
    private static int nbPlayers = 8;
    /**
     * 1-based number of the next slot to fill; it runs from 1 to nbPlayers + 1, and reaching
     * nbPlayers + 1 means every slot is filled.
     */
    private static int currentPlayer = 1;
    private static int currentPartie;
    public static int lastPartie;
    /**
     * Player ids received from the list callback for slots 1 to 8, written into the new game row.
     */
    private static int joueur1Id;
    private static int joueur2Id;
    private static int joueur3Id;
    private static int joueur4Id;
    private static int joueur5Id;
    private static int joueur6Id;
    private static int joueur7Id;
    private static int joueur8Id;
    /**
     * Player names for slots 1 to 8; besides being stored in the game row they drive the duplicate
     * check in getFromUser, so they are nulled whenever a selection ends or restarts.
     */
    private static String joueur1Name;
    private static String joueur2Name;
    private static String joueur3Name;
    private static String joueur4Name;
    private static String joueur5Name;
    private static String joueur6Name;
    private static String joueur7Name;
    private static String joueur8Name;
    private static ImageView helpAlwaysCirce;
    private static LinearLayout helpAlways;
    /**
     * Set in onCreateOptionsMenu; getFromUser dereferences it, so a pick can only be handled once
     * the menu exists.
     */
    private static Menu selectPlayersMenu;
    private final String LOG_TAG = NewGameSelectPlayers.class.getSimpleName();
    /**
     * Comes from the NB_DEAD_PLAYERS extra (0 when absent) and is stored unchanged in preferences
     * and in the new game row.
     */
    private int nbDeadPlayers = 0;
    public int partie;
    public Cursor mCursor;
    public ContentResolver mContentResolver;
    public String mFilterText;
    /**
     * True only for a device that has neither finished the tutorial nor started a game; cleared
     * once the last slot is filled.
     */
    private boolean firstStartTips1 = false;
    /**
     * Counts resumes while the tutorial runs, so each resume prompts for the next player number.
     */
    private int firstStartCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // When extras are present, NB_PLAYERS and CURRENT_PLAYER must hold decimal strings, since
        // Integer.parseInt throws on null or non-numeric text; NB_DEAD_PLAYERS is read as an int.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nbPlayers = Integer.parseInt(extras.getString("NB_PLAYERS"));
            currentPlayer = Integer.parseInt(extras.getString("CURRENT_PLAYER"));
            nbDeadPlayers = extras.getInt("NB_DEAD_PLAYERS");
        }
        setContentView(R.layout.activity_new_game);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        SharedPreferences sharedPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        int firstStart = sharedPreference.getInt("FIRSTSTART_TIPS1", 0);
        // This local shadows the static currentPartie; CURRENT_PARTIE is only written on
        // validation, so 0 means no game has ever been started.
        int currentPartie = sharedPreference.getInt("CURRENT_PARTIE", 0);
        if (firstStart == 0 && currentPartie == 0) {
            firstStartTips1 = true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_game, menu);

        // Kept so getFromUser can reveal the reset item after the first pick and the validate item
        // after the last one.
        selectPlayersMenu = menu;
        // Validation stays hidden until every slot is filled, and reset until at least one is.
        selectPlayersMenu.findItem(R.id.Valid_NbPlayers).setVisible(false);
        selectPlayersMenu.findItem(R.id.Reset_SelectedPlayers).setVisible(false);

        // First tutorial step: the help text and both selection panels are hidden so only the add
        // button in the action bar is offered.
        if (firstStartTips1) {
            final Dialog alert = new Dialog(this);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.dialog_tips);
            alert.show();
            TextView tvTitle = (TextView) alert.findViewById(R.id.tvTipsTitle);
            TextView tvText = (TextView) alert.findViewById(R.id.tvTipsText);
            Button btnOk = (Button) alert.findViewById(R.id.btnTipsOk);

            tvTitle.setText("Tutorial");
            tvText.setText("Cliquez sur le + en haut à droite pour ajouter chacun des joueurs");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            LinearLayout linLay1 = (LinearLayout) findViewById(R.id.helpAlways);
            linLay1.setVisibility(View.INVISIBLE);
            LinearLayout linLay2 = (LinearLayout) findViewById(R.id.playerChoiceRight);
            linLay2.setVisibility(View.INVISIBLE);
            LinearLayout linLay3 = (LinearLayout) findViewById(R.id.playerChoiceLeft);
            linLay3.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Valid_NbPlayers) {

            // The new game number is the last _id in ascending order plus one; with no rows (first
            // use, or the database was deleted) the first game gets 1.
            currentPartie = 0;
            // Walks all rows in ascending _id order so the loop ends on the highest id; with ids
            // 1, 2 and 5 it ends at 5 and the new game gets 6.
            Cursor cursor = getContentResolver().query(PartiesContract.URI_TABLE, null, null, null, "_id ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    currentPartie = cursor.getInt(cursor.getColumnIndex("_id"));
                } while (cursor.moveToNext());
            }

            cursor.close();
            currentPartie++;

            // CURRENT_PARTIE, player count and dead count identify the game now in progress; the
            // other keys are reset to their starting values for a fresh game.
            SharedPreferences sharedPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            SharedPreferences.Editor preferenceEditor = sharedPreference.edit();
            preferenceEditor.putInt("CURRENT_PARTIE", currentPartie);
            preferenceEditor.putInt("CURRENT_NB_PLAYERS", nbPlayers);
            preferenceEditor.putInt("CURRENT_NB_DEAD_PLAYERS", nbDeadPlayers);
            preferenceEditor.putInt("PREMIERE_PARTIE", 0);
            preferenceEditor.putString("LAST_CHAMPION", null);
            preferenceEditor.putString("PERMANENT_DEADS", "-1");
            preferenceEditor.apply();

            ContentResolver contentResolver = getContentResolver();
            // The same timestamp is used for start and end, so a freshly created game has zero
            // duration.
            long timeStamp = System.currentTimeMillis();
            ContentValues mNewValues = new ContentValues();
            mNewValues.put("parties_nb", currentPartie);
            mNewValues.put("parties_nb_tours", 0);
            mNewValues.put("parties_nb_joueurs", nbPlayers);
            mNewValues.put("parties_nb_joueurs_morts", nbDeadPlayers);
            mNewValues.put("parties_joueur1_name", joueur1Name);
            mNewValues.put("parties_joueur2_name", joueur2Name);
            mNewValues.put("parties_joueur3_name", joueur3Name);
            mNewValues.put("parties_joueur4_name", joueur4Name);
            mNewValues.put("parties_joueur5_name", joueur5Name);
            mNewValues.put("parties_joueur6_name", joueur6Name);
            mNewValues.put("parties_joueur7_name", joueur7Name);
            mNewValues.put("parties_joueur8_name", joueur8Name);
            mNewValues.put("parties_joueur1_id", joueur1Id);
            mNewValues.put("parties_joueur2_id", joueur2Id);
            mNewValues.put("parties_joueur3_id", joueur3Id);
            mNewValues.put("parties_joueur4_id", joueur4Id);
            mNewValues.put("parties_joueur5_id", joueur5Id);
            mNewValues.put("parties_joueur6_id", joueur6Id);
            mNewValues.put("parties_joueur7_id", joueur7Id);
            mNewValues.put("parties_joueur8_id", joueur8Id);
            mNewValues.put("parties_debut_partie", timeStamp);
            mNewValues.put("parties_fin_partie", timeStamp);

            // The returned Uri is only logged; the game number used elsewhere is the computed
            // currentPartie, not the inserted row id.
            Uri mNewUri = contentResolver.insert(PartiesContract.URI_TABLE, mNewValues);
            Log.d(LOG_TAG, "record id returned is " + mNewUri.toString());

            // The names are static and would still be present on the next visit, where the
            // duplicate check would reject them; only the names are cleared here, the id fields
            // keep their values.
            joueur1Name = null;
            joueur2Name = null;
            joueur3Name = null;
            joueur4Name = null;
            joueur5Name = null;
            joueur6Name = null;
            joueur7Name = null;
            joueur8Name = null;

            // Finishing after starting MainActivity removes this screen from the back stack.
            Intent intent = new Intent(NewGameSelectPlayers.this, MainActivity.class);
            startActivity(intent);
            this.finish();

            return true;
        }

        if (id == R.id.Reset_SelectedPlayers) {
            // currentPlayer is set back to slot 1 before the restart; the recreated fragment sets
            // it to 1 again as well.
            currentPlayer = 1;
            ResetActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume during the tutorial advances the counter: with nbPlayers 4, resumes 1 to 4
        // prompt for players 1 to 4 and reveal the right panel, and the fifth resume shows the
        // dialog pointing to the list on the left.
        if (firstStartTips1) {
            if (++firstStartCounter <= nbPlayers) {
                LinearLayout linLay2 = (LinearLayout) findViewById(R.id.playerChoiceRight);
                linLay2.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), "Ajouter le joueur N°" + firstStartCounter, Toast.LENGTH_LONG).show();
            } else {
                final Dialog alert = new Dialog(this);
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alert.setContentView(R.layout.dialog_tips);
                alert.show();
                TextView tvTitle = (TextView) alert.findViewById(R.id.tvTipsTitle);
                TextView tvText = (TextView) alert.findViewById(R.id.tvTipsText);
                Button btnOk = (Button) alert.findViewById(R.id.btnTipsOk);

                tvTitle.setText("Tutorial");
                tvText.setText("Selectionnez chacun de vos joueur dans la liste de gauche");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                // Reveals the help text and the player list hidden during the first tutorial step.
                LinearLayout linLay1 = (LinearLayout) findViewById(R.id.helpAlways);
                linLay1.setVisibility(View.VISIBLE);
                LinearLayout linLay3 = (LinearLayout) findViewById(R.id.playerChoiceLeft);
                linLay3.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Callback from the list fragment with the tapped player; picks are ignored once currentPlayer
     * exceeds nbPlayers.
     */
    @Override
    public void getFromUser(String playersName, long pId) {
        int playerId = (int) pId;
        if (currentPlayer <= nbPlayers) {
            // Duplicates are detected by name, not by id; empty slots hold null, and
            // String.equals(null) is false, so unfilled slots never block a pick.
            if (!playersName.equals(joueur1Name) && !playersName.equals(joueur2Name) &&
                    !playersName.equals(joueur3Name) && !playersName.equals(joueur4Name) &&
                    !playersName.equals(joueur5Name) && !playersName.equals(joueur6Name) &&
                    !playersName.equals(joueur7Name) && !playersName.equals(joueur8Name)) {

                TextView tv1 = (TextView) findViewById(R.id.SelectPlayerNb);
                // Shows the number of the slot that will be filled next; after the final pick it
                // would read nbPlayers + 1, which is why the help line is hidden when the last
                // slot is being filled.
                tv1.setText(String.valueOf(currentPlayer + 1));
                if (currentPlayer == nbPlayers) {
                    findViewById(R.id.helpAlways).setVisibility(View.INVISIBLE);
                }

                TextView btnJ1 = (TextView) findViewById(R.id.btnJoueur1Selected);
                TextView btnJ2 = (TextView) findViewById(R.id.btnJoueur2Selected);
                TextView btnJ3 = (TextView) findViewById(R.id.btnJoueur3Selected);
                TextView btnJ4 = (TextView) findViewById(R.id.btnJoueur4Selected);
                TextView btnJ5 = (TextView) findViewById(R.id.btnJoueur5Selected);
                TextView btnJ6 = (TextView) findViewById(R.id.btnJoueur6Selected);
                TextView btnJ7 = (TextView) findViewById(R.id.btnJoueur7Selected);
                TextView btnJ8 = (TextView) findViewById(R.id.btnJoueur8Selected);
                // The first accepted pick makes the reset item available.
                selectPlayersMenu.findItem(R.id.Reset_SelectedPlayers).setVisible(true);

                // The case is the slot being filled before the increment; each case stores the
                // pick, marks its button with the dark colour and highlights the following slot
                // with the primary colour, except slot 8, which has no following slot.
                switch (currentPlayer) {
                    case 1: {
                        currentPlayer+=1;
                        btnJ1.setText(playersName);
                        joueur1Id = playerId;
                        joueur1Name = playersName;
                        btnJ1.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ2.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 2: {
                        currentPlayer+=1;
                        btnJ2.setText(playersName);
                        joueur2Id = playerId;
                        joueur2Name = playersName;
                        btnJ2.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ3.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 3: {
                        currentPlayer+=1;
                        btnJ3.setText(playersName);
                        joueur3Id = playerId;
                        joueur3Name = playersName;
                        btnJ3.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ4.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 4: {
                        currentPlayer+=1;
                        btnJ4.setText(playersName);
                        joueur4Id = playerId;
                        joueur4Name = playersName;
                        btnJ4.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ5.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 5: {
                        currentPlayer+=1;
                        btnJ5.setText(playersName);
                        joueur5Id = playerId;
                        joueur5Name = playersName;
                        btnJ5.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ6.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 6: {
                        currentPlayer+=1;
                        btnJ6.setText(playersName);
                        joueur6Id = playerId;
                        joueur6Name = playersName;
                        btnJ6.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ7.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 7: {
                        currentPlayer+=1;
                        btnJ7.setText(playersName);
                        joueur7Id = playerId;
                        joueur7Name = playersName;
                        btnJ7.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        btnJ8.setBackgroundResource(R.color.nliveo_green_colorPrimary);
                        break;
                    }
                    case 8: {
                        currentPlayer+=1;
                        btnJ8.setText(playersName);
                        joueur8Id = playerId;
                        joueur8Name = playersName;
                        btnJ8.setBackgroundResource(R.color.nliveo_green_colorPrimaryDark);
                        break;
                    }
                }
                // With nbPlayers 5, the fifth accepted pick raises currentPlayer to 6 and
                // validation becomes available.
                if (currentPlayer == nbPlayers + 1) {

                    selectPlayersMenu.findItem(R.id.Valid_NbPlayers).setVisible(true);

                    if (firstStartTips1) {
                        final Dialog alert = new Dialog(this);
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.setContentView(R.layout.dialog_tips);
                        alert.show();
                        TextView tvTitle = (TextView) alert.findViewById(R.id.tvTipsTitle);
                        TextView tvText = (TextView) alert.findViewById(R.id.tvTipsText);
                        Button btnOk = (Button) alert.findViewById(R.id.btnTipsOk);

                        tvTitle.setText("Tutorial");
                        tvText.setText("Commencez votre première partie en validant avec le bouton en forme de disquette en haut à droite");
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });

                        // Storing FIRSTSTART_TIPS1 as 1 means onCreate will never enable this
                        // tutorial again, even before a game is validated.
                        SharedPreferences sharedPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                        SharedPreferences.Editor preferenceEditor = sharedPreference.edit();
                        preferenceEditor.putInt("FIRSTSTART_TIPS1", 1);
                        preferenceEditor.putInt("FIRSTSTART_TIPS2", 0);
                        preferenceEditor.apply();

                        LinearLayout linLay2 = (LinearLayout) findViewById(R.id.playerChoiceRight);
                        linLay2.setVisibility(View.INVISIBLE);

                        firstStartTips1 = false;

                    }
                } else {
                    // Reached only while slots remain, so validation stays hidden.
                    selectPlayersMenu.findItem(R.id.Valid_NbPlayers).setVisible(false);
                }
            } else {
                // Reached when the tapped name already occupies a slot; no state changes.
                Toast.makeText(getBaseContext(), "Vous avez déjà selectionné le joueur " + playersName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the shared static value, the same one the fragment and getFromUser use.
     */
    public int getNbPlayers() {
        return nbPlayers;
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Names are cleared so the duplicate check starts empty; restarting with the original intent
     * makes onCreate re-read the same extras, so the player count is preserved.
     */
    private void ResetActivity() {
        joueur1Name = null;
        joueur2Name = null;
        joueur3Name = null;
        joueur4Name = null;
        joueur5Name = null;
        joueur6Name = null;
        joueur7Name = null;
        joueur8Name = null;
        Intent mIntent = getIntent();
        finish();
        startActivity(mIntent);
    }

    /**
     * Backing out discards any partial selection by clearing the names, then opens MainActivity on
     * its first tab with NEW_GAME 0 instead of just popping this screen.
     */
    @Override
    public void onBackPressed() {
        joueur1Name = null;
        joueur2Name = null;
        joueur3Name = null;
        joueur4Name = null;
        joueur5Name = null;
        joueur6Name = null;
        joueur7Name = null;
        joueur8Name = null;

        Intent startMain = new Intent(NewGameSelectPlayers.this, MainActivity.class);
        startMain.putExtra("LAST_TAB", 0);
        startMain.putExtra("NEW_GAME", 0);
        startActivity(startMain);
        finish();
        super.onBackPressed();
    }

    // Large or extra-large screen
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, and the size constants grow from
        // small to extra-large, so the comparison accepts both large sizes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Static nested class, so the system can recreate it through its no-argument constructor
     * without a reference to the activity.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Fragments need a public empty constructor to be re-instantiated after process or
         * configuration recreation.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_player_choice, container, false);
            final Button[] Buttons = new Button[9];
            // Index 0 is unused, buttons are numbered from 1
            int[] buttonsId = {R.id.btnJoueur1Selected, R.id.btnJoueur1Selected, R.id.btnJoueur2Selected, R.id.btnJoueur3Selected,
                    R.id.btnJoueur4Selected, R.id.btnJoueur5Selected, R.id.btnJoueur6Selected, R.id.btnJoueur7Selected,
                    R.id.btnJoueur8Selected};

            // Every view creation restarts numbering at slot 1, including after a reset or a
            // recreation of the activity.
            currentPlayer = 1;

            // Slots are 1-based, matching the button array and currentPlayer.
            for (int x = 1; x <= 8; x++) {

                Buttons[x] = (Button) rootView.findViewById(buttonsId[x]);

                // For 3 to 7 players the buttons beyond the count are removed from layout; with
                // nbPlayers 5, buttons 6, 7 and 8 are set to GONE. For 8 or any other value all
                // eight buttons stay visible.
                switch (nbPlayers) {
                    case 3: {
                        if (x > nbPlayers) {
                            Buttons[x].setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 4: {
                        if (x > nbPlayers) {
                            Buttons[x].setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 5: {
                        if (x > nbPlayers) {
                            Buttons[x].setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 6: {
                        if (x > nbPlayers) {
                            Buttons[x].setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 7: {
                        if (x > nbPlayers) {
                            Buttons[x].setVisibility(View.GONE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            return rootView;
        }
    }

}
