/*
 * Robolectric tests for the settings screen's database buttons and for the backup agent. Each
 * database test starts a game of three players with one round, opens settings and taps a button
 * found by its label. Results are checked through toasts, provider row counts and the first score
 * column of a freshly started MainActivity. The agent test replaces the backup helper's native
 * file copy with a recording shadow. It then drives the agent through its binder from a separate
 * thread, as the backup service would.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IBackupAgent;
import android.app.backup.IBackupCallback;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.PlayersContract;
import com.jalvarex.tarotscoreplus.adapter.BackupAgent;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The database buttons of the settings screen (backup, restore, delete) and the backup service's agent. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The saved file must match the live games.db in byte count. After the copy is restored, the
     * round added after saving must be gone, leaving the column with its single first entry.
     */
    @Test
    public void restoringTheBackupBringsTheDatabaseBackAsItWasSaved() {
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        MainActivity main = openSettings();

        button(main, "Sauvegarder la base").performClick();
        File saved = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "TarotScorePlusDB.db");
        assertEquals(main.getDatabasePath("games.db").length(), saved.length());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved.getAbsolutePath()));

        // This second round exists only in the live database, not in the saved copy.
        TestSupport.addRound(60, R.id.btnJoueur2Preneur, R.id.btnGarde, R.id.btnBout2);
        pickForRestore(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));

        assertEquals("Restauration OK!", ShadowToast.getTextOfLatestToast());
        // A single entry shows the restore brought back the database as it was before the second
        // round.
        assertEquals(Arrays.asList("136"), takerColumn());
    }

    @Test
    public void restoreWithoutAReadableFileLeavesTheDatabaseAlone() {
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        MainActivity main = openSettings();

        // A cancelled picker with no Intent is only reported.
        pickForRestore(main, Activity.RESULT_CANCELED, null);
        assertEquals("ERREUR : AUCUNE SAUVEGARDE SELECTIONEE", ShadowToast.getTextOfLatestToast());

        // A file Uri under the cache dir that was never created covers the file-not-found path.
        pickForRestore(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "gone.db"))));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERREUR : FICHIER NON TROUVE"));

        // The round from before both attempts is still there, so neither failure touched the
        // database.
        assertEquals(Arrays.asList("136"), takerColumn());
    }

    @Test
    public void deletingTheDatabaseEmptiesEveryTableAndRestartsTheApp() {
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        MainActivity main = openSettings();

        button(main, "Effacer la base").performClick();
        // settle lets the confirmation dialog appear before its OK button is tapped; the second
        // settle lets the wipe and restart finish.
        TestSupport.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        assertEquals(0, rows(PlayersContract.URI_TABLE));
        assertEquals(0, rows(PartiesContract.URI_TABLE));
        assertEquals(0, rows(GamesContract.URI_TABLE));
        // The app restarts MainActivity after the wipe.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The next game starts the numbering again.
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        // CURRENT_PARTIE is 1 after the first game following a wipe, so the game counter started
        // over.
        assertEquals(1, TestSupport.context().getSharedPreferences("PREFERENCE", 0).getInt("CURRENT_PARTIE", 0));
    }

    /**
     * Robolectric has no code behind FileBackupHelper's native copy; this records what the helper
     * hands to it: the absolute paths of the files and their keys.
     */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class ShadowFileBackupHelperBase {
        /**
         * Static because the shadowed method is static; the agent test clears files before use, so
         * a value left by an earlier run is not mistaken for its own.
         */
        static String[] files;
        static String[] keys;

        @Implementation
        protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState,
                                                  String[] files, String[] keys) {
            ShadowFileBackupHelperBase.files = files;
            ShadowFileBackupHelperBase.keys = keys;
            // Zero is handed back as the native result, and the agent test expects the backup to
            // complete with 0.
            return 0;
        }
    }

    @Test
    @Config(shadows = ShadowFileBackupHelperBase.class)
    public void backupAgentHandsTheGamesDatabaseToItsFileHelper() throws Exception {
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        // Cleared so the later assertion sees only what this backup recorded.
        ShadowFileBackupHelperBase.files = null;
        BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
        final IBackupAgent binder = IBackupAgent.Stub.asInterface(agent.onBind());
        final File dir = agent.getCacheDir();
        // Starts at -1, so the later check for 0 proves the callback actually ran.
        final long[] completed = {-1};
        final IBackupCallback callback = new IBackupCallback.Stub() {
            @Override
            public void operationComplete(long result) {
                completed[0] = result;
            }
        };
        // An exception on the service thread cannot fail the test directly, so it is stored here
        // and asserted afterwards.
        final Throwable[] failure = {null};

        // The backup service calls the agent from a binder thread, with no old state on a first backup.
        Thread service = new Thread(() -> {
            try {
                // Arguments: no old state, data and new-state files in the cache dir, a quota of 1
                // << 20 = 1048576 bytes, the callback and no transport flags.
                binder.doBackup(null,
                        ParcelFileDescriptor.open(new File(dir, "data"), ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE),
                        ParcelFileDescriptor.open(new File(dir, "state"), ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE),
                        1 << 20, callback, 0);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        service.start();
        // While the binder thread runs, the main looper is idled between 10 ms joins, so any work
        // the agent posts to the main thread can run; join alone could wait forever if the call
        // waits on that work.
        while (service.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            service.join(10);
        }

        assertNull(failure[0]);
        // 0 is the result the callback received for the finished backup.
        assertEquals(0, completed[0]);
        File database = agent.getDatabasePath("games.db");
        // The helper received exactly one file: the games database by absolute path, under the key
        // "games.db".
        assertArrayEquals(new String[]{database.getAbsolutePath()}, ShadowFileBackupHelperBase.files);
        assertArrayEquals(new String[]{"games.db"}, ShadowFileBackupHelperBase.keys);
        // A non-empty file shows the game started above reached the disk before the backup.
        assertTrue(database.length() > 0);
    }


    /** Taps "Restaurer la base" and answers the file picker it opens. */
    private static void pickForRestore(MainActivity main, int resultCode, Intent picked) {
        button(main, "Restaurer la base").performClick();
        // The restore button must start a GET_CONTENT picker for result; that result is then fed
        // back as if the user had picked.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(main).receiveResult(picker, resultCode, picked);
    }

    /** The settings screen's buttons have no ids: they are found by their label. */
    private static View button(MainActivity main, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text containing the label, ignoring case, so the size
        // check catches a second match.
        main.findViewById(R.id.container).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The first player's column of the current game's round list, as a fresh start shows it. */
    private static List<String> takerColumn() {
        // A new activity reads the database afresh, so the column reflects what is stored rather
        // than what the old screen showed.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        List<String> column = new ArrayList<>();
        collect(game.findViewById(R.id.container), column);
        return column;
    }

    private static void collect(View view, List<String> column) {
        // Walks the view tree depth-first and collects, in order, every view with this id, one per
        // round row.
        if (view.getId() == R.id.score_player1) {
            column.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), column);
            }
        }
    }

    private static int rows(Uri table) {
        // try-with-resources closes the cursor once it has been counted.
        try (Cursor cursor = TestSupport.context().getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
