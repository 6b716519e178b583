/*
 * Once the player list has loaded, hides the players already seated in the current partie, and on
 * a tap sends the chosen player's name and id to the host activity before switching to
 * MainActivity. The seat count and partie number come from the "PREFERENCE" shared preferences,
 * and the seat names come from the matching parties row read through the content resolver. The
 * host activity must implement ListFragmentItemClickListener2 for taps to have any effect. The
 * seat ids are static, so every instance of the fragment shares them.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.Player;
import com.jalvarex.tarotscoreplus.R;

import java.util.List;

public class PlayersChoiceListFragment2 extends PlayersChoiceListFragment{
	
	private static final String LOG_TAG = PlayersChoiceListFragment2.class.getSimpleName();
	
	/**
	 * Set in onAttach only when the host activity implements ListFragmentItemClickListener2;
	 * otherwise it stays null and onListItemClick does nothing.
	 */
	private ListFragmentItemClickListener2 ifaceItemClickListener;
	private int nbJoueurs;
	private int nbJoueurInDatabase;
	private String joueur1Name;
	private String joueur2Name;
	private String joueur3Name;
	private String joueur4Name;
	private String joueur5Name;
	private String joueur6Name;
	private String joueur7Name;
	private String joueur8Name;
	/**
	 * Static, so these seat ids are shared by all instances and keep the values from the last
	 * parties row loaded.
	 */
	private static long joueur1Id;
	private static long joueur2Id;
	private static long joueur3Id;
	private static long joueur4Id;
	private static long joueur5Id;
	private static long joueur6Id;
	private static long joueur7Id;
	private static long joueur8Id;
	public Menu currentMenu;
	public int currentPlayer;
	public int nbPlayers;
	/**
	 * Filled from the static seat ids when the instance is built, so ids loaded later by
	 * onLoadFinished do not change the array's contents.
	 */
	public long[] selectedPlayersId = new long[]{joueur1Id, joueur1Id, joueur2Id, joueur3Id, joueur4Id, joueur5Id, joueur6Id, joueur7Id, joueur8Id};
    
	/**
	 * Callback the host activity implements to receive the name and database id of the tapped
	 * player.
	 */
	public interface ListFragmentItemClickListener2{
        public void getFromUser(String playersName, long playersId);               
    }
	
    
    
    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // caught, a short toast is shown and the listener stays null.
            ifaceItemClickListener = (ListFragmentItemClickListener2) activity;
        } 
        catch (Exception e){
        	Toast.makeText(activity.getBaseContext(), "Exception", Toast.LENGTH_SHORT).show();
        }
        
        
    }
    
	@Override
	public void onLoadFinished(Loader<List<Player>> loader, List<Player> data) {
		/*
		 * Les données ont été chargées, il faut fixer un adapter a la listview.
		 */
		
		super.onLoadFinished(loader, data);
		
        // Both values default to 0 when absent; with a seat count of 0 the removal loop below
        // makes no pass and the list is left whole.
        SharedPreferences info = getActivity().getSharedPreferences("PREFERENCE", (Context.MODE_PRIVATE));       
        nbJoueurs = info.getInt("CURRENT_NB_PLAYERS", 0);
        int currentPartie = info.getInt("CURRENT_PARTIE", 0);
        // For partie 3 this gives the selection "parties_nb=3", built by concatenation with no
        // selection arguments.
        String condition1 = "parties_nb" +"="+ String.valueOf(currentPartie);       
        Cursor partiesDatabase = getActivity().getContentResolver().query(PartiesContract.URI_TABLE, null, condition1, null, null);
        // Each matching row overwrites the fields in turn, so the last row read supplies the seat
        // names and ids.
        if ((partiesDatabase != null) && (partiesDatabase.moveToFirst())) {
            do {
            	joueur1Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur1_name"));
            	joueur2Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur2_name"));
            	joueur3Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur3_name"));
            	joueur4Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur4_name"));
            	joueur5Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur5_name"));
            	joueur6Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur6_name"));
            	joueur7Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur7_name"));
            	joueur8Name = partiesDatabase.getString(partiesDatabase.getColumnIndex("parties_joueur8_name"));
            	
            	// Ids are read with getInt and widened into the static long fields.
            	joueur1Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur1_id"));
            	joueur2Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur2_id"));
            	joueur3Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur3_id"));
            	joueur4Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur4_id"));
            	joueur5Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur5_id"));
            	joueur6Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur6_id"));
            	joueur7Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur7_id"));
            	joueur8Id = partiesDatabase.getInt(partiesDatabase.getColumnIndex("parties_joueur8_id"));
            	
            } while (partiesDatabase.moveToNext());
        }  
        partiesDatabase.close();
        nbJoueurInDatabase = data.size();        
		// Seat names in seat order; only the first nbJoueurs are compared, so nbJoueurs is
		// expected to be at most 8.
		String[]selectionArray = {
    			joueur1Name, 
    			joueur2Name, 
    			joueur3Name,
    			joueur4Name,
    			joueur5Name,
    			joueur6Name,
    			joueur7Name,
    			joueur8Name,
    	};   
        	
        // players already in the current partie are removed from the choice list
        Player currentPlayer;
        // Example: with nbJoueurs 3 and seats "Ana", "Bo" and "Cy", each loaded Player whose name
        // equals one of those three is removed from mAdapter, and names in seats 4 to 8 are
        // ignored. The match uses String.equals, so it is exact and case-sensitive.
        for(int i=0; i<nbJoueurs; i++){
        	for(int j=0; j<data.size(); j++){
        		// getPosition finds this Player object in mAdapter, and getItem returns that same
        		// entry, which is then removed.
        		int pos = mAdapter.getPosition(data.get(j));
        		String data_j = data.get(j).getName();
        		if(data_j.equals(selectionArray[i])){
                	currentPlayer = mAdapter.getItem(pos);
                	mAdapter.remove(currentPlayer);
        		}        		
        	}
        }		
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		
        if (ifaceItemClickListener != null) {
        	Intent intent;
        	long playerId;
	        // The name comes from the row view's player_name TextView, while the id comes from the
	        // adapter item at the clicked position.
	        TextView currentTextView= (TextView) view.findViewById(R.id.player_name);
	        String playerName = currentTextView.getText().toString();
	        playerId = mAdapter.getItem(position).getId();
	        // The listener receives the choice before the activity switch below ends the host.
	        ifaceItemClickListener.getFromUser(playerName, playerId);
	         
	        // MainActivity is started and the host activity is finished, so the back button does
	        // not return to this list.
	        intent = new Intent(getActivity(), MainActivity.class);
	        startActivity(intent);
	        getActivity().finish();	    
         }
    }
	
}
