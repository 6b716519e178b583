/*
 * Renames an existing player. The launching intent supplies the row id and the current name, and
 * the name is shown for editing. The save menu item writes the edited text through the content
 * resolver to the URI built from that id, then closes the screen.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvarex.tarotscoreplus.R;

public class EditActivity extends AppCompatActivity {

    private final String LOG_TAG = EditActivity.class.getSimpleName();
    public TextView mScoreLastTextView;
    private TextView mNameTextView;
    private ContentResolver mContentResolver;

    private String _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_player_add_edit);
        mNameTextView = (TextView) findViewById(R.id.playerName);
        mContentResolver = getContentResolver();

        Intent intent = getIntent();

        // Both extras arrive as strings. _id is kept in a field because onOptionsItemSelected
        // needs it later to address the row.
        _id = intent.getStringExtra("_id");
        String player_name = intent.getStringExtra("players_name");

        mNameTextView.setText(player_name);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addplayer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // Only the name column is written, so the player's other stored values stay as they
            // are.
            ContentValues values = new ContentValues();
            // Putting data into column
            values.put("players_name", mNameTextView.getText().toString());
            Uri mUri = PlayersContract.Players.buildPlayerUri(_id);

            // count is the number of rows the provider reports as changed, and it is only logged.
            int count = mContentResolver.update(mUri, values, null, null);
            Log.d(LOG_TAG, "number of records update = " + count);
            finish();
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return false;
    }

}
