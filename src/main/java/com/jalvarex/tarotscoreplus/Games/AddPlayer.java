/*
 * Lets the user type a new player name and stores it as a row in the players content provider with
 * a last score of 0, then closes the screen. onResume loads every stored name into entries before
 * the user can act, and isValid checks the typed name against that list and against emptiness.
 * Pressing Enter in the name field and choosing the save menu item run the same validate, insert
 * and finish steps, so a change to how a player is stored has to be made in both places.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvarex.tarotscoreplus.R;

import java.util.ArrayList;
import java.util.List;

public class AddPlayer extends AppCompatActivity {

    private final String LOG_TAG = AddPlayer.class.getSimpleName();
    private final int mScoreLastTextView = 0;
    /**
     * Names already in the players table, filled by onResume. isValid compares against it with
     * String.equals, so the duplicate check is exact and case-sensitive: with "Anna" stored,
     * "anna" is accepted.
     */
    private final List<String> entries = new ArrayList<>();
    private EditText mNameTextView;
    private ContentResolver mContentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_player_add_edit);
        mNameTextView = (EditText) findViewById(R.id.playerName);
        mContentResolver = getContentResolver();

        //Listener for INNER ENTER KEY
        mNameTextView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press

                    if (isValid()) {
                        ContentValues values = new ContentValues();
                        // Putting data into column
                        values.put("players_name", mNameTextView.getText().toString());
                        values.put("players_score_last", 0);
                        Uri uri = mContentResolver.insert(PlayersContract.URI_TABLE, values);
                        Log.d(LOG_TAG, "record id returned is " + uri.toString());
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), "Veuillez entrer un nom correcte.", Toast.LENGTH_LONG).show();

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        String[] projection = {"players_name"};

        // Null selection, arguments and sort order return every player row, with only the name
        // column.
        Cursor mCursor = mContentResolver.query(PlayersContract.URI_TABLE, projection, null, null, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {

                    String playerName = mCursor.getString(mCursor.getColumnIndex("players_name"));

                    entries.add(playerName);
                } while (mCursor.moveToNext());

            }
            mCursor.close();
        }
    }

    private boolean isValid() {
        // An empty field fails here without its own toast. A name made only of spaces has a length
        // above zero and passes.
        if (mNameTextView.getText().toString().length() == 0)
            return false;
        else if (entries.contains(mNameTextView.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Le joueur " + mNameTextView.getText().toString() + " est deja present dans la base!", Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops the items from being added twice if the menu already holds entries
        // when this runs.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_addplayer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_save) {
            //save the player to the database
            if (isValid()) {
                ContentValues values = new ContentValues();
                // Putting data into column
                values.put("players_name", mNameTextView.getText().toString());
                values.put("players_score_last", 0);
                Uri uri = mContentResolver.insert(PlayersContract.URI_TABLE, values);
                Log.d(LOG_TAG, "record id returned is " + uri.toString());
                finish();
            } else
                Toast.makeText(getApplicationContext(), "Veuillez entrer un nom correcte.", Toast.LENGTH_LONG).show();
        }

        // The Up button behaves like the system back key, and every other item returns false.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return false;
    }
}
