/*
 * Settings screen that shows six switches, each mirroring one value in the app-private
 * "PREFERENCE" shared preferences. onCreate sets the activity title. onCreateView inflates the
 * layout, reads each stored value to set the switch's starting state, then attaches a click
 * listener that writes the new state back. All listeners share one Editor created up front, and
 * each write is applied asynchronously. The screen wake switch also calls into the host activity,
 * so this fragment must be hosted by MainActivity.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.jalvarex.tarotscoreplus.R;

public class AppSettings extends Fragment {

    public AppSettings() {
    }


    /**
     * Factory that returns a fragment with an empty argument bundle; this class reads no
     * arguments.
     */
    public static AppSettings newInstance() {
        AppSettings fragment = new AppSettings();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity title as soon as the fragment is created, which needs the fragment to
        // be attached to its activity.
        this.getActivity().setTitle(getString(R.string.title_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // One editor is reused by every listener below; each click puts a single value and applies
        // it at once, so no change waits for a later commit.
        final SharedPreferences.Editor editor = pref.edit();

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Stored as 1 for on and 0 for off; a missing key reads as 0, so the switch starts
        // unchecked, as does any stored value other than 1.
        final int petiteOk = pref.getInt("PETITE_OK", 0);
        final Switch swPetiteOK = (Switch) rootView.findViewById(R.id.swPetiteOK);
        if (petiteOk == 1) {
            swPetiteOK.setChecked(true);
        }

        swPetiteOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swPetiteOK.isChecked()) {
                    editor.putInt("PETITE_OK", 1);
                    editor.apply();
                } else {
                    editor.putInt("PETITE_OK", 0);
                    editor.apply();
                }
            }
        });

        // Holds one of two ordering strings. The default is the DESC one, so with nothing saved
        // the switch starts checked; checked always writes DESC and unchecked writes ASC.
        final String PartiesFiltre = pref.getString("PARTIES_FILTER", "games_tour DESC");
        final Switch swTriInverseOK = (Switch) rootView.findViewById(R.id.swTriInverseOK);
        if (PartiesFiltre != null) {
            if (PartiesFiltre.equals("games_tour DESC")) {
                swTriInverseOK.setChecked(true);
            }
        }

        swTriInverseOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swTriInverseOK.isChecked()) {
                    editor.putString("PARTIES_FILTER", "games_tour DESC");
                    editor.apply();
                } else {
                    editor.putString("PARTIES_FILTER", "games_tour ASC");
                    editor.apply();
                }
            }
        });


        // Inverted mapping, because the switch disables notifications: checked stores 0 and
        // unchecked stores 1. A missing key reads as 1, which leaves the switch unchecked.
        final int Notification = pref.getInt("NOTIFICATION", 1);
        final Switch swDisableNotification = (Switch) rootView.findViewById(R.id.swDisableNotification);
        if (Notification == 0) {
            swDisableNotification.setChecked(true);
        }

        swDisableNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swDisableNotification.isChecked()) {
                    editor.putInt("NOTIFICATION", 0);
                    editor.apply();
                }
                else {
                    editor.putInt("NOTIFICATION", 1);
                    editor.apply();
                }
            }
        });


        // Defaults to 1, so the switch starts checked until the user turns it off.
        final int ScreenWakeup = pref.getInt("SCREEN_WAKEUP", 1);
        final Switch swScreenWakeupLock = (Switch) rootView.findViewById(R.id.swScreenWakeupLock);
        if (ScreenWakeup == 1) {
            swScreenWakeupLock.setChecked(true);
        }

        swScreenWakeupLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides saving, the click applies the choice at once through the host activity;
                // the cast throws ClassCastException if the host is not MainActivity.
                if (swScreenWakeupLock.isChecked()) {
                    editor.putInt("SCREEN_WAKEUP", 1);
                    editor.apply();
                    ((MainActivity)getActivity()).ScreenLock();
                }
                else {
                    editor.putInt("SCREEN_WAKEUP", 0);
                    editor.apply();
                    ((MainActivity)getActivity()).ScreenUnlock();
                }
            }
        });


        // Same 0/1 scheme as PETITE_OK, defaulting to off.
        final int MisereOK = pref.getInt("MISERE_OK", 0);
        final Switch swMisereOK = (Switch) rootView.findViewById(R.id.swMisereOK);
        if (MisereOK == 1) {
            swMisereOK.setChecked(true);
        }

        swMisereOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swMisereOK.isChecked()) {
                    editor.putInt("MISERE_OK", 1);
                    editor.apply();
                }
                else {
                    editor.putInt("MISERE_OK", 0);
                    editor.apply();
                }
            }
        });

        final int ArrondiScoreOK = pref.getInt("ARRONDI_SCORE_OK", 0);
        final Switch swArrondiOK = (Switch) rootView.findViewById(R.id.swArrondiOK);
        if (ArrondiScoreOK == 1) {
            swArrondiOK.setChecked(true);
        }

        swArrondiOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swArrondiOK.isChecked()) {
                    editor.putInt("ARRONDI_SCORE_OK", 1);
                    editor.apply();
                } else {
                    editor.putInt("ARRONDI_SCORE_OK", 0);
                    editor.apply();
                }
            }
        });


        return rootView;
    }


}
