/*
 * Shows one of three confirmation popups, chosen by the DIALOG_TYPE string in the fragment
 * arguments: delete the whole database, leave the host activity without saving, or delete one
 * round. Each uses the game_layout view with its popup_message text set to the question.
 * Confirming a delete goes through the content resolver and then brings up MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Confirming the exit finishes the host activity, and the cancel buttons
 * only close the dialog.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

public class GamesDialog extends DialogFragment {
    public static final String LOG_TAG = "GamesDialog";

    /**
     * Argument key whose value picks the branch in onCreateDialog; the next three constants are
     * the values it accepts.
     */
    public static final String DIALOG_TYPE = "command";
    public static final String CONFIRM_EXIT = "confirmExit";
    public static final String DELETE_RECORD = "deleteRecord";
    public static final String DELETE_DATABASE = "deleteDatabase";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.game_layout, null);

        // Arguments must be set before the dialog is shown. A null type makes the string switch
        // throw a NullPointerException, and an unknown type reaches default and yields a dialog
        // with no view or buttons.
        String dialogType = getArguments().getString(DIALOG_TYPE);

        switch (dialogType) {
            case DELETE_DATABASE:
                TextView deleteDatabaseText = popupView.findViewById(R.id.popup_message);
                String deleteDatabaseMsg = "Are you sure you wish to delete the entire database?";
                deleteDatabaseText.setText(deleteDatabaseMsg);
                // Add action buttons
                builder.setView(popupView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The games table URI makes the provider delete the whole database
                                // file: games, parties and players.
                                getActivity().getContentResolver().delete(GamesContract.URI_TABLE,
                                        null, null);

                                // CLEAR_TOP returns to an existing MainActivity in the task and
                                // closes the activities above it, so the user lands back on the
                                // main screen after the deletion.
                                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                GamesDialog.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;

            case CONFIRM_EXIT:
                TextView exitText = popupView.findViewById(R.id.popup_message);
                String exitMsg = "Are you sure you wish to exit without saving?";
                exitText.setText(exitMsg);
                // Add action buttons
                builder.setView(popupView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Ends the activity that hosts the dialog, which discards whatever
                                // it had not saved.
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;

            case DELETE_RECORD:
                TextView deleteTourText = popupView.findViewById(R.id.popup_message);
                // Both values come from the list adapter's long-click handler: the record id
                // selects the row to delete, and the tour is shown in the message and the toast.
                final int record_id = getArguments().getInt("_id");
                final String record_tour = getArguments().getString("games_tour");
                String deleteTourMsg = "Etes vous sur de vouloir supprimer\nle tour n°: " + record_tour + " de votre partie?";
                deleteTourText.setText(deleteTourMsg);

                // Add action buttons
                builder.setView(popupView)
                        .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(getActivity(), "Tour supprimé: " + record_tour,
                                        Toast.LENGTH_LONG).show();

                                // Deletes through the per-record games URI built from the id,
                                // unlike the database branch, which passes URI_TABLE.
                                getActivity().getContentResolver().delete(GamesContract.Games.buildGameUri(
                                        String.valueOf(record_id)), null, null);

                                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                GamesDialog.this.startActivity(intent);
                            }
                        });
                builder.setView(popupView)
                        .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;

            default:
                // Unknown types are only logged; the builder still returns a dialog with nothing
                // set on it.
                Log.d(LOG_TAG, "Invalid command passed as parameter");
        }
        return builder.create();
    }
}
