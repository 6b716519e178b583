/*
 * Edits the custom scoring values kept in the "POINTS" preferences file through ten text fields,
 * each bound to one key with a default. When the view is built, every field is filled from
 * storage. A watcher on each field then saves every edit straight back as a String through one
 * shared editor.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jalvarex.tarotscoreplus.R;

/**
 * Custom points screen: each field mirrors one value of the "POINTS" file read by AddScore, is set
 * from storage when the view is built and writes back on every change.
 */
public class SettingsPersoPoints extends Fragment {

    // Keys, defaults and fields in the same order; AddScore reads these keys as Strings.
    private static final String[] KEYS = {"PTS_PETITE", "RATIO_PETITE", "PTS_POUSSE", "RATIO_POUSSE",
            "PTS_GARDE", "RATIO_GARDE", "PTS_GARDE_SANS", "RATIO_GARDE_SANS",
            "PTS_GARDE_CONTRE", "RATIO_GARDE_CONTRE"};
    /**
     * Indexed in step with KEYS and FIELDS; e.g. index 4 pairs PTS_GARDE, its default "25" and the
     * ptsGarde field. A new value must take the same index in all three arrays.
     */
    private static final String[] DEFAULTS = {"10", "1", "25", "1", "25", "2", "25", "4", "25", "6"};
    private static final int[] FIELDS = {R.id.ptsPetite, R.id.ratioPetite, R.id.ptsPousse, R.id.ratioPousse,
            R.id.ptsGarde, R.id.ratioGarde, R.id.ptsGardeSans, R.id.ratioGardeSans,
            R.id.ptsGardeContre, R.id.ratioGardeContre};

    public SettingsPersoPoints() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActivity().setTitle(getString(R.string.title_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("POINTS", Context.MODE_PRIVATE);
        // One editor is shared by all ten watchers; each apply call saves the pending change
        // asynchronously.
        final SharedPreferences.Editor editor = pref.edit();

        View rootView = inflater.inflate(R.layout.fragment_settings_perso_points, container, false);

        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            EditText field = (EditText) rootView.findViewById(FIELDS[i]);
            // The text is set before the watcher is attached, so filling the fields writes nothing
            // back; a key stays absent from the file until its field is edited.
            field.setText(pref.getString(key, DEFAULTS[i]));
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the text exactly as typed, with no check that it is a number.
                    editor.putString(key, s.toString());
                    editor.apply();
                }
            });
        }

        return rootView;
    }
}
