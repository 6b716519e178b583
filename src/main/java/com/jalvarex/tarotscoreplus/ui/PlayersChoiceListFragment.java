package com.jalvarex.tarotscoreplus.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jalvarex.tarotscoreplus.Games.AddPlayer;
import com.jalvarex.tarotscoreplus.Games.Player;
import com.jalvarex.tarotscoreplus.Games.PlayersChoiceCustomAdapter;
import com.jalvarex.tarotscoreplus.Games.PlayersListLoader;
import com.jalvarex.tarotscoreplus.R;

import java.util.List;

/**
 * List of every player, filled by a loader that restarts on each resume. A tap hands the chosen
 * name and id to the host activity and the list stays on screen, so the host can fill seat after
 * seat; there the "+" action opens AddPlayer. PlayersChoiceListFragment2 and PlayersListFragment build
 * on this list.
 */
public class PlayersChoiceListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Player>>{

	/**
	 * Protected so PlayersListFragment can read the tapped player from it.
	 */
	protected PlayersChoiceCustomAdapter mAdapter;
	private ContentResolver mContentResolver;
	private ListFragmentItemClickListener ifaceItemClickListener;

	/**
	 * Hosts that take picks implement this to receive the tapped player's name and id.
	 */
	public interface ListFragmentItemClickListener{
		public void getFromUser(String playersName, long playersId);
	}

	/**
	 * Only has to be unique within this fragment's LoaderManager.
	 */
	private static final int LOADER_ID = 1;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement ListFragmentItemClickListener leaves the listener null,
		// and onListItemClick then does nothing.
		if (activity instanceof ListFragmentItemClickListener) {
			ifaceItemClickListener = (ListFragmentItemClickListener) activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContentResolver = getActivity().getContentResolver();

		// Built before initLoader so onLoadFinished always has an adapter to fill.
		mAdapter = new PlayersChoiceCustomAdapter(getActivity(), getFragmentManager());

		// Shown by ListFragment when a load delivers no players.
		setEmptyText(getString(R.string.No_Player_In_List));
		setListAdapter(mAdapter);
		// The list stays hidden until the first load ends, and onLoadFinished shows it again.
		setListShown(false);
		// On a configuration change initLoader reattaches the existing loader and its last result
		// instead of creating one.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public Loader<List<Player>> onCreateLoader(int arg0, Bundle arg1) {
		mContentResolver = getActivity().getContentResolver();
		return new PlayersListLoader(getActivity(), mContentResolver);
	}

	@Override
	public void onLoadFinished(Loader<List<Player>> loader, List<Player> data) {
		// A null result just empties the list.
		mAdapter.setData(data);

		// Animate the reveal only while the fragment is resumed; otherwise show it at once.
		if (isResumed()) {
			setListShown(true);
		}
		else{
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Player>> loader) {
		// The adapter drops its players so none of the reset loader's data stays referenced.
		mAdapter.setData(null);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		if (ifaceItemClickListener != null) {
			TextView currentTextView= (TextView) view.findViewById(R.id.player_name);
			// The name comes from the row's player_name view, so the row must come from
			// player_choice_row; the id comes from the adapter item.
			ifaceItemClickListener.getFromUser(currentTextView.getText().toString(), mAdapter.getItem(position).getId());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Only the new-game screen, which takes the picks, offers "+".
		if (ifaceItemClickListener != null) {
			// Without a listening host no menu is inflated, so no "+" appears.
			inflater.inflate(R.menu.menu_players_choice, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// "+" opens AddPlayer; onResume reloads the list when it closes.
		if (item.getItemId() == R.id.add_player) {
			startActivity(new Intent(getActivity(), AddPlayer.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onResume(){
		super.onResume();
		// The loader restarts on every resume, so a player added or changed meanwhile shows up.
		getLoaderManager().restartLoader(LOADER_ID, null, this);
	}

}
