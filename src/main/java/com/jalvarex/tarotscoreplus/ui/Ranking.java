/*
 * Builds the ranking screen for the current partie and writes that ranking back to the parties
 * table. onCreate reads the seat names and database ids from the matching parties row, sums each
 * seat's score over every games row of the partie, and reads the seat count from the "PREFERENCE"
 * shared preferences. onCreateView then sorts the seats by total, fills one name line and one
 * score line per rank, and hides the unused rank rows. It also stores the database id of the
 * player at each rank into the parties row. The fields filled in onCreate are read only by
 * onCreateView, so the two must run in that order.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.R;

import java.util.Arrays;
import java.util.Comparator;

public class Ranking extends Fragment{

	
	/**
	 * Inflated layout, kept in a field so onDestroy can drop the reference.
	 */
	private View myFragmentView;
	private Context mContext;
	private int currentPartie;	
	private int nbPlayers;
	
	/**
	 * Running totals per seat. They start at 0 and are only increased by the games query in
	 * onCreate, so a partie with no games rows shows 0 for everyone.
	 */
	private int joueur1Score = 0;
	private int joueur2Score = 0;
	private int joueur3Score = 0;
	private int joueur4Score = 0;
	private int joueur5Score = 0;
	private int joueur6Score = 0;
	private int joueur7Score = 0;
	private int joueur8Score = 0;
	private String joueur1Name;
	private String joueur2Name;
	private String joueur3Name;
	private String joueur4Name;
	private String joueur5Name;
	private String joueur6Name;
	private String joueur7Name;
	private String joueur8Name;
	/**
	 * Database ids of the seated players, read from the parties_joueurN_id columns.
	 */
	private int joueur1Id;
	private int joueur2Id;
	private int joueur3Id;
	private int joueur4Id;
	private int joueur5Id;
	private int joueur6Id;
	private int joueur7Id;
	private int joueur8Id;
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Partie number from preferences, 0 when none is stored.
		currentPartie = getCurrentPartie();
		mContext = getActivity().getBaseContext();
		
        // We read the current partie row from database
        String condition = "parties_nb" +"="+ String.valueOf(currentPartie);
        // For partie 3 the selection is "parties_nb=3"; with no matching row the names stay null
        // and the ids stay 0.
        Cursor database = getActivity().getContentResolver().query(PartiesContract.URI_TABLE, null, condition, null, null);
        // When several partie rows match, the last one read wins.
        if ((database != null) && (database.moveToFirst())) {
            do {
            	
            	joueur1Name = database.getString(database.getColumnIndex("parties_joueur1_name"));
            	joueur2Name = database.getString(database.getColumnIndex("parties_joueur2_name"));
            	joueur3Name = database.getString(database.getColumnIndex("parties_joueur3_name"));
            	joueur4Name = database.getString(database.getColumnIndex("parties_joueur4_name"));
            	joueur5Name = database.getString(database.getColumnIndex("parties_joueur5_name"));
            	joueur6Name = database.getString(database.getColumnIndex("parties_joueur6_name"));
            	joueur7Name = database.getString(database.getColumnIndex("parties_joueur7_name"));
            	joueur8Name = database.getString(database.getColumnIndex("parties_joueur8_name"));
            	
            	joueur1Id = database.getInt(database.getColumnIndex("parties_joueur1_id"));
            	joueur2Id = database.getInt(database.getColumnIndex("parties_joueur2_id"));
            	joueur3Id = database.getInt(database.getColumnIndex("parties_joueur3_id"));
            	joueur4Id = database.getInt(database.getColumnIndex("parties_joueur4_id"));
            	joueur5Id = database.getInt(database.getColumnIndex("parties_joueur5_id"));
            	joueur6Id = database.getInt(database.getColumnIndex("parties_joueur6_id"));
            	joueur7Id = database.getInt(database.getColumnIndex("parties_joueur7_id"));
            	joueur8Id = database.getInt(database.getColumnIndex("parties_joueur8_id"));
                
            }while(database.moveToNext());
        }
        // The cursor is closed only when the query returned one.
        if (database != null) {
            database.close();
        }
        
        // Second we find every row Score correspondind to "currentPartie" in Score Table 
        String condition2 = "games_partie" + "="+ String.valueOf(currentPartie);
        // Every games row of the partie is summed; for example, two games where seat 1 scored 40
        // and then -20 give joueur1Score 20.
        Cursor database2 = getActivity().getContentResolver().query(GamesContract.URI_TABLE, null, condition2, null, null);
        if (database2 != null) {
        	if (database2 != null && database2.moveToFirst()) {
            do {
            	
            	joueur1Score = joueur1Score + database2.getInt(database2.getColumnIndex("games_joueur1_score"));
            	joueur2Score = joueur2Score + database2.getInt(database2.getColumnIndex("games_joueur2_score"));
            	joueur3Score = joueur3Score + database2.getInt(database2.getColumnIndex("games_joueur3_score"));
            	joueur4Score = joueur4Score + database2.getInt(database2.getColumnIndex("games_joueur4_score"));
            	joueur5Score = joueur5Score + database2.getInt(database2.getColumnIndex("games_joueur5_score"));
            	joueur6Score = joueur6Score + database2.getInt(database2.getColumnIndex("games_joueur6_score"));
            	joueur7Score = joueur7Score + database2.getInt(database2.getColumnIndex("games_joueur7_score"));
            	joueur8Score = joueur8Score + database2.getInt(database2.getColumnIndex("games_joueur8_score"));
            }while(database2.moveToNext());
        }
        database2.close();
        }
        
        // Read after both queries; getNbPlayers also assigns the field itself.
        nbPlayers = getNbPlayers();        
	}
	
	
	/**
	 * Orders rows by column 1, the score, from lowest to highest. Arrays.sort on an object array
	 * is stable, so seats with equal scores keep their seat order, lowest seat index first.
	 */
	private void sortArray(int arr[][]){  // sort function take each array rows, and sort them ascendent
		Arrays.sort(arr,new Comparator<int[]>(){
			public int compare(int[] o1, int[] o2){
				return Integer.compare(o1[1], o2[1]);
			}
		});
	}
	
	
	/**
	 * Runs each time the view is built, so the parties row update at the end is repeated on each
	 * recreation of the view, writing the same ranking again.
	 */
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
		
		myFragmentView = inflater.inflate(R.layout.fragment_ranking, container, false);
			
			
			// With a seat count of 0 (nothing stored), the inflated layout is returned unfilled
			// and the database is not updated.
			if(nbPlayers != 0){
				
				// convertis tous dans un tableau pour pouvoir trier
				int[] myScore = new int[]{joueur1Score, joueur2Score, joueur3Score, joueur4Score, joueur5Score, joueur6Score, joueur7Score, joueur8Score};
				// Index k in each of these arrays is seat k. Since they hold 8 entries, nbPlayers
				// must not exceed 8.
				String[] myPlayersName = new String[]{joueur1Name, joueur2Name, joueur3Name, joueur4Name, joueur5Name, joueur6Name, joueur7Name, joueur8Name};
				int[] myPlayersId = new int[]{joueur1Id, joueur2Id, joueur3Id, joueur4Id, joueur5Id, joueur6Id, joueur7Id, joueur8Id};
				
				//creation d'un tableau a 3 colonnes -> [joueur][0 -> playerId in-game; 1 -> playerScore; 2 -> playerId in Database]
				int[][] myRanking2Array = new int[nbPlayers][3];
				// Column 0 keeps the seat index, so names and ids can be found again after sorting
				// reorders the rows.
				for(int k=0; k<nbPlayers; k++){
					myRanking2Array[k][0] = k; // Player ID
					myRanking2Array[k][1] = myScore[k];
					myRanking2Array[k][2] = myPlayersId[k];
				}
				
				// on trie le tableau par ordre croissant
				sortArray(myRanking2Array);		
				// creation des 8 espaces de textes pour le classement
				final TextView rank1TextView = (TextView)myFragmentView.findViewById(R.id.ranking1);
				final TextView rank2TextView = (TextView)myFragmentView.findViewById(R.id.ranking2);
				final TextView rank3TextView = (TextView)myFragmentView.findViewById(R.id.ranking3);
				final TextView rank4TextView = (TextView)myFragmentView.findViewById(R.id.ranking4);
				final TextView rank5TextView = (TextView)myFragmentView.findViewById(R.id.ranking5);
				final TextView rank6TextView = (TextView)myFragmentView.findViewById(R.id.ranking6);
				final TextView rank7TextView = (TextView)myFragmentView.findViewById(R.id.ranking7);
				final TextView rank8TextView = (TextView)myFragmentView.findViewById(R.id.ranking8);
				final TextView ranking1ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking1Score);
				final TextView ranking2ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking2Score);
				final TextView ranking3ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking3Score);
				final TextView ranking4ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking4Score);
				final TextView ranking5ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking5Score);
				final TextView ranking6ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking6Score);
				final TextView ranking7ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking7Score);
				final TextView ranking8ScoreTextView = (TextView)myFragmentView.findViewById(R.id.ranking8Score);
				
				// Only rank rows 4 to 8 can be hidden; rows 1 to 3 always stay visible.
				final LinearLayout rank4Layout = (LinearLayout)myFragmentView.findViewById(R.id.ranknb4);
				final LinearLayout rank5Layout = (LinearLayout)myFragmentView.findViewById(R.id.ranknb5);
				final LinearLayout rank6Layout = (LinearLayout)myFragmentView.findViewById(R.id.ranknb6);
				final LinearLayout rank7Layout = (LinearLayout)myFragmentView.findViewById(R.id.ranknb7);
				final LinearLayout rank8Layout = (LinearLayout)myFragmentView.findViewById(R.id.ranknb8);
				
				
				// Hides each rank row above the seat count; with 5 players, l takes the values 8,
				// 7 and 6. The switch has cases only for 4 to 8, so nbPlayers is expected to be
				// between 3 and 8. INVISIBLE keeps the rows' space in the layout, unlike GONE.
				for(int l=8; l>nbPlayers; l--){
					   LinearLayout currentLayout = null; 

			            switch (l) {
			            case 8: currentLayout = rank8Layout;
			                     break;
			            case 7: currentLayout = rank7Layout;
			                     break;
			            case 6: currentLayout = rank6Layout;
			                     break;
			            case 5: currentLayout = rank5Layout;
			                    break;
			            case 4: currentLayout = rank4Layout;
			          
			                 }
	               
			            currentLayout.setVisibility(View.INVISIBLE);
				}
				
				int joueurIdInOriginalArrayRegardingTheScore;				
				int parties_classementValue;				
				
				/*
				 * we also have to update the Database PartieTable with Ranking Id
				 * so first we create a ContentResolver Object
				 */
				ContentResolver mContentResolver = getActivity().getContentResolver();
				// Collects one parties_classementN column per rank for the single update after the
				// loop, which targets every parties row with this partie number. Ranks beyond
				// nbPlayers are never put, so those columns keep their stored values.
				ContentValues values = new ContentValues();
				
				
				// Walks the sorted rows from the highest score down: index m is rank nbPlayers -
				// m, and exactly one name branch and one score branch match each m. Example with 4
				// players and totals of 50, -20, 120 and 10 for seats 0 to 3: the sorted rows are
				// seats 1, 3, 0 and 2. So m = 3 gives rank 1 to seat 2 (120), m = 2 gives rank 2
				// to seat 0, m = 1 gives rank 3 to seat 3, and m = 0 gives rank 4 to seat 1.
				for(int m=nbPlayers-1; m>=0; m--){
            
					// BIG LOOP WHERE WE UPDATE ONCE DE PLAYER INFO
					
					if(m==nbPlayers-1){
						// classement -> ranking position nb in ranking table
						// myRanking2Array[m][0] = game playerId in number. Ex: 3 for the third player
						// myPlayersId[...] = the Database playerId of that player
						rank1TextView.setText(myPlayersName[myRanking2Array[m][0]]);						
						// The seat index from the sorted row looks up both the name and the
						// database id in the unsorted arrays.
						joueurIdInOriginalArrayRegardingTheScore = myRanking2Array[m][0];
						parties_classementValue = myPlayersId[joueurIdInOriginalArrayRegardingTheScore];
						values.put("parties_classement1", parties_classementValue); 
					}
					// Same pattern for rank 2; the ranks below do the lookup inline instead of
					// through the temporary variable.
					if(m==nbPlayers-2){
						rank2TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						joueurIdInOriginalArrayRegardingTheScore = myRanking2Array[m][0];
						parties_classementValue = myPlayersId[joueurIdInOriginalArrayRegardingTheScore];
						values.put("parties_classement2", parties_classementValue); 
					}
					if(m==nbPlayers-3){
						rank3TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						parties_classementValue = myPlayersId[myRanking2Array[m][0]];
						values.put("parties_classement3", parties_classementValue); 
					}
					if(m==nbPlayers-4){
						rank4TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						parties_classementValue = myPlayersId[myRanking2Array[m][0]];
						values.put("parties_classement4", parties_classementValue); 
					}
					if(m==nbPlayers-5){
						rank5TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						parties_classementValue = myPlayersId[myRanking2Array[m][0]];
						values.put("parties_classement5", parties_classementValue); 
					}
					if(m==nbPlayers-6){
						rank6TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						parties_classementValue = myPlayersId[myRanking2Array[m][0]];
						values.put("parties_classement6", parties_classementValue); 
					}
					if(m==nbPlayers-7){
						rank7TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						parties_classementValue = myPlayersId[myRanking2Array[m][0]];
						values.put("parties_classement7", parties_classementValue); 
					}
					if(m==nbPlayers-8){
						rank8TextView.setText(myPlayersName[myRanking2Array[m][0]]);
						parties_classementValue = myPlayersId[myRanking2Array[m][0]];
						values.put("parties_classement8", parties_classementValue); 
					}	
					// Scores for ranks 1 to 3 get the " Pts" suffix, while ranks 4 to 8 show the
					// bare number, for example "-20".
					if(m==nbPlayers-1){
						ranking1ScoreTextView.setText(String.valueOf(myRanking2Array[m][1])+" Pts");
					}
					if(m==nbPlayers-2){
						ranking2ScoreTextView.setText(String.valueOf(myRanking2Array[m][1])+" Pts");
					}
					if(m==nbPlayers-3){
						ranking3ScoreTextView.setText(String.valueOf(myRanking2Array[m][1])+" Pts");
					}
					if(m==nbPlayers-4){
						ranking4ScoreTextView.setText(String.valueOf(myRanking2Array[m][1]));
					}
					if(m==nbPlayers-5){
						ranking5ScoreTextView.setText(String.valueOf(myRanking2Array[m][1]));
					}
					if(m==nbPlayers-6){
						ranking6ScoreTextView.setText(String.valueOf(myRanking2Array[m][1]));
					}
					if(m==nbPlayers-7){
						ranking7ScoreTextView.setText(String.valueOf(myRanking2Array[m][1]));
					}
					if(m==nbPlayers-8){
						ranking8ScoreTextView.setText(String.valueOf(myRanking2Array[m][1]));
					}
					
					
					
				}
				/*
				 * Here we update the current partie row with the Players Ranking
				 */
				mContentResolver.update(PartiesContract.URI_TABLE, values, "parties_nb = "+currentPartie, null);
				
				
			}
			
		return myFragmentView;
	}
	
	
	/**
	 * Returns the stored seat count, 0 when absent, and also stores it in nbPlayers.
	 */
	private int getNbPlayers(){
		SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        nbPlayers = prefs.getInt("CURRENT_NB_PLAYERS", 0);
        return nbPlayers;       
	}
	
	private int getCurrentPartie(){
        SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		return prefs.getInt("CURRENT_PARTIE", 0);
	}
	
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the inflated view reference once the fragment is destroyed.
        myFragmentView = null;
    }
	
}
