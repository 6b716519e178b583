/*
 * Screen where a new game's player count is chosen. onCreate shows a tutorial dialog while
 * PREMIERE_PARTIE is still 1, and back presses are ignored until that key is 0.
 * SelectNumberOfPlayers reads the count from the clicked button's hint. When the dead-player
 * switch is on and the count is above 3, it asks in a NumberPicker dialog how many players sit
 * out. ValidateNbPlayer then starts NewGameSelectPlayers with the count and the dead count, and
 * closes this screen. DeadSwitchCliqued records the switch and shows a tip until the user ticks
 * "do not ask again".
 */
package com.jalvarex.tarotscoreplus.Games;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvarex.tarotscoreplus.R;

import java.lang.reflect.Field;

public class NewGameSelectNbPlayers extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    /**
     * Kept as the hint string and passed on unchanged as NB_PLAYERS.
     */
    private String nbPlayer;
    private TextView tv;
    /**
     * Mirrors the switch; false until it is first toggled.
     */
    private boolean deadSelected = false;
    private boolean deadTipsSkip = false;
    private int nbDeadPlayer;
    private boolean checkBoxChecked = false;
    static Dialog d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Only added on first creation; on recreation the fragment manager restores it, and adding
        // it again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The default 1 means a fresh install shows the tutorial.
        int premiereUtilisation = preferences.getInt("PREMIERE_PARTIE", 1);
        if (premiereUtilisation == 1) {
            final Dialog alert = new Dialog(this);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.dialog_tutorial_info);
            alert.show();
            Button btnOk = (Button) alert.findViewById(R.id.btnTipsOk);
            Button btnNok = (Button) alert.findViewById(R.id.btnTipsNok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves PREMIERE_PARTIE at 1, so the tutorial shows again next time and back
                    // stays blocked.
                    Toast.makeText(getApplicationContext(), "CHOISISSEZ LE NOMBRE DE JOUEURS", Toast.LENGTH_LONG).show();
                    alert.dismiss();
                }
            });
            btnNok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Setting 0 stops the tutorial and lets back presses through; FIRSTSTART_TIPS1
                    // is also set to 1.
                    editor.putInt("PREMIERE_PARTIE", 0);
                    editor.putInt("FIRSTSTART_TIPS1", 1);
                    editor.apply();
                    alert.dismiss();
                    Toast.makeText(getApplicationContext(), "TUTORIAL DESACTIVE", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Sélection du nombre de joueurs participants
     */

    public void SelectNumberOfPlayers(View view) {
        // On recup que le bouton
        Button btn = (Button) view;
        // The count comes from the hint, not the label text, and must parse as an int when dead
        // mode is on.
        nbPlayer = btn.getHint().toString();
        if (deadSelected) {
            int nb = Integer.parseInt(nbPlayer);
            // With 3 or fewer players there is no room for dead players, so for example 3 goes
            // straight on with 0.
            if (nb > 3) {
                final Dialog d = new Dialog(view.getContext());
                d.setTitle("Nombre de Mort(s)");
                d.setContentView(R.layout.dialog_choice_nb_dead_players);
                Button btnOk = (Button) d.findViewById(R.id.btnNbDeadOk);
                final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPickerNbDead);
                // Max is count minus 3, keeping at least three active players; 5 players allows 1
                // or 2 dead.
                np.setMaxValue(Integer.parseInt(nbPlayer) - 3);
                np.setMinValue(1);
                np.setWrapSelectorWheel(false);
                // The listener does nothing; the value is read only when OK is pressed.
                np.setOnValueChangedListener(this);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read on OK, so the dialog is dismissed only after ValidateNbPlayer has
                        // started the next screen and finished this one.
                        nbDeadPlayer = np.getValue();
                        ValidateNbPlayer(nbDeadPlayer);
                        d.dismiss();
                    }
                });
                d.show();
                // Colore le séparateur du NumberPicker par réflexion
                Field[] f = NumberPicker.class.getDeclaredFields();
                for (Field field : f) {
                    if (field.getName().equals("mSelectionDivider")) {
                        field.setAccessible(true);
                        try {
                            field.set(np, new ColorDrawable(getResources().getColor(R.color.nliveo_green_colorPrimary)));
                        } catch (IllegalArgumentException | Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } else {
                ValidateNbPlayer(0);
            }
        } else {
            ValidateNbPlayer(0);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    private void ValidateNbPlayer(int nbDeadPlayer) {
        Intent intent = new Intent(this, NewGameSelectPlayers.class);
        // NB_PLAYERS is a string, CURRENT_PLAYER is the string "1" and NB_DEAD_PLAYERS is an int,
        // so the next screen must read each with the matching type.
        intent.putExtra("NB_PLAYERS", nbPlayer);
        intent.putExtra("CURRENT_PLAYER", "1");
        intent.putExtra("NB_DEAD_PLAYERS", nbDeadPlayer);
        startActivity(intent);
        // Finishing removes this screen, so back from the next one does not return here.
        finish();
    }

    public void DeadSwitchCliqued(View view) {
        Switch swtch = (Switch) view;
        // Updated on every click before the tip logic, so switching on and off both register.
        deadSelected = swtch.isChecked();
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The tip appears on every toggle, on or off, until the checkbox has been ticked once.
        int readed = preferences.getInt("TIPS_DEADS_READED", 0);
        if (readed == 0) {
            final Dialog alert = new Dialog(this);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.dialog_tips_with_do_not_ask_again);
            alert.show();
            // Logique popup
            final CheckBox checkBox = (CheckBox) alert.findViewById(R.id.cbDoNotAskAgain);
            TextView tvTips = (TextView) alert.findViewById(R.id.tvTipsText);
            tvTips.setText("Cette option signifie que certains joueurs ne joueront pas à chaque tour.\n\nSelectionner le nombre TOTAL de joueurs, morts inclus.");
            Button btnOk = (Button) alert.findViewById(R.id.btnTipsOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a ticked box stores TIPS_DEADS_READED as 1; an unticked OK lets the tip
                    // come back.
                    if (checkBox.isChecked()) {
                        checkBoxChecked = true;
                        SharedPreferences pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("TIPS_DEADS_READED", 1);
                        editor.apply();
                    } else {
                        checkBoxChecked = false;
                    }
                    alert.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // ne rien faire si premier lancement
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        int premiereUtilisation = preferences.getInt("PREMIERE_PARTIE", 1);
        // Any value other than 0, including the default 1, swallows the back press.
        if (premiereUtilisation == 0) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    /**
     * Static nested, as the framework needs, so it can be recreated with no reference to the
     * activity; it only inflates fragment_new_game.
     */
    public static class PlaceholderFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_new_game, container, false);
        }
    }

}
