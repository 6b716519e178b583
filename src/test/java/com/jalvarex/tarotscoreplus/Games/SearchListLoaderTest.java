/*
 * Stores a three-player game with two rounds, then calls each search loader's loadInBackground
 * directly on the test thread. The player filter "Jo" must return Joe and John in that order and
 * leave out Anne. The round filter "2" must return exactly one row, round 2 of that game.
 */
package com.jalvarex.tarotscoreplus.Games;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The search loaders: the players whose name, and the rounds whose number, starts with the filter text. */
@RunWith(RobolectricTestRunner.class)
public class SearchListLoaderTest {

    @Test
    public void searchLoadersReturnTheRowsStartingWithTheFilter() {
        Context context = TestSupport.context();
        TestSupport.newGame(0, "Anne", "Joe", "John");
        TestSupport.addRound(50, R.id.btnJoueur1Preneur, R.id.btnGarde);
        TestSupport.addRound(50, R.id.btnJoueur2Preneur, R.id.btnGarde);
        List<String> names = new ArrayList<>();
        for (Player player : new PlayersSearchListLoader(context, context.getContentResolver(), "Jo").loadInBackground()) {
            names.add(player.getName());
        }
        assertEquals(List.of("Joe", "John"), names);

        // Round 1's number does not start with "2", so only the second round matches.
        List<Game> rounds = new GamesSearchListLoader(context, context.getContentResolver(), "2").loadInBackground();
        assertEquals(1, rounds.size());
        assertEquals(TestSupport.partieNb("Anne"), rounds.get(0).getPartie());
        assertEquals(2, rounds.get(0).getTour());
    }
}
