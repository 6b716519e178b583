/*
 * Robolectric tests drive the player screens end to end: they build activities from intents, tap
 * rows and buttons, then check what the screen shows, which toasts appeared and what the players
 * and parties providers hold. When one activity starts another, the test pauses and stops the
 * first one. It then builds the next activity from the intent that Robolectric recorded, and
 * restarts and resumes the first so its list is shown again. The preference set before each test
 * and the helpers at the bottom are shared by every test, and each test adds its own players
 * through TestSupport.
 */
package com.jalvarex.tarotscoreplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarex.tarotscoreplus.Games.AddPlayer;
import com.jalvarex.tarotscoreplus.Games.EditActivity;
import com.jalvarex.tarotscoreplus.Games.NewGameSelectPlayers;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.PlayersContract;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Players: added with "+", picked for a game's seats, renamed and deleted on the players screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * JUnit runs this before every test method. commit() writes the flag at once, so the
     * activities built afterwards can read it.
     */
    @Before
    public void tutorialSeen() {
        // A user who has been through the first-start tutorial, so every panel of the new-game screen shows.
        TestSupport.context().getSharedPreferences("PREFERENCE", 0).edit().putInt("FIRSTSTART_TIPS1", 1).commit();
    }

    @Test
    public void playerAddedWithPlusAppearsInNewGameList() {
        // Three seats. openNewGame passes the count as a String extra.
        ActivityController<NewGameSelectPlayers> newGame = openNewGame(3);
        NewGameSelectPlayers screen = newGame.get();
        // The + button only starts AddPlayer through an intent, so the test builds that activity
        // itself below.
        screen.findViewById(R.id.add_player).performClick();
        // The screen is paused and stopped while AddPlayer is on top, so the later
        // restart().resume() goes through onRestart and onResume as a real return would.
        newGame.pause().stop();

        // getNextStartedActivity returns the intent from the + click, and setup() runs create,
        // start and resume on AddPlayer.
        AddPlayer add = Robolectric.buildActivity(AddPlayer.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.playerName)).setText("Gaston");
        add.findViewById(R.id.menu_save).performClick();
        // A save that is accepted finishes AddPlayer.
        assertTrue(add.isFinishing());

        newGame.restart().resume();
        TestSupport.settle();
        // Only Gaston is listed, as no other player was added in this test.
        assertEquals(List.of("Gaston"), rows(screen));
    }

    @Test
    public void playerCannotBePickedTwiceForOneGameOnly() {
        TestSupport.addPlayer("Hector");
        TestSupport.addPlayer("Irene");
        // Hector is row 0 and Irene row 1, as the seat checks below show.
        NewGameSelectPlayers screen = openNewGame(3).get();
        ListView list = screen.findViewById(android.R.id.list);

        // The first tap seats Hector. The second tap on the same row is refused with a toast, and
        // seat 2 keeps its placeholder label.
        tapRow(list, 0);
        tapRow(list, 0);
        assertTrue(ShadowToast.showedToast("Vous avez déjà selectionné le joueur Hector"));
        assertEquals("Joueur 2", seat(screen, R.id.btnJoueur2Selected));

        // Irene goes to seat 2, so the refused tap did not use up that seat.
        tapRow(list, 1);
        assertEquals("Irene", seat(screen, R.id.btnJoueur2Selected));

        // Leaving the screen drops the picks, so the next game may seat the same player.
        screen.onBackPressed();
        // On a fresh screen, Hector can again be seated in seat 1.
        NewGameSelectPlayers next = openNewGame(3).get();
        tapRow(next.findViewById(android.R.id.list), 0);
        assertEquals("Hector", seat(next, R.id.btnJoueur1Selected));
        next.onBackPressed();
    }

    @Test
    public void gameSeatsFillFromTheList() {
        // The returned ids are compared below with the id columns stored for each seat.
        long jules = TestSupport.addPlayer("Jules");
        long karim = TestSupport.addPlayer("Karim");
        long lea = TestSupport.addPlayer("Lea");
        NewGameSelectPlayers screen = openNewGame(3).get();
        ListView list = screen.findViewById(android.R.id.list);

        // Rows are tapped in the order 2, 0, 1, and seats fill in tap order rather than list
        // order, so Lea gets seat 1.
        tapRow(list, 2);
        tapRow(list, 0);
        tapRow(list, 1);
        assertEquals("Lea", seat(screen, R.id.btnJoueur1Selected));
        assertEquals("Jules", seat(screen, R.id.btnJoueur2Selected));
        assertEquals("Karim", seat(screen, R.id.btnJoueur3Selected));

        TestSupport.settle();
        // Validating the three seats stores a game through the parties provider.
        screen.findViewById(R.id.Valid_NbPlayers).performClick();
        // try-with-resources closes the cursor even when an assertion fails. The query has no
        // projection or filter, so it returns every column of every row.
        try (Cursor partie = TestSupport.context().getContentResolver().query(PartiesContract.URI_TABLE, null, null, null, null)) {
            // Fails if no game row was stored.
            assertTrue(partie.moveToFirst());
            assertEquals("Lea", partie.getString(partie.getColumnIndex("parties_joueur1_name")));
            assertEquals("Jules", partie.getString(partie.getColumnIndex("parties_joueur2_name")));
            assertEquals("Karim", partie.getString(partie.getColumnIndex("parties_joueur3_name")));
            assertEquals(lea, partie.getLong(partie.getColumnIndex("parties_joueur1_id")));
            assertEquals(jules, partie.getLong(partie.getColumnIndex("parties_joueur2_id")));
            assertEquals(karim, partie.getLong(partie.getColumnIndex("parties_joueur3_id")));
        }
    }

    @Test
    public void playersScreenRenamesOneThroughEditActivity() {
        TestSupport.addPlayer("Zelie");
        TestSupport.addPlayer("Marius");
        ActivityController<MainActivity> main = openPlayersScreen();
        MainActivity activity = main.get();
        // Zelie was added first, yet Marius is row 0, so row 0 is the one tapped and renamed.
        assertEquals(List.of("Marius", "Zelie"), rows(activity));

        // The tap starts EditActivity for that row's player.
        tapRow(activity.findViewById(android.R.id.list), 0);
        main.pause().stop();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.playerName);
        // The field starts out holding the player's current name.
        assertEquals("Marius", name.getText().toString());
        name.setText("Anatole");
        edit.findViewById(R.id.menu_save).performClick();
        assertTrue(edit.isFinishing());

        // Back from the edit screen, the list shows Anatole in place of Marius.
        main.restart().resume();
        TestSupport.settle();
        assertEquals(List.of("Anatole", "Zelie"), rows(activity));
    }

    @Test
    public void playersScreenDeletesOneThroughPlayersDialog() {
        TestSupport.addPlayer("Noe");
        TestSupport.addPlayer("Oscar");
        MainActivity activity = openPlayersScreen().get();
        ListView list = activity.findViewById(android.R.id.list);

        // A long press on row 1 (Oscar) raises the confirm dialog whose message names him.
        list.getChildAt(1).performLongClick();
        TestSupport.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Etes vous vraiment certain de vouloir supprimer le joueur : Oscar ?",
                ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString());
        // The positive button confirms the deletion.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        assertEquals(List.of("Noe"), rows(activity));
        // storedNames reads the provider, so this checks that the row is gone from the table and
        // not only from the list.
        assertEquals(List.of("Noe"), storedNames());
    }

    @Test
    public void addPlayerRefusesAnEmptyOrExistingName() {
        TestSupport.addPlayer("Pauline");
        // Built with no intent extras.
        AddPlayer add = Robolectric.buildActivity(AddPlayer.class).setup().get();
        EditText name = add.findViewById(R.id.playerName);

        // Saving with an empty field shows the toast and keeps the screen open.
        add.findViewById(R.id.menu_save).performClick();
        assertTrue(ShadowToast.showedToast("Veuillez entrer un nom correcte."));
        assertFalse(add.isFinishing());

        // The Enter key saves through the same check as the save item.
        name.setText("Pauline");
        // Only the ACTION_DOWN half of the Enter key is sent.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(ShadowToast.showedToast("Le joueur Pauline est deja present dans la base!"));
        assertFalse(add.isFinishing());
        // The table still holds a single Pauline, so the duplicate was not inserted.
        assertEquals(List.of("Pauline"), storedNames());
    }

    private static ActivityController<NewGameSelectPlayers> openNewGame(int nbPlayers) {
        // NB_PLAYERS and CURRENT_PLAYER are passed as Strings, while NB_DEAD_PLAYERS is an int.
        Intent intent = new Intent(TestSupport.context(), NewGameSelectPlayers.class)
                .putExtra("NB_PLAYERS", String.valueOf(nbPlayers))
                .putExtra("CURRENT_PLAYER", "1")
                .putExtra("NB_DEAD_PLAYERS", 0);
        ActivityController<NewGameSelectPlayers> controller = Robolectric.buildActivity(NewGameSelectPlayers.class, intent).setup();
        TestSupport.settle();
        return controller;
    }

    /** MainActivity, then its drawer's fourth row, "Liste des joueurs". */
    private static ActivityController<MainActivity> openPlayersScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        ListView drawer = controller.get().findViewById(R.id.nliveo_list);
        // Position 3 is the fourth drawer row. The title check below fails if the drawer order
        // changes.
        tapRow(drawer, 3);
        TestSupport.settle();
        assertEquals("Liste des joueurs", controller.get().getTitle().toString());
        return controller;
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick hands the listener the row view, its position and its id, as a real tap
        // would. getChildAt returns only rows that are laid out, so the position must be one that
        // is on screen.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static String seat(Activity screen, int seatId) {
        // Returns a seat button's label, for example the placeholder "Joueur 2" until a player is
        // picked.
        return ((TextView) screen.findViewById(seatId)).getText().toString();
    }

    /** The names shown in the screen's list of players. */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen would be missed. The lists
        // in these tests stay short.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.player_name)).getText().toString());
        }
        return names;
    }

    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        try (Cursor players = TestSupport.context().getContentResolver()
                .query(PlayersContract.URI_TABLE, new String[]{"players_name"}, null, null, "players_name ASC")) {
            while (players.moveToNext()) {
                names.add(players.getString(0));
            }
        }
        return names;
    }
}
