package com.jalvarex.tarotscoreplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvarex.tarotscoreplus.Games.EditActivity;
import com.jalvarex.tarotscoreplus.Games.Player;
import com.jalvarex.tarotscoreplus.Games.PlayersDialog;

/**
 * The players screen of the drawer: the list of PlayersChoiceListFragment, where a tap opens the
 * player in EditActivity to rename it and a long press asks PlayersDialog to delete it.
 */
public class PlayersListFragment extends PlayersChoiceListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The parent sets the adapter and starts the loader first, so getListView and mAdapter
		// exist here.
		super.onActivityCreated(savedInstanceState);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Player player = mAdapter.getItem(position);
				PlayersDialog popUpDialog = new PlayersDialog();
				Bundle args = new Bundle();
				// PlayersDialog reads _id as an int; it refreshes this screen through
				// MainActivity.onItemClick(3) once the player is deleted.
				args.putString(PlayersDialog.DIALOG_TYPE, PlayersDialog.DELETE_RECORD);
				args.putInt("_id", player.getId());
				args.putString("players_name", player.getName());
				popUpDialog.setArguments(args);
				popUpDialog.show(getFragmentManager(), "delete-record");
				// Returning true consumes the long press, so onListItemClick does not also fire.
				return true;
			}
		});
	}

	/**
	 * This override replaces the parent's click, so the host listener is never called from this
	 * screen.
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		Player player = mAdapter.getItem(position);
		// EditActivity reads both extras as Strings, _id included.
		Intent intent = new Intent(getActivity(), EditActivity.class);
		intent.putExtra("_id", String.valueOf(player.getId()));
		intent.putExtra("players_name", player.getName());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// The parent's onResume restarts the loader before the title is set.
		super.onResume();

		// Mise à jour du titre
		getActivity().setTitle("Liste des joueurs");
	}
}
