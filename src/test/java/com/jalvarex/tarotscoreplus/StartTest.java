/*
 * Builds MainActivity with different stored games and checks what it opens first, how back and the
 * quit dialog end it, and how the drawer's items and footer switch screens. Screens are told apart
 * by the toolbar title, by a player name visible in the window, or by the next activity
 * Robolectric records as started. Because setup can start activities, tests drain that queue
 * before the checks that expect none.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.shows;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalvarex.tarotscoreplus.Games.NewGameSelectNbPlayers;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Start (new-game screen or the current game), quitting, and the navigation drawer of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallOpensTheNewGameScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();

        // With no stored game, the activity starts the new-game screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewGameSelectNbPlayers.class.getName(), next.getComponent().getClassName());

        // a game made since then opens from the same drawer as the current game
        TestSupport.newGame(0, "First1", "First2", "First3");
        // Starts recorded so far are dropped, so the null check below concerns only the drawer
        // tap.
        clearStartedActivities();
        tap(main.findViewById(R.id.nliveo_list), "Partie en cours");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(shows(main.getWindow().getDecorView(), "First3"));
    }

    @Test
    public void storedGamesWithNoneChosenOpenTheNewest() {
        TestSupport.newGame(0, "Start1", "Start2", "Start3");
        TestSupport.newGame(1, "Start1", "Start2", "Start3", "Start4");
        // Removing the current game keys leaves stored games but none chosen; commit writes them
        // before the activity is built.
        prefs().edit().remove("CURRENT_PARTIE").remove("CURRENT_NB_PLAYERS").commit();
        clearStartedActivities();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();

        // The newest game has the highest number, here the 4-player game with 1 dead player.
        assertEquals(newestPartie(), prefs().getInt("CURRENT_PARTIE", 0));
        assertEquals(4, prefs().getInt("CURRENT_NB_PLAYERS", 0));
        assertEquals(1, prefs().getInt("CURRENT_NB_DEAD_PLAYERS", 0));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Partie en cours", title(main));
        assertTrue(shows(main.getWindow().getDecorView(), "Start4"));
    }

    @Test
    public void backAsksToQuitThenStaysOrQuits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Back opens a quit dialog instead of finishing the activity.
        main.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertTrue(shows(quit.getWindow().getDecorView(), "Voulez-vous quitter ?"));
        quit.findViewById(R.id.btnQuitNok).performClick();
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // OK asks for process exit with status 0 and also finishes the activity.
        assertEquals(Integer.valueOf(0), tapAndCatchExit(again.findViewById(R.id.btnQuitOk)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerShowsItsItemsAndEachOneOpensItsScreen() {
        TestSupport.newGame(0, "Drawer1", "Drawer2", "Drawer3");
        clearStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        DrawerLayout drawerLayout = main.findViewById(R.id.nliveo_drawer_layout);
        View drawer = main.findViewById(R.id.nliveo_drawer);
        ListView items = main.findViewById(R.id.nliveo_list);
        View footer = main.findViewById(R.id.nliveo_footer);

        // The list has four drawer rows, while the settings entry sits in the footer.
        assertEquals(4, items.getChildCount());
        assertEquals("Partie en cours", title(main));
        assertEquals("Réglages", ((TextView) footer.findViewById(R.id.nliveo_title)).getText().toString());

        tap(items, "Parties");
        assertEquals("Parties", title(main));
        tap(items, "Liste des joueurs");
        assertEquals("Liste des joueurs", title(main));
        tap(items, "Partie en cours");
        assertEquals("Partie en cours", title(main));
        assertTrue(shows(main.getWindow().getDecorView(), "Drawer3"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Nouvelle Partie starts NewGameSelectNbPlayers instead of changing the title.
        tap(items, "Nouvelle Partie");
        assertEquals(NewGameSelectNbPlayers.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The drawer is opened without animation, so the footer can be clicked at once.
        drawerLayout.openDrawer(drawer, false);
        footer.performClick();
        TestSupport.settle();
        assertEquals("Réglages", title(main));
        // The drawer finishes closing only across draws, which redraw supplies.
        redraw(main);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    private static SharedPreferences prefs() {
        return TestSupport.context().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    private static int newestPartie() {
        int newest = 0;
        try (Cursor cursor = TestSupport.context().getContentResolver()
                .query(PartiesContract.URI_TABLE, null, null, null, null)) {
            while (cursor.moveToNext()) {
                newest = Math.max(newest, cursor.getInt(cursor.getColumnIndex("parties_nb")));
            }
        }
        // This returns 0 when no game is stored.
        return newest;
    }

    private static void clearStartedActivities() {
        // The loop body is empty: each call removes one recorded intent until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the activities that the setup started
        }
    }

    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.nliveo_toolbar)).getTitle().toString();
    }


    /** Taps the drawer row showing this title, as the list does on a touch. */
    private static void tap(ListView items, String title) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.nliveo_title)).getText().toString())) {
                // The click is given the row's own position and adapter id, as the list's item
                // click listener receives them on a touch.
                items.performItemClick(row, i, items.getItemIdAtPosition(i));
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Lets the drawer animation run: the drawer only settles when the window is drawn. */
    private static void redraw(MainActivity main) {
        View window = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            // Ten steps of 100 ms give the drawer one second of fake time, with a draw after each
            // step.
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            window.draw(new Canvas(bitmap));
        }
    }

    /** Taps the view with System.exit turned into an exception; returns the exit status asked for, or null. */
    @SuppressWarnings("removal")
    private static Integer tapAndCatchExit(View view) {
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission accepts everything, so restoring the previous manager and any other
        // checks during the click go on; only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing here stops the exit once the code is recorded.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            view.performClick();
        } catch (SecurityException expected) {
            // the app asked to end the process
        } finally {
            // The previous manager is restored even if the click throws something else, so later
            // tests run without this one.
            System.setSecurityManager(previous);
        }
        // This is null when the click never asked to exit.
        return status[0];
    }
}
