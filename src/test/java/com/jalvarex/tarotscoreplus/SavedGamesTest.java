/*
 * Drives MainActivity under Robolectric against games that TestSupport stores, then checks the
 * saved preferences, the saved games list rows and the exported workbook. Each test stores its
 * games first, because the activity reads the current game and the list during setup. Helpers open
 * the saved games screen, press rows and run the main looper so that loaders and dialogs finish
 * before the assertions. Rows are found by their shown game number rather than by position, and
 * each exported sheet is compared cell by cell with the rounds TestSupport reads back for that
 * game.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.rounds;
import static com.jalvarex.tarotscoreplus.TestSupport.partieNb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

/** Saved games: a new game stored as the current one, its tabs, the saved games list and the xls export. */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {

    @Test
    public void newGameIsStoredAsTheCurrentGameAndATapOnATabSwitchesPage() {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe");

        int nb = partieNb("Alice");
        assertEquals(nb, prefs().getInt("CURRENT_PARTIE", 0));
        // The activity is built after the game exists, so setup loads it as the current game;
        // idling lets the score header fill in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("Alice", text(main.findViewById(R.id.score_name1)));
        assertEquals("Chloe", text(main.findViewById(R.id.score_name3)));

        // The first child of the tabs view holds one view per tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(main.getString(R.string.parties), text(tabs.getChildAt(0)));
        assertEquals(main.getString(R.string.classement), text(tabs.getChildAt(1)));
        assertEquals(main.getString(R.string.stats), text(tabs.getChildAt(2)));
        ViewPager pager = main.findViewById(R.id.pager);
        // Clicking the third tab must move the pager to page 2 and mark that tab selected;
        // clicking the second tab then checks the move back.
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    /** Saved games: the tapped game's dead count is stored, not that of the last row drawn (the oldest game). */
    @Test
    public void savedGamesListShowsEachGameAndATapLoadsItWithItsOwnDeadCount() {
        // This makes three games of 5, 3 and 4 players, and only the first is given a dead player,
        // so it is the single row expected to show a dead count.
        TestSupport.newGame(1, "Alice", "Bob", "Chloe", "David", "Emma");
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe");
        TestSupport.newGame(0, "Kim", "Leo", "Max", "Noe");
        MainActivity main = savedGames();
        ListView list = main.findViewById(android.R.id.list);

        // There is one row per stored game, and all of them are laid out at once.
        assertEquals(3, list.getChildCount());
        View withDead = row(list, partieNb("Alice"));
        assertEquals("5", text(withDead.findViewById(R.id.game_nbJoueurs)));
        assertEquals(View.VISIBLE, withDead.findViewById(R.id.gamelist_deads).getVisibility());
        assertEquals("1", text(withDead.findViewById(R.id.game_deads)));
        View tapped = row(list, partieNb("Xavier"));
        assertEquals("3", text(tapped.findViewById(R.id.game_nbJoueurs)));
        // With no dead players, the dead count block is hidden rather than showing 0.
        assertEquals(View.GONE, tapped.findViewById(R.id.gamelist_deads).getVisibility());

        // Tapping a row opens a confirmation dialog that lists the game's players one per line;
        // its positive button loads that game.
        tapped.findViewById(R.id.parties_line).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Xavier\nYves\nZoe\n"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(partieNb("Xavier"), prefs().getInt("CURRENT_PARTIE", 0));
        assertEquals(3, prefs().getInt("CURRENT_NB_PLAYERS", 0));
        // The -1 default makes this assertion prove the key was written with 0, not merely left
        // absent.
        assertEquals(0, prefs().getInt("CURRENT_NB_DEAD_PLAYERS", -1));
        assertEquals("Xavier", text(main.findViewById(R.id.score_name1)));
    }

    /** Saved games: a row view reused for a game with dead players shows its count again. */
    @Test
    public void recycledRowShowsTheDeadCountOfItsOwnGame() {
        TestSupport.newGame(1, "Alice", "Bob", "Chloe", "David", "Emma");
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe");
        ListView list = savedGames().findViewById(android.R.id.list);
        View rowWithoutDead = row(list, partieNb("Xavier"));
        assertEquals(View.GONE, rowWithoutDead.findViewById(R.id.gamelist_deads).getVisibility());

        // Position 1 holds Alice's older game, as the next assertion shows. Handing in Xavier's
        // row, whose dead block is GONE, makes the adapter reuse that view, so it must set the
        // block visible again.
        View reused = list.getAdapter().getView(1, rowWithoutDead, list);

        assertEquals(String.valueOf(partieNb("Alice")), text(reused.findViewById(R.id.game_partie_nb)));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.gamelist_deads).getVisibility());
        assertEquals("1", text(reused.findViewById(R.id.game_deads)));
    }

    @Test
    public void longPressDeletesTheGameWithItsRounds() {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe");
        // Alice's game gets one round and Xavier's gets two, so the counts after the deletion show
        // which game's rounds were removed.
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe");
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur2Preneur, R.id.btnPetite, R.id.btnBout1);
        int deleted = partieNb("Alice");
        int kept = partieNb("Xavier");
        MainActivity main = savedGames();

        // The dialogs are counted before the press, so the check below sees exactly one new
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        pressAndHold(row(main.findViewById(android.R.id.list), deleted).findViewById(R.id.parties_line));
        // only the delete dialog: letting go does not also offer to load the game
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The delete confirmation is a DialogFragment tagged "delete-record", and its message ends
        // with ": ", the game number and " ?".
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("delete-record")).getDialog();
        assertTrue(text(dialog.findViewById(R.id.popup_message)).endsWith(": " + deleted + " ?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView list = main.findViewById(android.R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals(String.valueOf(kept), text(list.getChildAt(0).findViewById(R.id.game_partie_nb)));
        // The deleted game's rounds are gone too, while the kept game still has both of its
        // rounds.
        assertEquals(0, rounds(deleted).size());
        assertEquals(2, rounds(kept).size());
    }

    @Test
    public void exportWritesEveryGameToOneXlsFile() throws Exception {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe");
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        // Games of 3 and 4 players with 1 and 2 rounds give sheets of different widths and
        // heights.
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe", "Walter");
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur2Preneur, R.id.btnPetite, R.id.btnBout1);

        MainActivity main = export();

        // The export writes a single file in the app's external Documents directory, and its toast
        // ends with that file's path.
        File xls = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PartieTarotScorePlus.xls");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(xls.getAbsolutePath()));
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            // Sheets follow game creation order, oldest first.
            assertEquals(2, book.getNumberOfSheets());
            assertSheet(book.getSheetAt(0), partieNb("Alice"), "Alice", "Bob", "Chloe");
            assertSheet(book.getSheetAt(1), partieNb("Xavier"), "Xavier", "Yves", "Zoe", "Walter");
        }
    }

    /** A deleted game leaves a gap in the game numbers; the export still holds every remaining game. */
    @Test
    public void exportAfterADeletionHoldsEveryRemainingGame() throws Exception {
        TestSupport.newGame(0, "Alice", "Bob", "Chloe");
        TestSupport.newGame(0, "Kim", "Leo", "Max");
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe");
        MainActivity main = savedGames();
        // A plain performLongClick is enough here, because this test does not check what the
        // release does.
        row(main.findViewById(android.R.id.list), partieNb("Kim")).findViewById(R.id.parties_line).performLongClick();
        idle();
        ((AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("delete-record"))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // export() builds a fresh activity, so the export reads the stored games as they are after
        // the deletion.
        main = export();

        File xls = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PartieTarotScorePlus.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            // Kim's game sat between the other two, so the remaining game numbers are not
            // consecutive, yet both games still get a sheet.
            assertEquals(2, book.getNumberOfSheets());
            assertSheet(book.getSheetAt(0), partieNb("Alice"), "Alice", "Bob", "Chloe");
            assertSheet(book.getSheetAt(1), partieNb("Xavier"), "Xavier", "Yves", "Zoe");
        }
    }

    /** The sheet of a game: its players, their totals, then one row per round with its number and scores. */
    private static void assertSheet(Sheet sheet, int partieNb, String... names) {
        assertEquals("PartieTarotNo" + partieNb, sheet.getSheetName());
        // Each int[] holds the round number at index 0 and player p's score at index p + 1, as the
        // cell checks below read it.
        List<int[]> rounds = rounds(partieNb);
        Row header = sheet.getRow(0);
        Row totals = sheet.getRow(1);
        // Row 0 holds the names from column 1 on, row 1 holds the totals, and round r sits at row
        // r + 2 with its number in column 0.
        for (int p = 0; p < names.length; p++) {
            assertEquals(names[p], header.getCell(p + 1).getStringCellValue());
            int total = 0;
            for (int r = 0; r < rounds.size(); r++) {
                total += rounds.get(r)[p + 1];
                Row round = sheet.getRow(r + 2);
                assertEquals(rounds.get(r)[0], (int) round.getCell(0).getNumericCellValue());
                // Scores are stored as text cells, while the round number is a numeric cell.
                assertEquals(String.valueOf(rounds.get(r)[p + 1]), round.getCell(p + 1).getStringCellValue());
            }
            // The total is the sum of the player's round scores; for example, rounds of 120 and
            // -30 must give the text "90".
            assertEquals(String.valueOf(total), totals.getCell(p + 1).getStringCellValue());
        }
        // getLastCellNum is one past the last cell index, so n names in columns 1..n give n + 1;
        // getLastRowNum is the last row's index, so 2 rounds in rows 2 and 3 give 3.
        assertEquals(names.length + 1, header.getLastCellNum());
        assertEquals(rounds.size() + 1, sheet.getLastRowNum());
    }

    /** MainActivity showing the saved games list, as the drawer's third item does. */
    private static MainActivity savedGames() {
        // The looper is idled once before the switch, so the activity's start-up work finishes
        // first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.onItemClick(2);
        idle();
        return main;
    }

    /** The saved games list's menu item "Exporter en XLS". */
    private static MainActivity export() {
        MainActivity main = savedGames();
        // The list fragment in R.id.container gets the XLS menu item directly, with no menu shown.
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.XLS));
        idle();
        return main;
    }

    /** Presses the view, holds it past the long-press delay, then lets go, as a finger does. */
    private static void pressAndHold(View view) {
        long down = SystemClock.uptimeMillis();
        // The down and up events share one downTime, so the view treats them as a single gesture
        // at (1, 1).
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Twice the long-press timeout in fake time lets the pending long-press callback fire
        // before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // The release comes after the long press has fired, which the test needs in order to show
        // that letting go does not also run a click.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Lets the loaders deliver and the pager finish its scroll. */
    private static void idle() {
        TestSupport.settle();
        // One second of fake time lets delayed messages, such as the pager's scroll, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(ListView list, int partieNb) {
        // Only rows currently laid out are searched, so a game scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row.findViewById(R.id.game_partie_nb)).equals(String.valueOf(partieNb))) {
                return row;
            }
        }
        // A missing row fails the test with the game number it looked for.
        throw new AssertionError("no row for game " + partieNb);
    }



    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the store whose "CURRENT_PARTIE" and player count keys the tests
        // assert on.
        return TestSupport.context().getSharedPreferences("PREFERENCE", 0);
    }

    private static String text(View view) {
        // This throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
