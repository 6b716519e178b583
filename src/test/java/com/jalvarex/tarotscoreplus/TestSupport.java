package com.jalvarex.tarotscoreplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarex.tarotscoreplus.Games.AddScore;
import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.NewGameSelectPlayers;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.PlayersContract;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the Robolectric tests: the app's own screens and providers, used as a user would. */
public final class TestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the loaders' background work has been delivered. */
    public static void settle() {
        // Loader results come from background threads, so idling once is not enough. Each pass
        // runs what is queued, then sleeps 20 ms so those threads can post more, about 300 ms in
        // all.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a player as AddPlayer does and returns its id. */
    public static long addPlayer(String name) {
        ContentValues values = new ContentValues();
        values.put("players_name", name);
        // A new player starts with a last score of 0.
        values.put("players_score_last", 0);
        Uri uri = context().getContentResolver().insert(PlayersContract.URI_TABLE, values);
        // The id is read from the URI the provider returned. parseLong throws if that part is not
        // a number.
        return Long.parseLong(PlayersContract.Players.getPlayerId(uri));
    }

    /** Makes a new game through NewGameSelectPlayers: each seat filled from the list, then saved. */
    public static NewGameSelectPlayers newGame(int nbDeadPlayers, String... names) {
        Intent intent = new Intent(context(), NewGameSelectPlayers.class)
                .putExtra("NB_PLAYERS", String.valueOf(names.length))
                .putExtra("CURRENT_PLAYER", "1")
                .putExtra("NB_DEAD_PLAYERS", nbDeadPlayers);
        NewGameSelectPlayers screen = Robolectric.buildActivity(NewGameSelectPlayers.class, intent).setup().get();
        // Settles before filling the seats, so that the screen's loaders have delivered first.
        settle();
        for (String name : names) {
            // Seats are filled in argument order. Each name is stored as a new player, so a
            // repeated name gives two players.
            screen.getFromUser(name, addPlayer(name));
        }
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.Valid_NbPlayers));
        return screen;
    }

    /** Fills AddScore by tapping the given buttons in order and typing the taker's points, then saves. */
    public static AddScore addRound(int points, int... buttons) {
        AddScore screen = Robolectric.buildActivity(AddScore.class).setup().get();
        for (int button : buttons) {
            screen.findViewById(button).performClick();
        }
        ((TextView) screen.findViewById(R.id.nbPointsPreneur)).setText(String.valueOf(points));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        return screen;
    }

    /** Saves a picture of the view's window under target/, to look at. */
    public static void screenshot(View view, String name) throws IOException {
        // Settles first so that loaded data is drawn. A root of width or height 0 makes
        // createBitmap throw.
        settle();
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Throws if there is no target folder.
        try (FileOutputStream png = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** The number of the stored game whose first seat has this player. */
    public static int partieNb(String firstPlayer) {
        try (Cursor c = context().getContentResolver().query(PartiesContract.URI_TABLE, null,
                "parties_joueur1_name=?", new String[]{firstPlayer}, null)) {
            assertNotNull(c);
            // Fails when no game has this first player. With several, only the first row counts.
            assertTrue(c.moveToFirst());
            return c.getInt(c.getColumnIndexOrThrow("parties_nb"));
        }
    }

    /** The stored rounds of a game in tour order: the tour, then each player's score. */
    public static List<int[]> rounds(int partieNb) {
        List<int[]> rounds = new ArrayList<>();
        try (Cursor c = context().getContentResolver().query(GamesContract.URI_TABLE, null,
                "games_partie=?", new String[]{String.valueOf(partieNb)}, "games_tour ASC")) {
            while (c.moveToNext()) {
                // Index 0 holds the tour and 1 to 8 the players' scores. All eight columns are
                // read, whatever the number of players.
                int[] round = new int[9];
                round[0] = c.getInt(c.getColumnIndexOrThrow("games_tour"));
                for (int p = 1; p <= 8; p++) {
                    round[p] = c.getInt(c.getColumnIndexOrThrow("games_joueur" + p + "_score"));
                }
                rounds.add(round);
            }
        }
        return rounds;
    }

    /** Whether a TextView showing exactly this text is on screen under the given view. */
    public static boolean shows(View view, String text) {
        // An exact match, not a substring. isShown also requires every ancestor to be visible.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the app and taps the drawer footer, as the user opens the settings. */
    public static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Settles before returning, so that what the footer opens has loaded.
        main.findViewById(R.id.nliveo_footer).performClick();
        settle();
        return main;
    }
}
