/*
 * Builds a statistics screen of three charts from the stored games and players. onCreate reads
 * every game row from the parties provider into per-game chart entries and lists of first- and
 * last-ranked player ids. It then reads the players table into parallel id and name lists and
 * records the largest player id. onCreateView waits until the root view has been laid out, so
 * setView gets real dimensions. setView then asks setLineData, setPieData1 and setPieData2 for
 * their data and hands three chart items to a ListView adapter; those methods rely on the lists
 * filled in onCreate.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.PlayersContract;
import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.adapter.ChartItem;
import com.jalvarex.tarotscoreplus.adapter.LineChartItem;
import com.jalvarex.tarotscoreplus.adapter.PieChartItem;

import java.util.ArrayList;
import java.util.List;

public class PartieStatsFragment extends Fragment {

    ArrayList<Entry> valsJoueur1 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur2 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur3 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur4 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur5 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur6 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur7 = new ArrayList<Entry>();
    ArrayList<Entry> valsJoueur8 = new ArrayList<Entry>();
    ArrayList<Entry> contrats = new ArrayList<Entry>();
    /**
     * One entry per game: the game's round count as the value, placed at x index parties_nb minus
     * one.
     */
    private final ArrayList<Entry> nbToursArray = new ArrayList<Entry>();
    /**
     * One entry per game: the player count, at the same zero-based x index as nbToursArray.
     */
    private final ArrayList<Entry> nbJoueursArray = new ArrayList<Entry>();
    /**
     * Player _id of the first-ranked player of each game, in cursor order; setPieData1 counts
     * these.
     */
    private final ArrayList<Integer> classement1Array = new ArrayList<Integer>();
    /**
     * Player _id taken from the last ranking column that matches each game's player count, one per
     * game; setPieData2 counts these.
     */
    private final ArrayList<Integer> classementLastArray = new ArrayList<Integer>();
    ArrayList<Integer> nbJoueurstArray = new ArrayList<Integer>();
    /**
     * Player names in ascending _id order, parallel to joueursIdArray.
     */
    private final ArrayList<String> joueursNameArray = new ArrayList<String>();
    /**
     * Each player's _id minus one, in the same order as joueursNameArray; the pie methods compare
     * count slot i against i - 1 here, so slot i pairs with the player whose _id is i.
     */
    private final ArrayList<Integer> joueursIdArray = new ArrayList<Integer>();
    int contrat1 = 0;
    int contrat2 = 0;
    int contrat3 = 0;
    int contrat4 = 0;
    int contrat5 = 0;
    int contrat6 = 0;
    PieChart pieChart;
    int bout0 = 0;
    int bout1 = 0;
    int bout2 = 0;
    int bout3 = 0;
    int joueur1Score = 0;
    int joueur2Score = 0;
    int joueur3Score = 0;
    int joueur4Score = 0;
    int joueur5Score = 0;
    int joueur6Score = 0;
    int joueur7Score = 0;
    int joueur8Score = 0;
    /**
     * Round count of the most recently read game row; only nbToursArray keeps the value of every
     * game.
     */
    private int nbTours = 0;
    /**
     * Highest parties_nb seen, not the number of rows; setLineData makes one x label for each
     * value from 1 to this.
     */
    private int nbParties = 0;
    /**
     * Largest player _id; the pie methods size their count arrays to maxId + 1 so an _id can index
     * them directly.
     */
    private int maxId;
    private LineChart linechart;
    /**
     * Root view size captured once the first layout pass runs; zero until then.
     */
    private int mesuredHeight;
    private int mesuredWidth;
	/**
	 * Kept across rows: a game whose player count is outside 3 to 8 sets no new value, so the
	 * previous game's last-place id is appended again, or 0 for the first row.
	 */
	private int classementLastId;

    /**
     * Creates a separate instance rather than configuring this one; the argument stored under
     * TEXT_FRAGMENT is null and this class never reads it.
     */
    public PartieStatsFragment newInstance() {
        PartieStatsFragment f = new PartieStatsFragment();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, null);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Statistiques des Parties");

        // Reads every game row with all columns and no sort order, so the per-game lists follow
        // the provider's default order.
        Cursor c = getActivity().getContentResolver().query(
                PartiesContract.URI_TABLE, null, null, null, null);

        // A null cursor or an empty table leaves every game list empty and nbParties at 0.
        if (c != null && c.moveToFirst()) {
            do {
                int idx = c.getColumnIndex("parties_nb");
                int idxTours = c.getColumnIndex("parties_nb_tours");
                int idxJoueurs = c.getColumnIndex("parties_nb_joueurs");
                int idxJoueursId = c.getColumnIndex("parties_classement1");
				int idxJoueursIdLast;
                int partieNb = c.getInt(idx);
                // Keeps the largest game number, so rows that arrive out of order still give the
                // full x range.
                if (partieNb > nbParties) {
                    nbParties = partieNb;
                }
                nbTours = c.getInt(idxTours);
                // chart x index is zero-based
                nbToursArray.add(new Entry(nbTours, --partieNb));
                int nbJoueurs = c.getInt(idxJoueurs);
                // partieNb was decremented in the line above, so this entry shares the round
                // entry's x index; game 1 lands at index 0.
                nbJoueursArray.add(new Entry(nbJoueurs, partieNb));
				int classement1 = c.getInt(idxJoueursId);
				classement1Array.add(classement1);
				// Picks the last-place column by player count: with 5 players it reads
				// parties_classement5.
				if(nbJoueurs==3){
					idxJoueursIdLast = c.getColumnIndex("parties_classement3");
					classementLastId = c.getInt(idxJoueursIdLast);
				}
				if(nbJoueurs==4){
					idxJoueursIdLast = c.getColumnIndex("parties_classement4");
					classementLastId = c.getInt(idxJoueursIdLast);
				}
				if(nbJoueurs==5){
					idxJoueursIdLast = c.getColumnIndex("parties_classement5");
					classementLastId = c.getInt(idxJoueursIdLast);
				}
				if(nbJoueurs==6){
					idxJoueursIdLast = c.getColumnIndex("parties_classement6");
					classementLastId = c.getInt(idxJoueursIdLast);
				}
				if(nbJoueurs==7){
					idxJoueursIdLast = c.getColumnIndex("parties_classement7");
					classementLastId = c.getInt(idxJoueursIdLast);
				}
				if(nbJoueurs==8){
					idxJoueursIdLast = c.getColumnIndex("parties_classement8");
					classementLastId = c.getInt(idxJoueursIdLast);
				}
				// Appended for every row, so this list stays the same length and order as
				// classement1Array.
				classementLastArray.add(classementLastId);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        // Players sorted by ascending _id, so the id and name lists line up position by position.
        Cursor cursor = getActivity().getContentResolver().query(
                PlayersContract.URI_TABLE, null, null, null, "_id ASC");

        int idx, joueurId;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                idx = cursor.getColumnIndex("_id");
                joueurId = cursor.getInt(idx);
                if (joueurId > maxId) {
                    maxId = joueurId;
                }
                // Stored shifted down by one; the pie methods undo the shift by comparing against
                // i - 1.
                joueursIdArray.add(joueurId - 1);
                idx = cursor.getColumnIndex("players_name");
                String joueur = cursor.getString(idx);
                joueursNameArray.add(joueur);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    protected String[] mContrats = new String[]{
            "Petite", "Prise", "Pousse", "Garde", "Garde Sans", "Garde Contre"
    };
    protected String[] mBouts = new String[]{
            "0 Bout", "1 Bout", "2 Bouts", "3 Bouts"
    };

    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

    int nbBouts;
    int[] contratsList;

    int[] bouts;

    /**
     * Returns the inflated root at once; building the charts waits for the first layout pass,
     * because getHeight and getWidth return 0 before the view is measured.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_list_game_stats, container, false);

        Utils.init(getActivity());

        // Runs setView on the first global layout, then unregisters itself so later layout passes
        // do not rebuild the adapter.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        mesuredHeight = rootView.getHeight();
                        mesuredWidth = rootView.getWidth();

                        setView(rootView, mesuredHeight, mesuredWidth);
                        // removeOnGlobalLayoutListener exists only from API 16; older releases use
                        // the deprecated removeGlobalOnLayoutListener, and the NewApi suppression
                        // covers the newer call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        // Replaces the layout params from inflation, making the root fill its parent in both
        // directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;

    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the fragment for options-menu callbacks, which onOptionsItemSelected then
        // receives.
        setHasOptionsMenu(true);
    }

    /**
     * Reports every menu item as handled without acting on it; returning true marks the selection
     * as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // linechart stays null until setView runs after layout, or when the layout has no
        // R.id.lineChart view; the check skips the redraw in either case.
        if (linechart != null)
            linechart.invalidate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the line chart when visibility changes, with the same null guard as onResume.
        if (linechart != null)
            linechart.invalidate();
    }

    /**
     * Produces two line series over one x label per game number from 1 to nbParties: players per
     * game and rounds per game. Entries carry the zero-based x index set in onCreate, so game 3
     * sits under label "3" at index 2. With no games, both the label list and the entry lists are
     * empty.
     */
    private LineData setLineData() {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int xPos = 1; xPos <= nbParties; xPos++) {
            xVals.add((String.valueOf(xPos)));
            Log.d("TAROTAddscore", "xVals : " + String.valueOf(xPos) + " nbParties: " + String.valueOf(nbParties));
        }


        // create a dataset and give it a type
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

        LineDataSet d1 = new LineDataSet(nbJoueursArray, "Nombre de joueurs");
        Log.d("TAROTAddscore", "nbJoueursArray : " + nbJoueursArray);
        d1.setLineWidth(2.5f);
        d1.setCircleSize(4.5f);
        d1.setHighLightColor(Color.rgb(244, 117, 117));
        d1.setColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        d1.setCircleColor(getResources().getColor(R.color.nliveo_green_colorPrimary));
        d1.setDrawValues(true);
        d1.setDrawFilled(false);
        sets.add(d1);

        LineDataSet d2 = new LineDataSet(nbToursArray, "Nombre de tours");
        Log.d("TAROTAddscore", "nbToursArray : " + nbToursArray);
        d2.setLineWidth(2.5f);
        d2.setCircleSize(4.5f);
        d2.setHighLightColor(Color.rgb(244, 117, 117));
        d2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        d2.setDrawValues(true);
        d2.setFillColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        // Only the round series is filled under its line; the player-count series draws just its
        // line and circles.
        d2.setDrawFilled(true);
        sets.add(d2);

        // This LineData constructor takes x labels, and each entry's x index selects the label it
        // sits under.
        return new LineData(xVals, sets);
    }

    private ChartData setNullData() {
        return null;
    }

    /**
     * Counts first-place finishes per player and makes one slice for each player with at least
     * one. Example: classement1Array [2, 2, 3] with maxId 3 gives counts[2] = 2 and counts[3] = 1;
     * the players with _id 2 and 3 get slices 0 and 1 with values 2 and 1.
     */
    private ChartData setPieData1() {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();

        	// Indexed by player _id; a stored id outside 0 to maxId matches no j and is not
        	// counted.
        	int[] countClassement1 = new int[maxId + 1];
			for (int i = 0; i < classement1Array.size(); i++) {
				for (int j = 0; j <= maxId; j++) {
					if (classement1Array.get(i) == j) {
						countClassement1[j] += 1;
					}
				}
			}

			for (int i = 0; i <= maxId; i++) {
				// Players with no first place get no slice.
				if(countClassement1[i] != 0){
					// Scans every player for each counted id, adding a label and an entry for each
					// match, so labels and entries always grow together.
					for (int j = 0; j < joueursIdArray.size(); j++) {
						if (joueursIdArray.get(j) == i - 1) {
							xVals.add(joueursNameArray.get(j));
							// The entry's x index is the slice's position, where its label stands in xVals.
							yVals1.add(new Entry(countClassement1[i], yVals1.size()));
							Log.d("TAROTAddscore", "xvals/yvals = "+String.valueOf(xVals.size()) + "/" + String.valueOf(yVals1.size()));
						}
					}
				}
			}
        Log.d("TAROTAddscore", "xVals : " + String.valueOf(xVals.size()) + "yVals1 : " + String.valueOf(yVals1.size()));
        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "Joueurs gagnants");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add many colors
        ArrayList<Integer> colorsPie = new ArrayList<Integer>();

        colorsPie.add(getActivity().getResources().getColor(R.color.md_pink_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_orange_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_light_green_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_blue_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));


        dataSet.setColors(colorsPie);

        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);
        // Slice values are printed through PercentFormatter, which appends a percent sign to each
        // value.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        return data;
    }

    /**
     * Counts last places the same way as setPieData1, but every player whose _id lies in 0 to
     * maxId gets a slice, including players with a count of 0. Example: last-place ids [3, 3, 1]
     * with players 1 to 3 give slices of 1, 0 and 2 in _id order.
     */
    private ChartData setPieData2() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();

        	int[] countClassementLast = new int[maxId + 1];
			for (int i = 0; i < classementLastArray.size(); i++) {
				for (int j = 0; j <= maxId; j++) {
					if (classementLastArray.get(i) == j) {
						Log.d("TarotScorePlus_Logs", "classementLastArray.size() "+classementLastArray.size());
						Log.d("TarotScorePlus_Logs", "classement1Array.get(i) : "+String.valueOf(classement1Array.get(i))+" i: "+String.valueOf(j));
						countClassementLast[j] += 1;
					}
				}
			}
			
			// No nonzero check here, unlike setPieData1, so zero-count players still get a label
			// and an entry.
			for (int i = 0; i <= maxId; i++) {
					for (int j = 0; j < joueursIdArray.size(); j++) {
						if (joueursIdArray.get(j) == i - 1) {
							Log.d("TarotScorePlus_Logs", "joueursNameArray.get(j) : "+joueursNameArray.get(j)+"id : "+String.valueOf(j));
							// The entry's x index is its slice position, which matches the label
							// appended just after it.
							yVals1.add(new Entry(countClassementLast[i], yVals1.size()));
							xVals.add(joueursNameArray.get(j));
						}
					}
			}
			Log.d("TarotScorePlus_Logs", "xVals : " + String.valueOf(xVals.size()) + "yVals1 : " + String.valueOf(yVals1.size()));
        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "Joueurs gagnants");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add many colors
        ArrayList<Integer> colorsPie = new ArrayList<Integer>();

        colorsPie.add(getActivity().getResources().getColor(R.color.md_pink_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_orange_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_light_green_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_blue_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));
        colorsPie.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));


        dataSet.setColors(colorsPie);

        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        return data;
    }


    /**
     * List adapter that lets each ChartItem build its own row view; every getItemType result must
     * stay in 0 to 2, the range allowed by getViewTypeCount, for ListView row recycling to work.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            // Resource id 0 is passed because getView never asks ArrayAdapter to inflate a layout.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //noinspection ConstantConditions
            return getItem(position).getView(convertView, getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // return the views type
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            return 3; // we have 3 different item-types
        }
    }

    /**
     * Builds the three chart items from the measured size and attaches them to the list; it runs
     * once, from the layout listener. Pie charts get the smaller of width and height, so a 1080 x
     * 1600 root gives them 1080, while the line chart gets the full height.
     */
    private void setView(View view, int mesuredHeight, int mesuredWidth) {
        this.mesuredHeight = mesuredHeight;
        this.mesuredWidth = mesuredWidth;

        ListView lv = (ListView) view.findViewById(R.id.listViewGameStats);

        // Kept in a field so onResume and setUserVisibleHint can redraw it later.
        linechart = (LineChart) view.findViewById(R.id.lineChart);
        String title = null;

        int height;
        if (this.mesuredWidth > this.mesuredHeight)
            height = this.mesuredHeight;
        else
            height = this.mesuredWidth;

        ArrayList<ChartItem> list = new ArrayList<ChartItem>();
        // 1. LINE CHART (AND DATA)
        list.add(new LineChartItem(setLineData(), this.mesuredHeight, "Statistiques par parties"));

        // 2. PIE CHART (AND DATA)
        title = "REPARTITION\n" + "DES GAGNANTS";
        // setPieData1 runs here, after onCreate has filled the ranking and player lists it reads.
        list.add(new PieChartItem(setPieData1(), height, title));

        // 3. PIE CHART (AND DATA) STATS LAST
        title = "REPARTITION\n" + "DES PERDANTS";
        list.add(new PieChartItem(setPieData2(), height, title));

        // The adapter gets the application context, which is the context its getView passes to
        // each ChartItem.
        ChartDataAdapter cda = new ChartDataAdapter(getActivity().getApplicationContext(), list);
        lv.setAdapter(cda);
    }

}
