/*
 * Shows players in a list. It inflates one player_choice_row per row and writes the player's name
 * into it, and setData swaps the whole content.
 */
package com.jalvarex.tarotscoreplus.Games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalvarex.tarotscoreplus.R;

import java.util.List;

/**
 * List adapter for players, one name per row; the lists that use it read the name back from the
 * row's player_name view.
 */
public class PlayersChoiceCustomAdapter extends ArrayAdapter<Player> {

    private final LayoutInflater mLayoutInflater;

    /**
     * The layout handed to the superclass is not used for rows, since getView inflates its own
     * layout.
     */
    public PlayersChoiceCustomAdapter(Context context, FragmentManager fM) {
        super(context, android.R.layout.simple_list_item_1);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is replaced.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.player_choice_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.player_name)).setText(getItem(position).getName());
        return view;
    }

    /**
     * Clears first so a reload replaces the rows rather than appending to them; null leaves the
     * list empty, as onLoaderReset needs.
     */
    public void setData(List<Player> players) {
        clear();
        if (players != null) {
            for (Player player : players) {
                add(player);
            }
        }
    }
}
