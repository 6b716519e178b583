/*
 * Robolectric tests record rounds through AddScore and check three things: the points it shows,
 * the per-seat scores the games provider stores, and what MainActivity's rounds list, totals and
 * ranking display. Each game is set up with TestSupport.newGame, which takes a count of dead
 * players per round and then the seat names. When that count is above zero, the tests find a
 * dead-player dialog open right after AddScore starts. Screens hand off through intents: each save
 * or list tap starts the next activity, which the test builds from Robolectric's recorded intent.
 * The helpers at the bottom find fragments, read labels, pick alert-dialog items and read the
 * single stored round.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.context;
import static com.jalvarex.tarotscoreplus.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvarex.tarotscoreplus.Games.AddScore;
import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.ui.GamesListFragment;
import com.jalvarex.tarotscoreplus.ui.MainActivity;
import com.jalvarex.tarotscoreplus.ui.Ranking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recording, editing and deleting rounds: AddScore and the rounds list of the current game. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    /**
     * A single menu item carrying the save id, passed straight to onOptionsItemSelected by every
     * test instead of tapping the action bar.
     */
    private static final RoboMenuItem SAVE = new RoboMenuItem(R.id.menu_save);

    @Test
    public void plusRecordsARoundThatTheListTotalsAndRankingShow() {
        // The first argument, 0, is the dead count: four seats, all of them playing.
        TestSupport.newGame(0, "Anne", "Bob", "Chloe", "Denis");
        MainActivity main = start(new Intent(context(), MainActivity.class));
        // The add item on the rounds fragment starts AddScore, whose intent is read back on the
        // next line.
        rounds(main).onOptionsItemSelected(new RoboMenuItem(R.id.add_Games));
        AddScore add = Robolectric.buildActivity(AddScore.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The misère button is hidden here. The tests that use it set MISERE_OK to 1 first.
        assertEquals(View.GONE, add.findViewById(R.id.btnMisere).getVisibility());
        add.findViewById(R.id.btnJoueur1Preneur).performClick();
        add.findViewById(R.id.btnGarde).performClick();
        add.findViewById(R.id.btnBout2).performClick();
        ((TextView) add.findViewById(R.id.nbPointsPreneur)).setText("50");
        // Garde (25 points, ratio 2), 2 bouts need 41: (50 - 41 + 25) x 2 = 68, the taker gets it from each of 3.
        assertEquals("204 Pts", text(add, R.id.textResultAttaque));
        // Each defender loses the 68 that the taker gains from them.
        assertEquals("-68 Pts", text(add, R.id.textResultDefense));
        // Saving starts MainActivity, which is built from the recorded intent below.
        add.onOptionsItemSelected(SAVE);

        main = start(shadowOf(add).getNextStartedActivity());
        GamesListFragment list = rounds(main);
        View row = list.getListView().getChildAt(0);
        // Row 0 is the only round: seat 1 gains 3 x 68 = 204 and seat 4 loses 68.
        assertEquals("204", text(row, R.id.score_player1));
        assertEquals("-68", text(row, R.id.score_player4));
        // After one round, the totals equal that round's scores.
        assertEquals("204", text(list.getView(), R.id.totalScore_joueur1));
        assertEquals("-68", text(list.getView(), R.id.totalScore_joueur2));
        // Ranking may sit inside another fragment, so the recursive search is used.
        View ranking = fragment(main.getSupportFragmentManager(), Ranking.class).getView();
        assertEquals("Anne", text(ranking, R.id.ranking1));
        assertEquals("204 Pts", text(ranking, R.id.ranking1Score));
    }

    @Test
    public void roundWithADeadAndACalledPlayerIsSharedAmongTheActiveOnes() {
        TestSupport.newGame(1, "Anne", "Bob", "Chloe", "Denis", "Emma", "Fred");
        AddScore add = Robolectric.buildActivity(AddScore.class).setup().get();
        Dialog dead = ShadowDialog.getLatestDialog();
        // OK with no dead player picked keeps the dialog open.
        dead.findViewById(R.id.btnDeadOk).performClick();
        assertTrue(dead.isShowing());
        dead.findViewById(R.id.btnJoueur2Mort).performClick();
        dead.findViewById(R.id.btnDeadOk).performClick();
        assertFalse(dead.isShowing());
        // The taker button of the dead seat can no longer be clicked.
        assertFalse(add.findViewById(R.id.btnJoueur2Preneur).isClickable());

        add.findViewById(R.id.btnJoueur1Preneur).performClick();
        add.findViewById(R.id.btnGarde).performClick();
        // With a taker and a Garde but no called player, the save item is not shown.
        assertFalse(saveShown(add));
        // With 5 or 6 seats the fourth button is skipped: the fifth is Denis.
        add.findViewById(R.id.btnJoueur5Appele).performClick();
        assertTrue(saveShown(add));
        add.findViewById(R.id.btnBout1).performClick();
        ((SeekBar) add.findViewById(R.id.ScoreSeekBar)).setProgress(53);
        add.findViewById(R.id.btnPlus1).performClick();
        add.findViewById(R.id.btnPlus2).performClick();
        assertEquals("55", text(add, R.id.nbPointsPreneur));
        assertEquals("36", text(add, R.id.nbPointsDefense));
        add.onOptionsItemSelected(SAVE);
        // (55 - 51 + 25) x 2 = 58: taker twice, Denis once, the other three active players pay, Bob sits out.
        int[] scores = {116, 0, -58, 58, -58, -58};
        // In seat order: Anne 116, Bob 0, Chloe -58, Denis 58, Emma -58, Fred -58, which sums to
        // zero.
        assertArrayEquals(scores, storedScores(6));

        // Reopening the round and saving it unchanged must store the same scores, so editing has
        // to keep the dead and called picks.
        reopenAndSave(start(shadowOf(add).getNextStartedActivity()));
        assertArrayEquals(scores, storedScores(6));
    }

    /** A taker picked before the screen was left has to be picked again once it is back. */
    @Test
    public void takerPickedBeforeLeavingTheScreenMustBePickedAgain() {
        TestSupport.newGame(0, "Anne", "Bob", "Chloe", "Denis");
        // The controller is kept so the test can drive the activity's lifecycle.
        ActivityController<AddScore> screen = Robolectric.buildActivity(AddScore.class).setup();
        AddScore add = screen.get();
        add.findViewById(R.id.btnJoueur1Preneur).performClick();
        // A full pause, stop, restart cycle, as when the screen is left and then returned to.
        screen.pause().stop().restart().start().resume();

        add.findViewById(R.id.btnGarde).performClick();
        // The save item stays hidden, so the taker pick was lost.
        assertFalse(saveShown(add));
        // Saving anyway stores nothing: the game still has no round.
        add.onOptionsItemSelected(SAVE);
        assertEquals(0, TestSupport.rounds(TestSupport.partieNb("Anne")).size());
        // Picking the taker again brings the save item back.
        add.findViewById(R.id.btnJoueur1Preneur).performClick();
        assertTrue(saveShown(add));
    }

    /** Seven seats, two of them out: each dead slot takes a different player, and the five playing call one king. */
    @Test
    public void sevenSeatsWithTwoDeadTakeTwoDifferentDeadPlayersAndOneCalledKing() {
        // Seven seats, two dead players per round.
        TestSupport.newGame(2, "A1", "A2", "A3", "A4", "A5", "A6", "A7");
        AddScore add = Robolectric.buildActivity(AddScore.class).setup().get();
        Dialog dead = ShadowDialog.getLatestDialog();
        dead.findViewById(R.id.btnJoueur2Mort).performClick();
        // The repeated tap does not count as a second dead player, since OK below still keeps the
        // dialog open.
        dead.findViewById(R.id.btnJoueur2Mort).performClick();
        dead.findViewById(R.id.btnDeadOk).performClick();
        assertTrue(dead.isShowing());
        dead.findViewById(R.id.btnJoueur3Mort).performClick();
        dead.findViewById(R.id.btnDeadOk).performClick();
        assertFalse(dead.isShowing());

        add.findViewById(R.id.btnJoueur1Preneur).performClick();
        add.findViewById(R.id.btnGarde).performClick();
        // Seat 4 and then seat 5 are called, and only seat 5 is stored as the called player.
        add.findViewById(R.id.btnJoueur4Appele).performClick();
        // the player changes his mind: A5 holds the king
        add.findViewById(R.id.btnJoueur5Appele).performClick();
        add.findViewById(R.id.btnBout2).performClick();
        ((TextView) add.findViewById(R.id.nbPointsPreneur)).setText("50");
        add.onOptionsItemSelected(SAVE);

        // (50 - 41 + 25) x 2 = 68. A1 gets it twice and A5 once, the other three active seats each
        // pay it, and A2 and A3 sit out. The total is zero.
        assertArrayEquals(new int[]{136, 0, 0, -68, 68, -68, -68}, storedScores(7));
        try (Cursor round = context().getContentResolver().query(GamesContract.URI_TABLE, null, null, null, null);
             Cursor seats = context().getContentResolver().query(PartiesContract.URI_TABLE, null, null, null, null)) {
            round.moveToFirst();
            seats.moveToFirst();
            // Dead slots keep the order of the picks: seat 2 first, then seat 3.
            assertEquals(seats.getInt(seats.getColumnIndexOrThrow("parties_joueur2_id")), round.getInt(round.getColumnIndexOrThrow("games_mort1_id")));
            assertEquals(seats.getInt(seats.getColumnIndexOrThrow("parties_joueur3_id")), round.getInt(round.getColumnIndexOrThrow("games_mort2_id")));
            assertEquals(seats.getInt(seats.getColumnIndexOrThrow("parties_joueur5_id")), round.getInt(round.getColumnIndexOrThrow("games_joueur_appele1_id")));
            // One king is called, so the second called column stays null.
            assertTrue(round.isNull(round.getColumnIndexOrThrow("games_joueur_appele2_id")));
        }
    }

    @Test
    public void poigneePetitAuBoutChelemAndMisereCountInTheRound() {
        // MISERE_OK is set to 1 before AddScore is built, so the misère button can be used.
        context().getSharedPreferences("PREFERENCE", 0).edit().putInt("MISERE_OK", 1).commit();
        TestSupport.newGame(0, "Anne", "Bob", "Chloe", "Denis");
        AddScore add = Robolectric.buildActivity(AddScore.class).setup().get();
        add.findViewById(R.id.btnJoueur1Preneur).performClick();
        add.findViewById(R.id.btnGarde).performClick();
        // Three bouts need 36 points.
        add.findViewById(R.id.btnBout3).performClick();
        ((TextView) add.findViewById(R.id.nbPointsPreneur)).setText("91");
        // Each choose call picks the first item of the newest alert dialog.
        add.findViewById(R.id.btnPoignee).performClick();
        choose(0); // attack
        choose(0); // simple: +20
        add.findViewById(R.id.btnPetitAuBout).performClick();
        choose(0); // attack: +10
        add.findViewById(R.id.btnChelem).performClick();
        choose(0); // announced and made: +400
        add.findViewById(R.id.btnMisere).performClick();
        Dialog misere = ShadowDialog.getLatestDialog();
        misere.findViewById(R.id.btnJoueur3Misere).performClick();
        misere.findViewById(R.id.btnMisereOk).performClick();
        assertEquals("Chloe", text(add, R.id.btnMisere));
        // (91 - 36 + 25 + 10) x 2 + 20 + 400 = 600 from each defender.
        assertEquals("1800 Pts", text(add, R.id.textResultAttaque));
        // Each defender gives 600, which makes the taker's 1800.
        add.onOptionsItemSelected(SAVE);
        // Chloe's misère: 10 from each of the 3 others.
        int[] scores = {1790, -610, -570, -610};
        // Anne 1800 - 10 = 1790. Bob and Denis -600 - 10 = -610. Chloe -600 + 30 = -570.
        assertArrayEquals(scores, storedScores(4));

        // Once reopened, the round still shows Chloe's misère, and saving it again stores the same
        // scores.
        AddScore edit = reopenAndSave(start(shadowOf(add).getNextStartedActivity()));
        assertEquals("Chloe", text(edit, R.id.btnMisere));
        assertArrayEquals(scores, storedScores(4));
    }

    @Test
    public void tapReopensARoundToChangeItAndLongPressDeletesIt() {
        TestSupport.newGame(0, "Anne", "Bob", "Chloe", "Denis");
        // Round 1 is Anne's Garde with 2 bouts and 50 points. Round 2 is Bob's Pousse with no
        // bouts and 30 points.
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur2Preneur, R.id.btnPousse);
        MainActivity main = start(new Intent(context(), MainActivity.class));
        // Newest round first.
        rounds(main).getListView().getChildAt(0).performClick();
        AddScore edit = Robolectric.buildActivity(AddScore.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The edit screen is filled from round 2's stored values.
        assertEquals("30", text(edit, R.id.nbPointsPreneur));
        // Prise, 0 bouts need 56: (30 - 56 - 25) x 1 = -51 to each of 3.
        assertEquals("-153 Pts", text(edit, R.id.textResultAttaque));
        // The taker becomes Chloe and the contract becomes Garde Sans.
        edit.findViewById(R.id.btnJoueur3Preneur).performClick();
        edit.findViewById(R.id.btnGardeSans).performClick();
        ((TextView) edit.findViewById(R.id.nbPointsPreneur)).setText("45");
        edit.onOptionsItemSelected(SAVE);

        main = start(shadowOf(edit).getNextStartedActivity());
        ListView list = rounds(main).getListView();
        assertEquals(2, list.getCount());
        // Garde Sans (ratio 4): (45 - 56 - 25) x 4 = -144 to each of 3.
        assertEquals("2", text(list.getChildAt(0), R.id.score_tour));
        // Row 0 is still round 2: Chloe loses 3 x 144 = 432, and each defender, Anne included,
        // gets 144.
        assertEquals("-432", text(list.getChildAt(0), R.id.score_player3));
        assertEquals("144", text(list.getChildAt(0), R.id.score_player1));

        // Row 1 is round 1.
        list.getChildAt(1).performLongClick();
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Etes vous sur de vouloir supprimer\nle tour n°: 1 de votre partie?",
                ((TextView) confirm.findViewById(R.id.popup_message)).getText().toString());
        // Confirming deletes the round and starts MainActivity again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        main = start(shadowOf(main).getNextStartedActivity());
        GamesListFragment left = rounds(main);
        // Only round 2 remains, so the totals equal its scores.
        assertEquals(1, left.getListView().getCount());
        assertEquals("144", text(left.getView(), R.id.totalScore_joueur1));
        assertEquals("-432", text(left.getView(), R.id.totalScore_joueur3));
    }

    @Test
    public void recycledScoreRowStartsFromThePlainLook() {
        TestSupport.newGame(0, "Anne", "Bob", "Chloe", "Denis");
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(50, R.id.btnJoueur2Preneur, R.id.btnGarde, R.id.btnBout2);
        ListView list = rounds(start(new Intent(context(), MainActivity.class))).getListView();
        // Round 1 (position 1): Anne took and won, Bob lost; round 2 (position 0): the other way round.
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(row.findViewById(R.id.score_player2).getBackground());
        // The same view is passed back as convertView for position 0. Bob's cell, now the taker's,
        // must lose the background and the text colour set earlier.
        row = list.getAdapter().getView(0, row, list);
        TextView anne = row.findViewById(R.id.score_player1);
        TextView bob = row.findViewById(R.id.score_player2);
        assertEquals("204", bob.getText().toString());
        assertNull(bob.getBackground());
        assertEquals(((TextView) row.findViewById(R.id.score_tour)).getCurrentTextColor(), bob.getCurrentTextColor());
        // getTypeface can be null when none was set, and null is treated as normal.
        assertEquals(Typeface.NORMAL, anne.getTypeface() == null ? Typeface.NORMAL : anne.getTypeface().getStyle());
    }

    @Test
    public void misereChoiceLeavesOutEveryDeadSlotAndWaitsForAPick() {
        context().getSharedPreferences("PREFERENCE", 0).edit().putInt("MISERE_OK", 1).commit();
        // Eight seats, five of them dead this round: all five dead slots are filled.
        TestSupport.newGame(5, "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8");
        AddScore add = Robolectric.buildActivity(AddScore.class).setup().get();
        Dialog dead = ShadowDialog.getLatestDialog();
        for (int seat : new int[]{R.id.btnJoueur2Mort, R.id.btnJoueur3Mort, R.id.btnJoueur4Mort,
                R.id.btnJoueur5Mort, R.id.btnJoueur6Mort}) {
            dead.findViewById(seat).performClick();
        }
        dead.findViewById(R.id.btnDeadOk).performClick();
        add.findViewById(R.id.btnMisere).performClick();
        // Only the active players are offered for misère.
        assertEquals(Arrays.asList("A1", "A7", "A8"), misereChoices());
        // OK waits for a pick, though the dead-player dialog's OK was just used.
        Dialog misere = ShadowDialog.getLatestDialog();
        // OK without a pick keeps the misère dialog open, and the button keeps its MISERE label.
        misere.findViewById(R.id.btnMisereOk).performClick();
        assertTrue(misere.isShowing());
        assertEquals("MISERE", text(add, R.id.btnMisere));

        // Six seats, one dead this round and one who left the game, kept in the fifth slot.
        TestSupport.newGame(1, "B1", "B2", "B3", "B4", "B5", "B6");
        MainActivity main = start(new Intent(context(), MainActivity.class));
        // The delPlayerToGame item opens a dialog with the dead-player buttons, and seat 4 is
        // picked as the player who leaves.
        rounds(main).onOptionsItemSelected(new RoboMenuItem(R.id.delPlayerToGame));
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.btnJoueur4Mort).performClick();
        leave.findViewById(R.id.btnDeadOk).performClick();
        add = Robolectric.buildActivity(AddScore.class).setup().get();
        dead = ShadowDialog.getLatestDialog();
        dead.findViewById(R.id.btnJoueur2Mort).performClick();
        dead.findViewById(R.id.btnDeadOk).performClick();
        add.findViewById(R.id.btnMisere).performClick();
        // B2, dead this round, and B4, who left, are both missing from the choices.
        assertEquals(Arrays.asList("B1", "B3", "B5", "B6"), misereChoices());
    }

    private static MainActivity start(Intent intent) {
        // setup() runs create, start and resume with the given intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    private static GamesListFragment rounds(MainActivity main) {
        return fragment(main.getSupportFragmentManager(), GamesListFragment.class);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Depth-first search: each fragment is checked, then its child fragments. It returns the
        // first instance of the type, or null when none is found.
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the only round of the list, then saves the reopened AddScore unchanged. */
    private static AddScore reopenAndSave(MainActivity main) {
        // Row 0 is the only round in the tests that use this helper.
        rounds(main).getListView().getChildAt(0).performClick();
        AddScore edit = Robolectric.buildActivity(AddScore.class, shadowOf(main).getNextStartedActivity()).setup().get();
        edit.onOptionsItemSelected(SAVE);
        assertTrue(edit.isFinishing());
        return edit;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean saveShown(Activity activity) {
        settle();
        View save = activity.findViewById(R.id.menu_save);
        // The item's view is null when the menu has not placed it. isShown also needs every parent
        // to be visible.
        return save != null && save.isShown();
    }

    private static void choose(int item) {
        // Clicks the item at this index in the latest AlertDialog's list, for example 0 for the
        // first choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static List<String> misereChoices() {
        Dialog misere = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        // Collects the labels of the visible misère buttons in seat order and skips hidden ones.
        for (int id : new int[]{R.id.btnJoueur1Misere, R.id.btnJoueur2Misere, R.id.btnJoueur3Misere,
                R.id.btnJoueur4Misere, R.id.btnJoueur5Misere, R.id.btnJoueur6Misere,
                R.id.btnJoueur7Misere, R.id.btnJoueur8Misere}) {
            TextView button = misere.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(button.getText().toString());
            }
        }
        return shown;
    }

    /** The seats' scores of the only stored round, read through the games provider. */
    private static int[] storedScores(int seats) {
        try (Cursor round = context().getContentResolver().query(GamesContract.URI_TABLE, null, null, null, null)) {
            // Fails unless exactly one round is stored.
            assertEquals(1, round.getCount());
            round.moveToFirst();
            int[] scores = new int[seats];
            for (int seat = 1; seat <= seats; seat++) {
                // The columns run from games_joueur1_score to games_joueurN_score, and seat 1 goes
                // to index 0.
                scores[seat - 1] = round.getInt(round.getColumnIndexOrThrow("games_joueur" + seat + "_score"));
            }
            return scores;
        }
    }
}
