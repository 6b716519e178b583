/*
 * Builds the confirmation dialog that deletes one saved game. The arguments carry the command, the
 * row _id and the game number. OK first removes every round whose games_partie equals that number,
 * then removes the parties row by _id. The dialog then closes and the host MainActivity is asked
 * to show its saved-games list again, so the deleted game disappears. An unknown command only
 * logs, and the dialog is built with no view or buttons.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

/**
 * Confirmation dialog for deleting a saved game (partie) and its rounds.
 */
public class PartiesDialog extends DialogFragment {

    /**
     * Value of the DIALOG_TYPE argument that selects the delete confirmation; callers put both
     * constants into the argument Bundle.
     */
    public static final String DELETE_RECORD = "deleteRecord";
    public static final String DIALOG_TYPE = "command";
    private static final String LOG_TAG = PartiesDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        View mView = mInflater.inflate(R.layout.game_layout, null);
        String command = getArguments().getString(DIALOG_TYPE);
        switch (command) {
            case DELETE_RECORD:
                // Both are put as ints by MainActivity.deletePartie
                final int _id = getArguments().getInt("_id");
                // The game number, not the row id, links rounds to their game: it is shown in the
                // message and used as the games_partie filter below.
                final int partieNb = getArguments().getInt("parties_nb");
                TextView tv = (TextView) mView.findViewById(R.id.popup_message);
                tv.setText("Etes vous vraiment certain de vouloir supprimer la partie n°: " + partieNb + " ?");
                mBuilder.setView(mView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(), "Partie " + partieNb + " supprimee", Toast.LENGTH_LONG).show();
                        ContentResolver cr = getActivity().getContentResolver();
                        // The games provider only deletes one round at a time, so each round of
                        // this partie is deleted through its own Uri.
                        Cursor cursor = cr.query(GamesContract.URI_TABLE, new String[]{"_id"},
                                "games_partie=?", new String[]{String.valueOf(partieNb)}, null);
                        // A null cursor skips the round deletions, but the parties row below is
                        // still deleted.
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                cr.delete(GamesContract.Games.buildGameUri(cursor.getString(0)), null, null);
                            }
                            cursor.close();
                        }
                        // The parties row goes last, after its rounds; this Uri carries the row
                        // _id, which the provider's single-row delete matches.
                        cr.delete(PartiesContract.Parties.buildPartieUri(String.valueOf(_id)), null, null);
                        PartiesDialog.this.dismiss();
                        // Item 2 shows the saved games again
                        MainActivity mainActivity = (MainActivity) PartiesDialog.this.getActivity();
                        // This cast needs the dialog to be hosted by MainActivity.
                        mainActivity.onItemClick(2);
                    }
                }).setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                break;
            default:
                Log.d(LOG_TAG, "Invalid command passed as parameter");
        }
        return mBuilder.create();
    }
}
