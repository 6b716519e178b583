/*
 * Opens the settings screen through TestSupport, toggles its switches and buttons, then checks
 * what lands in the "PREFERENCE" store and how other screens react. The reactions checked are the
 * AddScore buttons, the round order and scores in a rebuilt MainActivity, and the window's
 * keep-screen-on flag. Scores are read from the score views of a freshly built activity, so each
 * setting must already be stored when a round is added. The last test posts notifications itself
 * and sends the receiver an explicit broadcast.
 */
package com.jalvarex.tarotscoreplus;

import static com.jalvarex.tarotscoreplus.TestSupport.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvarex.tarotscoreplus.Games.AddScore;
import com.jalvarex.tarotscoreplus.adapter.WearActionReceiver;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen of the drawer footer, its custom points screen, and the notification receiver. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachSwitchIsStoredAndShownCheckedAgainWhenSettingsReopen() {
        MainActivity main = openSettings();
        // Each switch is clicked once from its default, so each stored value is the opposite of
        // that default.
        for (int id : new int[]{R.id.swPetiteOK, R.id.swMisereOK, R.id.swArrondiOK,
                R.id.swTriInverseOK, R.id.swScreenWakeupLock, R.id.swDisableNotification}) {
            main.findViewById(id).performClick();
        }

        SharedPreferences prefs = main.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("PETITE_OK", -1));
        assertEquals(1, prefs.getInt("MISERE_OK", -1));
        assertEquals(1, prefs.getInt("ARRONDI_SCORE_OK", -1));
        // The newest-first sort switch starts on, so one click turns it off and stores an
        // ascending sort on games_tour.
        assertEquals("games_tour ASC", prefs.getString("PARTIES_FILTER", null));
        // Keep-screen-on starts on, so one click stores 0; the disable-notification switch stores
        // 0 once it is checked.
        assertEquals(0, prefs.getInt("SCREEN_WAKEUP", -1));
        assertEquals(0, prefs.getInt("NOTIFICATION", -1));

        // A second activity reads the switches back from the store, not from the first activity's
        // views.
        MainActivity again = openSettings();
        assertTrue(isChecked(again, R.id.swPetiteOK));
        assertTrue(isChecked(again, R.id.swMisereOK));
        assertTrue(isChecked(again, R.id.swArrondiOK));
        assertFalse(isChecked(again, R.id.swTriInverseOK));
        assertFalse(isChecked(again, R.id.swScreenWakeupLock));
        assertTrue(isChecked(again, R.id.swDisableNotification));
    }

    @Test
    public void switchedOnOptionsShowInAddScoreAndInTheRoundList() {
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        MainActivity main = openSettings();
        main.findViewById(R.id.swPetiteOK).performClick();
        main.findViewById(R.id.swMisereOK).performClick();
        main.findViewById(R.id.swArrondiOK).performClick();
        main.findViewById(R.id.swTriInverseOK).performClick();

        // Garde, 2 bouts, 50 points: (50 - 41 + 25) x 2 = 68 a head, rounded down to 60.
        AddScore first = TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);
        // With Petite and Misère switched on, both buttons are shown in AddScore and the Pousse
        // button carries its label.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnPetite).getVisibility());
        assertEquals("Pousse", ((Button) first.findViewById(R.id.btnPousse)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnMisere).getVisibility());
        // 60 points: 88 a head, rounded down to 80.
        TestSupport.addRound(60, R.id.btnJoueur2Preneur, R.id.btnGarde, R.id.btnBout2);

        // Player 1 takes the first round and wins 60 from each of two defenders, 120; player 2
        // takes the second round and player 1 pays 80.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Oldest round first, since the newest-first switch is now off.
        assertEquals(Arrays.asList("120", "-80"), texts(game.findViewById(R.id.container), R.id.score_player1));
    }

    @Test
    public void keepScreenOnSwitchSetsAndClearsTheWindowFlag() {
        MainActivity main = openSettings();
        Switch keepOn = main.findViewById(R.id.swScreenWakeupLock);
        // The switch starts checked, and the flag is already set when settings open.
        assertTrue(keepOn.isChecked());
        assertTrue(keepsScreenOn(main));

        keepOn.performClick();
        assertFalse(keepsScreenOn(main));

        keepOn.performClick();
        // Turning the switch back on stores 1 again.
        assertEquals(1, main.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("SCREEN_WAKEUP", -1));
        assertTrue(keepsScreenOn(main));
    }

    @Test
    public void resetSettingsClearsTheSwitchesAndReloadsTheScreen() {
        MainActivity main = openSettings();
        main.findViewById(R.id.swPetiteOK).performClick();

        // The reset removes the switch values and rebuilds the screen, so the switch reads
        // unchecked afterwards.
        button(main, "Réinitialiser les réglages").performClick();
        TestSupport.settle();

        assertEquals("PARAMETRES REMIS A ZERO", ShadowToast.getTextOfLatestToast());
        assertFalse(isChecked(main, R.id.swPetiteOK));
        SharedPreferences prefs = main.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        assertFalse(prefs.contains("PETITE_OK"));
        // PREMIERE_PARTIE 0 and FIRSTSTART_TIPS1 1 are the values the reset leaves behind.
        assertEquals(0, prefs.getInt("PREMIERE_PARTIE", -1));
        assertEquals(1, prefs.getInt("FIRSTSTART_TIPS1", -1));
    }

    @Test
    public void customPointsChangeTheScoreOfTheNextRound() {
        TestSupport.newGame(0, "Anna", "Bruno", "Chloe");
        MainActivity main = openSettings();
        button(main, "Points personnalisés").performClick();
        TestSupport.settle();
        ((EditText) main.findViewById(R.id.ratioGarde)).setText("3");
        // A blank field is a slip that AddScore answers with the default, 25 for a Garde.
        ((EditText) main.findViewById(R.id.ptsGarde)).setText("");

        // No save button is pressed, so the values typed in the fields must already apply to the
        // next round.
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde, R.id.btnBout2);

        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // (50 - 41 + 25) x 3 = 102 a head, where the default ratio 2 would give 68.
        View rounds = game.findViewById(R.id.container);
        // With three players the taker wins 102 from each of two defenders, which makes 204.
        assertEquals(Arrays.asList("204"), texts(rounds, R.id.score_player1));
        assertEquals(Arrays.asList("-102"), texts(rounds, R.id.score_player2));
    }

    @Test
    public void wearActionBroadcastCancelsTheNotificationItNames() {
        Context context = TestSupport.context();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification channel is needed on API 26 and above before notifying.
        manager.createNotificationChannel(new NotificationChannel("tarot", "Tarot", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "tarot")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Tarot").build();
        // Two notifications are posted, so the test can show that only the named one is cancelled.
        manager.notify(7, notification);
        manager.notify(8, notification);

        // This is an explicit intent to the receiver; WearAction 2 with NotificationId 7 must
        // cancel notification 7.
        context.sendBroadcast(new Intent(context, WearActionReceiver.class)
                .putExtra("NotificationId", 7).putExtra("WearAction", 2));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(manager).getNotification(7));
        assertNotNull(shadowOf(manager).getNotification(8));
    }


    private static boolean isChecked(MainActivity main, int id) {
        return ((Switch) main.findViewById(id)).isChecked();
    }

    private static boolean keepsScreenOn(MainActivity main) {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The settings screen's buttons have no ids: they are found by their label. */
    private static View button(MainActivity main, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Views match when their text contains the label, ignoring case, and only views inside the
        // container are searched.
        main.findViewById(R.id.container).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a label found twice fails instead of picking one.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The texts of the views with this id, in screen order. */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        // The walk is depth-first with each parent before its children, so the order follows the
        // view tree.
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }
}
