/*
 * Robolectric tests that store games through TestSupport, open MainActivity, and check the
 * MPAndroidChart data behind the statistics list rather than its pixels. Each test moves through
 * the UI, either by clicking a tab or by picking the saved-games fragment's menu item. It then
 * fetches chart rows with chartRow, which scrolls first because a ListView only holds views for
 * rows on screen. The points and slices helpers turn both the chart data and the expected values
 * into maps, so a whole chart is checked with one assertEquals. idle must follow each UI step,
 * since the assertions read views and data the main looper has not yet built.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.rounds;
import static com.jalvarex.tarotscoreplus.TestSupport.partieNb;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The charts of the current game's statistics tab and of the all-games statistics screen, from stored rounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ChartsTest {

    @Test
    public void statisticsTabChartsTheRoundsOfTheCurrentGame() throws Exception {
        // Three players and no dead seat. Each round names its taker, contract and bout-count
        // button, so the three rounds cover three different contracts and three different bout
        // counts.
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe");
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur2Preneur, R.id.btnPetite, R.id.btnBout1);
        TestSupport.addRound(45, R.id.btnJoueur3Preneur, R.id.btnGardeSans, R.id.btnBout3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The tab layout's first child is the strip of tab views, and clicking its third one
        // switches the pager to the statistics tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle();
        ListView charts = main.findViewById(R.id.listViewGameStats);

        // Row 0 of the chart list holds the line chart, and rows 1 and 2 hold the pie charts.
        LineChart line = chartRow(charts, 0).findViewById(R.id.lineChart);
        TestSupport.screenshot(line, "charts_game_line");
        LineData lines = line.getData();
        assertEquals(Arrays.asList("Xavier", "Yves", "Zoe"), labels(lines));
        // The loop reads each rounds() entry as the round number at index 0, followed by one score
        // per player from index 1.
        List<int[]> rounds = rounds(partieNb("Xavier"));
        for (int p = 0; p < 3; p++) {
            // each line starts at 0 before the first round, then runs through the player's totals
            List<Entry> points = ((LineDataSet) lines.getDataSets().get(p)).getEntries();
            // The extra starting point means three rounds give four points per line.
            assertEquals(rounds.size() + 1, points.size());
            int total = 0;
            for (int r = 0; r < rounds.size(); r++) {
                total += rounds.get(r)[p + 1];
                // A point's x index is the stored round number, not its position in the list.
                assertEquals(rounds.get(r)[0], points.get(r + 1).getXIndex());
                // A delta of 0 demands an exact match, which works because the totals are integer
                // sums.
                assertEquals(total, points.get(r + 1).getVal(), 0f);
            }
        }

        PieChart contracts = chartRow(charts, 1).findViewById(R.id.pieChart);
        TestSupport.screenshot(contracts, "charts_game_pies");
        // slices drops zero-valued slices, so only the contracts actually played appear, one round
        // each.
        assertEquals(slices("Petite", 1, "Garde", 1, "Garde Sans", 1), slices(contracts.getData()));
        PieChart bouts = chartRow(charts, 2).findViewById(R.id.pieChart);
        assertEquals(slices("1 Bout", 1, "2 Bouts", 1, "3 Bouts", 1), slices(bouts.getData()));
    }

    @Test
    public void allGamesStatisticsChartPlayersToursWinnersAndLosers() throws Exception {
        // In each game the first player wins a Garde and the second loses a Petite: first player first, second last.
        TestSupport.newGame(0, "Alice", "Bob", "Chloe");
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur2Preneur, R.id.btnPetite, R.id.btnBout1);
        // Opening the first game now lets its ranking be stored before the next newGame call.
        showCurrentGame();
        TestSupport.newGame(0, "Xavier", "Yves", "Zoe", "Walter");
        TestSupport.addRound(56, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        TestSupport.addRound(30, R.id.btnJoueur2Preneur, R.id.btnPetite, R.id.btnBout1);
        MainActivity main = showCurrentGame();
        // Navigation position 2 is the one the following lines expect to put the saved-games
        // fragment in R.id.container.
        main.onItemClick(2);
        idle();
        Fragment savedGames = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The menu item is handed straight to the fragment, not tapped in the toolbar.
        savedGames.onOptionsItemSelected(new RoboMenuItem(R.id.parties_stats));
        idle();
        assertEquals("Statistiques des Parties", main.getTitle().toString());
        ListView charts = main.findViewById(R.id.listViewGameStats);

        LineChart line = chartRow(charts, 0).findViewById(R.id.lineChart);
        TestSupport.screenshot(line, "charts_all_line");
        LineData lines = line.getData();
        assertEquals(Arrays.asList("Nombre de joueurs", "Nombre de tours"), labels(lines));
        // Each game's x index is its partie number minus one. The expected values are 3 players
        // and 2 rounds for the first game, and 4 players and 2 rounds for the second.
        int first = partieNb("Alice") - 1;
        int second = partieNb("Xavier") - 1;
        assertEquals(points(first, 3, second, 4), points((LineDataSet) lines.getDataSets().get(0)));
        assertEquals(points(first, 2, second, 2), points((LineDataSet) lines.getDataSets().get(1)));

        PieChart winners = chartRow(charts, 1).findViewById(R.id.pieChart);
        TestSupport.screenshot(winners, "charts_all_winners");
        // Each game adds one to its first-ranked player, so two games give two slices of 1.
        assertEquals(slices("Alice", 1, "Xavier", 1), slices(winners.getData()));
        PieChart losers = chartRow(charts, 2).findViewById(R.id.pieChart);
        TestSupport.screenshot(losers, "charts_all_losers");
        assertEquals(slices("Bob", 1, "Yves", 1), slices(losers.getData()));
    }

    /** MainActivity opened on the current game; its ranking tab stores the game's ranking. */
    private static MainActivity showCurrentGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Scrolls the chart list to a row and returns that row's view. */
    private static View chartRow(ListView charts, int position) {
        // The child index is the row position minus the first visible position, because ListView
        // children start at the first row on screen. For example, if row 1 is first visible, row 2
        // is getChildAt(1).
        charts.setSelection(position);
        idle();
        return charts.getChildAt(position - charts.getFirstVisiblePosition());
    }

    /** Lets the loaders deliver, the pager finish its scroll and the chart list lay out. */
    private static void idle() {
        TestSupport.settle();
        // Moving the looper's clock a second forward also runs tasks posted with a delay of up to
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> labels(LineData data) {
        List<String> labels = new ArrayList<>();
        for (ILineDataSet set : data.getDataSets()) {
            labels.add(((LineDataSet) set).getLabel());
        }
        return labels;
    }

    /** x index to value of each point, in x order. */
    private static Map<Integer, Float> points(LineDataSet set) {
        // If two entries share an x index, only the later value is kept.
        Map<Integer, Float> points = new TreeMap<>();
        for (Entry e : set.getEntries()) {
            points.put(e.getXIndex(), e.getVal());
        }
        return points;
    }

    private static Map<Integer, Float> points(int x1, float y1, int x2, float y2) {
        Map<Integer, Float> points = new TreeMap<>();
        points.put(x1, y1);
        points.put(x2, y2);
        return points;
    }

    /** Each slice's label (the x label at its x index, which is also its position) and value, leaving out empty slices. */
    private static Map<String, Float> slices(PieData data) {
        // Map.equals ignores order, so the insertion order kept here only shows up in failure
        // messages.
        Map<String, Float> slices = new LinkedHashMap<>();
        List<Entry> entries = data.getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // The label is looked up by position i, which is only right if each entry's x index
            // equals its position.
            assertEquals(i, entries.get(i).getXIndex());
            // Zero slices are skipped so that expected maps list only the categories that
            // occurred.
            if (entries.get(i).getVal() != 0) {
                slices.put(data.getXVals().get(i), entries.get(i).getVal());
            }
        }
        return slices;
    }

    /**
     * Arguments come in label-then-Integer pairs. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-Integer value throws ClassCastException.
     */
    private static Map<String, Float> slices(Object... labelsAndValues) {
        Map<String, Float> slices = new LinkedHashMap<>();
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            slices.put((String) labelsAndValues[i], ((Integer) labelsAndValues[i + 1]).floatValue());
        }
        return slices;
    }


}
