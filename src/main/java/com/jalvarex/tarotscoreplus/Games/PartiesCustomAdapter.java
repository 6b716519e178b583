/*
 * Fills a list with saved games and lets the user load or delete one. getView binds a Partie to a
 * row that shows the game number, the start date, the end date only when it falls on a different
 * day, the turn and player counts, and the dead count only when it is above zero. A long press
 * hands the game to MainActivity for deletion. A tap queries the provider for rows with that game
 * number and lists their player names in a confirmation dialog; OK writes the game into shared
 * preferences as the current one and then calls MainActivity.onItemClick(1). The context must
 * therefore be a MainActivity, and the instance fields are scratch space that every bind and tap
 * overwrites.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.ui.MainActivity;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class PartiesCustomAdapter extends ArrayAdapter<Partie> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Cast to MainActivity in changePartie, so the adapter must be built with that activity as its
     * context.
     */
    private final Context myContext;

    /**
     * Two calendars reused for every row; setTimeInMillis overwrites them, so they keep no state
     * from one row to the next.
     */
    private final Calendar dd = Calendar.getInstance();
    private final Calendar df = Calendar.getInstance();

    /**
     * Overwritten by every getView and every tap, so after several rows are bound they hold the
     * last bound row's values, not those of the row that was tapped.
     */
    private int partieId;
    private int partieNb;
    private int nbJoueurs;
    private int nbDeadPlayers;

    /**
     * Player names from the latest tap's query; a tap that matches no row leaves the earlier
     * values in place.
     */
    private String joueur1Name;
    private String joueur2Name;
    private String joueur3Name;
    private String joueur4Name;
    private String joueur5Name;
    private String joueur6Name;
    private String joueur7Name;
    private String joueur8Name;

    private String[] joueurNames;

    /**
     * Rows come from the layout that getView inflates itself, so the simple_list_item_2 resource
     * passed to super is not what gets drawn.
     */
    public PartiesCustomAdapter(Context context, FragmentManager fM) {
        super(context, android.R.layout.simple_list_item_2);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps whatever visibility the previous game left, so each branch below
        // sets visibility explicitly.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.fragment_parties_list, parent, false);
        }

        // Final so that the listeners below act on this row's game even after later binds
        // overwrite the fields.
        final Partie partie = getItem(position);
        partieNb = partie.getPartieNb();
        partieId = partie.getId();
        final int nbTour = partie.getNbTour();
        nbJoueurs = partie.getNbJoueurs();
        nbDeadPlayers = partie.getNbJoueursMorts();

        final long dateDebutPartie = partie.getDateDebutPartie();
        final long dateFinPartie = partie.getDateFinPartie();

        // Pads to two digits, so day 7 prints as 07.
        final DecimalFormat myFormatter = new DecimalFormat("00");

        dd.setTimeInMillis(dateDebutPartie);
        String dayFormatDebut = myFormatter.format(dd.get(Calendar.DAY_OF_MONTH));
        // Calendar months run from 0 to 11, hence the +1: MONTH 2 prints as 03.
        String monthFormatDebut = myFormatter.format(dd.get(Calendar.MONTH) + 1);
        int yearFormatDebut = dd.get(Calendar.YEAR);
        String date_debut = dayFormatDebut + "/" + monthFormatDebut + "/" + String.valueOf(yearFormatDebut);

        df.setTimeInMillis(dateFinPartie);
        String dayFormatFin = myFormatter.format(df.get(Calendar.DAY_OF_MONTH));
        String monthFormatFin = myFormatter.format(df.get(Calendar.MONTH) + 1);
        int yearFormatFin = df.get(Calendar.YEAR);
        String date_fin = dayFormatFin + "/" + monthFormatFin + "/" + String.valueOf(yearFormatFin);

        ((TextView) view.findViewById(R.id.game_partie_nb)).setText(String.valueOf(partieNb));
        ((TextView) view.findViewById(R.id.game_date_debut)).setText(date_debut);

        // Compares the formatted day strings, so a game that ends on the day it started hides its
        // end date whatever the hours.
        if (date_debut.equals(date_fin)){
            view.findViewById(R.id.game_date_fin).setVisibility(View.GONE);
        }else{
            ((TextView) view.findViewById(R.id.game_date_fin)).setText(date_fin);
            view.findViewById(R.id.game_date_fin).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.game_tours)).setText(String.valueOf(nbTour));
        ((TextView) view.findViewById(R.id.game_nbJoueurs)).setText(String.valueOf(partie.getNbJoueurs()));
        // A count of zero or less hides the whole dead-count group, not just the number.
        if (nbDeadPlayers > 0) {
            ((TextView) view.findViewById(R.id.game_deads)).setText(String.valueOf(nbDeadPlayers));
            view.findViewById(R.id.gamelist_deads).setVisibility(View.VISIBLE);
        } else
            view.findViewById(R.id.gamelist_deads).setVisibility(View.GONE);

        LinearLayout myLayout = (LinearLayout) view.findViewById(R.id.parties_line);

        myLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainActivity activity = (MainActivity)getContext();
                // Passes both the game number and the row key, and leaves MainActivity to choose
                // which of them to delete by.
                activity.deletePartie(partie.getPartieNb(),partie.getId());
                // The long press is consumed, so letting go does not also fire the click.
                return true;
            }
        });

        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partieNb = partie.getPartieNb();
                // Matches every row with this game number; the number is an int, so concatenating
                // it yields plain digits.
                String selection = PartiesContract.PartiesColumns.PARTIES_NB + "=" + String.valueOf(partieNb);
                Cursor cursor = getContext().getContentResolver().query(PartiesContract.URI_TABLE, null, selection, null, null);
                // When several rows match, the fields end up with the last row's values.
                if (cursor != null && cursor.moveToFirst()){
                    do{
                        nbJoueurs = cursor.getInt(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_NB_JOUEURS));
                        joueur1Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR1_NAME));
                        joueur2Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR2_NAME));
                        joueur3Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR3_NAME));
                        joueur4Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR4_NAME));
                        joueur5Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR5_NAME));
                        joueur6Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR6_NAME));
                        joueur7Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR7_NAME));
                        joueur8Name = cursor.getString(cursor.getColumnIndex(PartiesContract.PartiesColumns.PARTIES_JOUEUR8_NAME));

                    } while (cursor.moveToNext());
                }
                cursor.close();
                // index 0 is unused so player N sits at index N
                joueurNames = new String[]{joueur1Name, joueur1Name, joueur2Name, joueur3Name, joueur4Name, joueur5Name, joueur6Name, joueur7Name, joueur8Name};
                // The dialog's OK keeps this game's values, whatever later rows or taps write to the fields.
                final int chosenPartieNb = partieNb, chosenNbJoueurs = nbJoueurs;
                String message = "";
                // With nbJoueurs at 3, the message holds the names in slots 1, 2 and 3, each
                // followed by a newline.
                for (int index = 1; index <= nbJoueurs; index++) {
                    message += joueurNames[index] + "\n";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Voullez-vous vraiment charger la partie " + partieNb + " ?");
                builder.setMessage("Joueurs présents dans la partie: \n" + message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dead count comes from the bound Partie, while the game number and
                        // player count come from the query.
                        changePartie(chosenPartieNb, chosenNbJoueurs, partie.getNbJoueursMorts());
                        Toast.makeText(getContext(), "Partie N° " + String.valueOf(chosenPartieNb)
                                + " Chargée. Nb de joueurs : " + String.valueOf(chosenNbJoueurs), Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                // Buttons exist only once the dialog is shown, because getButton returns null
                // before show; hence this order and the null checks.
                alert.show();

                //Change color of buttons
                Button btnOk = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                if (btnOk != null)
                btnOk.setTextColor(getContext().getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
                Button btnCancel = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (btnCancel != null)
                btnCancel.setTextColor(getContext().getResources().getColor(R.color.nliveo_green_colorPrimaryDark));
            }
        });

        return view;
    }


    /**
     * Replaces the contents by clearing first and then adding each game in order; null leaves the
     * list empty.
     */
    public void setData(List<Partie> parties) {
        clear();
        if (parties != null) {
            for (Partie partie : parties) {
                add(partie);
            }
        }
    }

    /**
     * Stores the chosen game as the current one, with its dead-player count.
     */
    private void changePartie(int newPartie, int nbJoueurs, int nbDeadPlayers){
        // The five keys are staged on one editor in the private PREFERENCE file and are committed
        // together by apply.
        SharedPreferences prefs = getContext().getSharedPreferences( "PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CURRENT_PARTIE", newPartie);
        editor.putInt("CURRENT_NB_PLAYERS", nbJoueurs);
        editor.putInt("CURRENT_NB_DEAD_PLAYERS", nbDeadPlayers);
        // Loading a game resets PERMANENT_DEADS to "-1" and removes LAST_CHAMPION, since putString
        // with null removes the key.
        editor.putString("PERMANENT_DEADS", "-1");
        editor.putString("LAST_CHAMPION", null);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads through SharedPreferences during onItemClick already see the new game.
        editor.apply();
        MainActivity myActivity = (MainActivity)myContext;
        myActivity.onItemClick(1);
    }
}
