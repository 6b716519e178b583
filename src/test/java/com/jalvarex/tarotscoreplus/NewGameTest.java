/*
 * Robolectric tests of the new-game flow across two activities. NewGameSelectNbPlayers picks the
 * player count and any dead seats, then NewGameSelectPlayers fills the seats, and validating
 * stores the game and starts MainActivity. Each screen is built from the Intent the previous one
 * started, which nextStarted takes from the application's shadow. Controls are found by their
 * shown text (tap) or player name (pick), and outcomes are read from the parties table, the
 * "PREFERENCE" preferences, toasts and dialogs. Some tests preset preference flags such as
 * PREMIERE_PARTIE before building a screen, because those flags decide which tip dialogs appear.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalvarex.tarotscoreplus.Games.NewGameSelectNbPlayers;
import com.jalvarex.tarotscoreplus.Games.NewGameSelectPlayers;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** New game: the player count (with dead seats), the seats, and the saved game opened. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    @Test
    public void newGameWithDeadSeatsIsStoredAndOpened() {
        String[] names = {"New1", "New2", "New3", "New4", "New5"};
        for (String name : names) {
            TestSupport.addPlayer(name);
        }
        NewGameSelectNbPlayers count = Robolectric.buildActivity(NewGameSelectNbPlayers.class).setup().get();
        // On first use a tutorial question opens, and it is declined here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTipsNok).performClick();
        tap(count, "Jouer avec des morts");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTipsOk).performClick();
        // Five players with dead seats opens the dead-count picker with a maximum of 2, so at
        // least three play.
        tap(count, "5");
        Dialog dead = ShadowDialog.getLatestDialog();
        NumberPicker picker = dead.findViewById(R.id.numberPickerNbDead);
        assertEquals(2, picker.getMaxValue());
        picker.setValue(2);
        dead.findViewById(R.id.btnNbDeadOk).performClick();
        // Confirming finishes the count screen, which has started the seats screen with the chosen
        // counts.
        assertTrue(count.isFinishing());

        NewGameSelectPlayers seats = Robolectric.buildActivity(NewGameSelectPlayers.class, nextStarted()).setup().get();
        TestSupport.settle();
        // Players picked in order fill seats 1 to 5.
        for (String name : names) {
            pick(seats, name);
        }
        assertEquals("New5", ((TextView) seats.findViewById(R.id.btnJoueur5Selected)).getText().toString());
        assertTrue(validVisible(seats));
        seats.onOptionsItemSelected(new RoboMenuItem(R.id.Valid_NbPlayers));

        try (Cursor game = TestSupport.context().getContentResolver().query(PartiesContract.URI_TABLE, null, null, null, null)) {
            assertTrue(game.moveToFirst());
            assertEquals(5, game.getInt(game.getColumnIndex("parties_nb_joueurs")));
            assertEquals(2, game.getInt(game.getColumnIndex("parties_nb_joueurs_morts")));
            assertEquals("New1", game.getString(game.getColumnIndex("parties_joueur1_name")));
            assertEquals("New5", game.getString(game.getColumnIndex("parties_joueur5_name")));
            // CURRENT_PARTIE must equal the stored game's number, since that value decides the
            // game MainActivity opens.
            assertEquals(game.getInt(game.getColumnIndex("parties_nb")), prefs().getInt("CURRENT_PARTIE", 0));
        }
        // Validating the seats started MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        TestSupport.settle();
        assertEquals("Partie en cours", ((Toolbar) main.findViewById(R.id.nliveo_toolbar)).getTitle().toString());
        assertTrue(shows(main.getWindow().getDecorView(), "New5"));
    }

    @Test
    public void deadSeatsAreOfferedFromFourPlayersAndTheTipCanBeSilenced() {
        // With PREMIERE_PARTIE at 0 no tutorial dialog opens, as the following assertNull shows.
        prefs().edit().putInt("PREMIERE_PARTIE", 0).commit();
        NewGameSelectNbPlayers count = Robolectric.buildActivity(NewGameSelectNbPlayers.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        tap(count, "Jouer avec des morts");
        Dialog tip = ShadowDialog.getLatestDialog();
        ((CheckBox) tip.findViewById(R.id.cbDoNotAskAgain)).performClick();
        // "Do not ask again" is ticked before OK.
        tip.findViewById(R.id.btnTipsOk).performClick();
        tap(count, "Jouer avec des morts");
        tap(count, "Jouer avec des morts");
        // After two more taps the latest dialog is still the first tip, so no new tip was shown.
        assertSame(tip, ShadowDialog.getLatestDialog());

        // For eight players the picker runs from 1 to 5, leaving at least three playing. Nothing
        // starts until the count is confirmed.
        tap(count, "8");
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerNbDead);
        assertEquals(1, picker.getMinValue());
        assertEquals(5, picker.getMaxValue());
        assertNull(nextStarted());

        // Three players go straight to the seats screen with no dead seat, and the count travels
        // as the String extra "3".
        tap(count, "3");
        Intent three = nextStarted();
        assertEquals("3", three.getStringExtra("NB_PLAYERS"));
        assertEquals(0, three.getIntExtra("NB_DEAD_PLAYERS", -1));
    }

    @Test
    public void firstUseAsksForTheTutorialAndBlocksBackUntilDeclined() {
        // With no preferences set, the screen asks about the tutorial.
        NewGameSelectNbPlayers first = Robolectric.buildActivity(NewGameSelectNbPlayers.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTipsOk).performClick();
        assertEquals("CHOISISSEZ LE NOMBRE DE JOUEURS", ShadowToast.getTextOfLatestToast());
        // Back is ignored while the tutorial is on.
        first.onBackPressed();
        assertFalse(first.isFinishing());

        NewGameSelectNbPlayers second = Robolectric.buildActivity(NewGameSelectNbPlayers.class).setup().get();
        // Declining the tutorial on a new screen turns it off, after which back finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTipsNok).performClick();
        assertEquals("TUTORIAL DESACTIVE", ShadowToast.getTextOfLatestToast());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void seatsRefuseTheSamePlayerTwiceAndRestartEmpty() {
        prefs().edit().putInt("FIRSTSTART_TIPS1", 1).commit();
        TestSupport.addPlayer("Seat1");
        TestSupport.addPlayer("Seat2");
        TestSupport.addPlayer("Seat3");
        // The Intent carries the same extras the count screen sends, with NB_PLAYERS and
        // CURRENT_PLAYER as Strings.
        Intent intent = new Intent(TestSupport.context(), NewGameSelectPlayers.class)
                .putExtra("NB_PLAYERS", "3").putExtra("CURRENT_PLAYER", "1").putExtra("NB_DEAD_PLAYERS", 0);
        NewGameSelectPlayers seats = Robolectric.buildActivity(NewGameSelectPlayers.class, intent).setup().get();
        TestSupport.settle();
        // Only three seat buttons show for three players.
        assertEquals(View.GONE, seats.findViewById(R.id.btnJoueur4Selected).getVisibility());

        pick(seats, "Seat2");
        // The second pick of the same player is refused with a toast, and seat 2 keeps its
        // placeholder label.
        pick(seats, "Seat2");
        assertEquals("Vous avez déjà selectionné le joueur Seat2", ShadowToast.getTextOfLatestToast());
        assertEquals("Joueur 2", ((TextView) seats.findViewById(R.id.btnJoueur2Selected)).getText().toString());
        pick(seats, "Seat1");
        // Two seats out of three are filled, so Valider stays hidden.
        assertFalse(validVisible(seats));

        // Reset finishes the screen and starts a new one, whose first pick goes into seat 1.
        seats.onOptionsItemSelected(new RoboMenuItem(R.id.Reset_SelectedPlayers));
        assertTrue(seats.isFinishing());
        NewGameSelectPlayers again = Robolectric.buildActivity(NewGameSelectPlayers.class, nextStarted()).setup().get();
        TestSupport.settle();
        pick(again, "Seat2");
        assertEquals("Seat2", ((TextView) again.findViewById(R.id.btnJoueur1Selected)).getText().toString());
        again.onBackPressed();
    }

    private static SharedPreferences prefs() {
        return TestSupport.context().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    private static Intent nextStarted() {
        // Returns null when nothing was started, and each call takes the next Intent off the
        // queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the control of the player-count screen that shows this text. */
    private static void tap(NewGameSelectNbPlayers count, String text) {
        // Every child of the container's first child is cast to TextView, so a child of any other
        // type throws ClassCastException.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) count.findViewById(R.id.container)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View control = buttons.getChildAt(i);
            if (text.equals(((TextView) control).getText().toString())) {
                control.performClick();
                return;
            }
        }
        throw new AssertionError("no control " + text);
    }

    /** Taps the player in the list of the seats screen, as the list does on a touch. */
    private static void pick(NewGameSelectPlayers seats, String name) {
        ListView players = seats.findViewById(android.R.id.list);
        // Only rows that are laid out are searched, so a name below the visible rows would be
        // reported as missing.
        for (int i = 0; i < players.getChildCount(); i++) {
            View row = players.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.player_name)).getText().toString())) {
                players.performItemClick(row, i, players.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no player " + name);
    }

    /** Whether the action bar offers "Valider". */
    private static boolean validVisible(NewGameSelectPlayers seats) {
        // The seats screen's action bar is found by the appcompat action_bar id.
        Toolbar bar = seats.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.Valid_NbPlayers).isVisible();
    }

}
