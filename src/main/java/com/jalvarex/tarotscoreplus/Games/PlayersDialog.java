/*
 * Builds a confirmation dialog whose message and buttons depend on the command string stored under
 * DIALOG_TYPE in the fragment arguments. One command asks before deleting a single player by id,
 * one before clearing the players, games and parties data, and one before leaving the hosting
 * activity without saving. Confirmed actions go through the activity's ContentResolver, so the
 * provider does the actual deletion, and then the host screen is refreshed, restarted or finished.
 * The arguments are read when the dialog is created, so callers must set them before it is shown.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

public class PlayersDialog extends DialogFragment {

    private static final String CONFIRM_EXIT = "confirmExit";
    public static final String DELETE_DATABASE = "deleteDatabase";
    public static final String DELETE_RECORD = "deleteRecord";
    public static final String DIALOG_TYPE = "command";
    private static final String REFRESH = "refresh";
    private static final String LOG_TAG = PlayersDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // The layout is inflated with a null parent because the AlertDialog supplies its own
        // container; only its popup_message TextView is used.
        View mView = mInflater.inflate(R.layout.player_layout, null);
        // A missing DIALOG_TYPE argument yields null, and switching on a null String throws
        // NullPointerException, so every caller must set it.
        String command = getArguments().getString(DIALOG_TYPE);
        switch (command) {
            case DELETE_RECORD:
                // The targeted player to be removed
                final int _id = getArguments().getInt("_id");
                final String name = getArguments().getString("players_name");
                TextView tv = (TextView) mView.findViewById(R.id.popup_message);
                tv.setText("Etes vous vraiment certain de vouloir supprimer le joueur : " + name + " ?");
                mBuilder.setView(mView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(), "Joueur " + name + " supprime", Toast.LENGTH_LONG).show();
                        // Final call to delete the player
                        ContentResolver cr = getActivity().getContentResolver();
                        // The id is appended to the players URI, so the provider's single-player
                        // branch removes only this row.
                        cr.delete(PlayersContract.Players.buildPlayerUri(String.valueOf(_id)), null, null);
                        // Dismiss the dialog
                        PlayersDialog.this.dismiss();
                        // Refresh the listview
                        MainActivity mainActivity = (MainActivity) PlayersDialog.this.getActivity();
                        mainActivity.onItemClick(3);
                    }
                });

                break;
            case DELETE_DATABASE:
                tv = (TextView) mView.findViewById(R.id.popup_message);
                tv.setText("Etes vous vraiment certain de vouloir supprimer la base de donnees?");
                mBuilder.setView(mView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete the database
                                ContentResolver cr = getActivity().getContentResolver();
                                // For this players table URI, PlayersProvider closes, deletes and
                                // reopens its database instead of deleting rows.
                                cr.delete(PlayersContract.URI_TABLE, null, null);
                                cr.delete(GamesContract.URI_TABLE, null, null);
                                cr.delete(PartiesContract.URI_TABLE, null, null);

                                // Refresh the player list
                                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and
                                // finishes the activities above it, so the user lands on the main
                                // screen rather than on a stack still showing the old data.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                break;
            case CONFIRM_EXIT:
                tv = (TextView) mView.findViewById(R.id.popup_message);
                tv.setText("Voulez-vous quitter sans sauvegarder?");
                // OK finishes the host activity and drops unsaved work; Cancel only dismisses the
                // dialog.
                mBuilder.setView(mView).setPositiveButton("OK", (dialog, which) -> getActivity().finish()).setNegativeButton("Cancel", (dialogInterface, i) -> {
                });
                break;
            case REFRESH:
                // REFRESH finishes the activity at once and sets nothing on the builder, so the
                // dialog created below has no message or buttons.
                getActivity().finish();
                break;
            default:
                Log.d(LOG_TAG, "Invalid command passed as parameter");
        }
        return mBuilder.create();
    }
}
