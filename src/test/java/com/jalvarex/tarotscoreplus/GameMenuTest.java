/*
 * Robolectric tests that create a game with TestSupport, open MainActivity with openGame, and
 * drive the toolbar menu through choose. Each result is checked in up to three places: the parties
 * table read back through the content provider, the "PREFERENCE" shared preferences, and menu
 * titles and visibility, toasts and dialogs. choose and tapPlayer both settle after acting, so
 * writes and menu refreshes have landed before the asserts run. partyText reads the first row of
 * the parties table, which is the single game each test creates. The export test reopens the
 * written .xls with Apache POI and compares its cells to the totals on screen.
 */
package com.jalvarex.tarotscoreplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** The current game's menu (ui.GamesListFragment's items in MainActivity's toolbar), chosen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    @Test
    public void rulesShowTheCountOfPlayersReallyPlaying() {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe", "David", "Emma");
        MainActivity activity = openGame();
        // Five players minus one dead seat leaves four playing, which is why the rules title names
        // Tarot à 4.
        choose(activity, R.id.add_Dead);

        choose(activity, R.id.infos);

        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("Règles spécifiques au Tarot à 4", text(rules.findViewById(R.id.tvTipsTitle)));
        assertTrue(text(rules.findViewById(R.id.tvTipsText)).startsWith("6 Cartes au chien\n\nPoignée simple : 10 atouts"));
        // The OK button must dismiss the rules dialog.
        rules.findViewById(R.id.btnTipsOk).performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void deadSeatsAreAddedAndRemovedWhileThreePlayersRemain() {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe", "David", "Emma");
        MainActivity activity = openGame();

        choose(activity, R.id.add_Dead);
        // The dead-seat column is read back as text and parsed to an int.
        assertEquals(1, partyColumn("parties_nb_joueurs_morts"));
        assertEquals("Il y a désormais un joueur \"mort\" dans la partie", ShadowToast.getTextOfLatestToast());
        // Once one dead seat exists, the add item's title changes and the remove item appears.
        assertEquals("Jouer avec un mort de plus", item(activity, R.id.add_Dead).getTitle().toString());
        assertEquals("Ne plus jouer avec un mort", item(activity, R.id.del_Dead).getTitle().toString());

        choose(activity, R.id.add_Dead);
        assertEquals(2, partyColumn("parties_nb_joueurs_morts"));
        // Five players with two dead seats leave three: no more dead seat, nobody can leave.
        assertFalse(item(activity, R.id.add_Dead).isVisible());
        assertFalse(item(activity, R.id.delPlayerToGame).isVisible());

        // Two removals bring the count back to zero, and the latest toast comes from the second
        // removal.
        choose(activity, R.id.del_Dead);
        choose(activity, R.id.del_Dead);
        assertEquals(0, partyColumn("parties_nb_joueurs_morts"));
        assertEquals("Il n'y a plus de \"mort\" dans la partie", ShadowToast.getTextOfLatestToast());
        assertFalse(item(activity, R.id.del_Dead).isVisible());
        assertEquals("Jouer avec un mort", item(activity, R.id.add_Dead).getTitle().toString());
        assertTrue(item(activity, R.id.delPlayerToGame).isVisible());
    }

    /** Removing a dead seat from the menu titles that item "Jouer avec un mort de moins", as elsewhere in that menu. */
    @Test
    public void oneDeadSeatLessFromThreeKeepsTheMenuTitle() {
        // Six players with three dead seats leaves three playing.
        TestSupport.newGame(3, "Alice", "Bob", "Chloe", "David", "Emma", "Farid");
        MainActivity activity = openGame();

        // One removal leaves two dead seats, so four play.
        choose(activity, R.id.del_Dead);

        assertEquals(2, partyColumn("parties_nb_joueurs_morts"));
        assertEquals("Jouer avec un mort de moins", item(activity, R.id.del_Dead).getTitle().toString());
    }

    @Test
    public void aPlayerIsAddedFromTheListOfPlayersNotYetSeated() {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe", "David");
        TestSupport.addPlayer("Emma");
        TestSupport.addPlayer("Farid");
        MainActivity activity = openGame();

        // The dialog offers only stored players who are not seated, here Emma and Farid.
        choose(activity, R.id.addPlayerToGame);
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        tapPlayer(list, "Emma");

        // Picking a player finishes this activity and starts a new MainActivity, so the fifth name
        // is checked on a freshly opened one.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, partyColumn("parties_nb_joueurs"));
        assertEquals("Emma", partyText("parties_joueur5_name"));
        assertEquals("Emma", text(openGame().findViewById(R.id.score_name5)));
    }

    /** A player joining keeps the dead count chosen from the menu: the table and CURRENT_NB_DEAD_PLAYERS stay in step. */
    @Test
    public void aPlayerJoiningKeepsTheDeadSeatsChosenFromTheMenu() {
        // The game starts with one dead seat, and two spare stored players can join one at a time.
        TestSupport.newGame(1, "Alice", "Bob", "Chloe", "David", "Emma");
        TestSupport.addPlayer("Farid");
        TestSupport.addPlayer("Gaby");

        MainActivity activity = openGame();
        // The menu raises the dead seats to two, and Farid joining must keep that count.
        choose(activity, R.id.add_Dead);
        choose(activity, R.id.addPlayerToGame);
        tapPlayer(ShadowDialog.getLatestDialog().findViewById(android.R.id.list), "Farid");
        assertEquals(6, partyColumn("parties_nb_joueurs"));
        assertEquals(2, partyColumn("parties_nb_joueurs_morts"));

        // A fresh activity is needed because the join finished the previous one.
        activity = openGame();
        choose(activity, R.id.del_Dead);
        choose(activity, R.id.addPlayerToGame);
        tapPlayer(ShadowDialog.getLatestDialog().findViewById(android.R.id.list), "Gaby");
        assertEquals(7, partyColumn("parties_nb_joueurs"));
        assertEquals(1, partyColumn("parties_nb_joueurs_morts"));
    }

    @Test
    public void aPlayerLeavesTheGameAndComesBack() {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe", "David", "Emma");
        MainActivity activity = openGame();
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", 0);

        choose(activity, R.id.delPlayerToGame);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK is pressed before any player is chosen.
        dialog.findViewById(R.id.btnDeadOk).performClick();
        assertTrue("OK does nothing before a player is chosen", dialog.isShowing());
        dialog.findViewById(R.id.btnJoueur2Mort).performClick();
        dialog.findViewById(R.id.btnDeadOk).performClick();

        assertFalse(dialog.isShowing());
        // PERMANENT_DEADS holds the name of the player who left and reads "-1" once nobody is out.
        assertEquals("Bob", prefs.getString("PERMANENT_DEADS", null));
        assertEquals(ContextCompat.getColor(activity, R.color.md_grey_700),
                ((ColorDrawable) activity.findViewById(R.id.score_name2).getBackground()).getColor());
        assertEquals("Faire revenir le joueur Bob", item(activity, R.id.delPlayerToGame).getTitle().toString());
        // While a player is out, adding a player is not offered.
        assertFalse(item(activity, R.id.addPlayerToGame).isVisible());

        // The same item now brings Bob back directly, with no dialog.
        choose(activity, R.id.delPlayerToGame);

        assertEquals("Le joueur Bob est revenu.", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", prefs.getString("PERMANENT_DEADS", null));
        assertEquals(ContextCompat.getColor(activity, R.color.nliveo_green_colorPrimary),
                ((ColorDrawable) activity.findViewById(R.id.score_name2).getBackground()).getColor());
        assertEquals("Retirer un joueur", item(activity, R.id.delPlayerToGame).getTitle().toString());
        assertTrue(item(activity, R.id.addPlayerToGame).isVisible());
    }

    @Test
    public void exportWritesNamesTotalsAndEachRoundToAnXlsFile() throws Exception {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe", "David");
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur3Preneur, R.id.btnPetite, R.id.btnBout1);
        MainActivity activity = openGame();

        choose(activity, R.id.XLS);

        // The file name and sheet name both carry the CURRENT_PARTIE number, which falls back to 0
        // when it is missing.
        int partie = activity.getSharedPreferences("PREFERENCE", 0).getInt("CURRENT_PARTIE", 0);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "PartieTarotScorePlus_No" + partie + ".xls");
        // The toast text is compared exactly, character for character.
        assertEquals("Export rélalisé dans le répertoire " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        DataFormatter cells = new DataFormatter();
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = workbook.getSheet("PartieTarotNo" + partie);
            // Row 0 holds the names and row 1 the totals, and each later row is one round. Column
            // 0 of every row holds its label or round number.
            Row names = sheet.getRow(0), totals = sheet.getRow(1), round1 = sheet.getRow(2), round2 = sheet.getRow(3);
            assertEquals("Joueurs", cells.formatCellValue(names.getCell(0)));
            assertEquals("Score Total", cells.formatCellValue(totals.getCell(0)));
            assertEquals("1", cells.formatCellValue(round1.getCell(0)));
            assertEquals("2", cells.formatCellValue(round2.getCell(0)));
            int[] nameIds = {R.id.score_name1, R.id.score_name2, R.id.score_name3, R.id.score_name4};
            int[] totalIds = {R.id.totalScore_joueur1, R.id.totalScore_joueur2, R.id.totalScore_joueur3, R.id.totalScore_joueur4};
            // Columns 1 to 4 are the players in seat order, matched against the names and totals
            // on screen.
            for (int i = 1; i <= 4; i++) {
                assertEquals(text(activity.findViewById(nameIds[i - 1])), cells.formatCellValue(names.getCell(i)));
                assertEquals(text(activity.findViewById(totalIds[i - 1])), cells.formatCellValue(totals.getCell(i)));
                // The total must equal the sum of the two round cells, so round rows hold
                // per-round points rather than running totals. A non-integer cell fails in
                // parseInt.
                assertEquals(Integer.parseInt(cells.formatCellValue(totals.getCell(i))),
                        Integer.parseInt(cells.formatCellValue(round1.getCell(i))) + Integer.parseInt(cells.formatCellValue(round2.getCell(i))));
            }
        }
    }

    private static MainActivity openGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static MenuItem item(MainActivity activity, int id) {
        // The fragment's items live in the toolbar's menu, so they are looked up there.
        return ((Toolbar) activity.findViewById(R.id.nliveo_toolbar)).getMenu().findItem(id);
    }

    /** Picks the item in the toolbar's menu, as a tap in its overflow does. */
    private static void choose(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.nliveo_toolbar)).getMenu().performIdentifierAction(id, 0);
        // Settling lets the action's database writes, toasts and menu refresh finish before any
        // assert.
        TestSupport.settle();
    }

    private static void tapPlayer(ListView list, String name) {
        // Only rows that are laid out are searched, so a player below the visible rows would be
        // reported as not offered.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i).findViewById(R.id.player_name)).equals(name)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int partyColumn(String column) {
        return Integer.parseInt(partyText(column));
    }

    private static String partyText(String column) {
        // With no projection or selection the query returns every column of every row, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = TestSupport.context().getContentResolver().query(PartiesContract.URI_TABLE, null, null, null, null)) {
            // An empty parties table fails here rather than later.
            assertTrue(cursor.moveToFirst());
            // An unknown column gives index -1, and getString then throws.
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }
}
