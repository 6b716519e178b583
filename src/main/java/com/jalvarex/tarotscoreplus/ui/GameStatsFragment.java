/*
 * Shows statistics for the current game as a list of three charts: each player's running score per
 * round, and how often each contract type and each number of bouts occurred. onCreate reads the
 * current game number from shared preferences. It walks that game's rounds in round order to build
 * cumulative score entries and tallies, then reads the player names. Once the root view has its
 * first layout, the measured size goes to setView, which turns the collected data into line and
 * pie chart data and hands it to ChartDataAdapter for the list view. The per-player lists and
 * counters are filled in onCreate and only read by the chart builders.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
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
import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.R;
import com.jalvarex.tarotscoreplus.adapter.ChartItem;
import com.jalvarex.tarotscoreplus.adapter.LineChartItem;
import com.jalvarex.tarotscoreplus.adapter.PieChartItem;

import java.util.ArrayList;
import java.util.List;

public class GameStatsFragment extends Fragment {

    /**
     * lv and linechart stay null until setView has run after the first layout, which is why
     * onResume checks them.
     */
    private ListView lv;
    private LineChart linechart;
    /**
     * Adapter that setView builds over list; onResume attaches it to the list view again.
     */
    private ChartDataAdapter cda;
    /**
     * Size of the root view taken at its first layout. The height sizes the line chart and the
     * smaller side sizes both pie charts.
     */
    private int mesuredHeight;
    private int mesuredWidth;

    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

    PieChart pieChart;


    /**
     * Running totals per player, one entry per round after a seed entry of value 0 at x index 0,
     * so each line starts from zero. In the Entry constructor used here, the first argument is the
     * value and the second is the x index.
     */
    private final ArrayList<Entry> valsJoueur1 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur2 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur3 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur4 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur5 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur6 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur7 = new ArrayList<>();
    private final ArrayList<Entry> valsJoueur8 = new ArrayList<>();
    ArrayList<Entry> contrats = new ArrayList<>();
    /**
     * Round counts per contract code: contrat1 counts rows whose games_contrat is 1, and so on up
     * to contrat6 for code 6. Other codes are not counted.
     */
    private int contrat1 = 0, contrat2 = 0, contrat3 = 0, contrat4 = 0, contrat5 = 0, contrat6 = 0;
    /**
     * Round counts per number of bouts, from 0 to 3; any other value is not counted.
     */
    private int bout0 = 0, bout1 = 0, bout2 = 0, bout3 = 0;
    /**
     * Each player's score summed over the rounds read so far; once onCreate ends it holds the
     * final total.
     */
    private int joueur1Score = 0, joueur2Score = 0, joueur3Score = 0, joueur4Score = 0,
            joueur5Score = 0, joueur6Score = 0, joueur7Score = 0, joueur8Score = 0;

    private int nbTours = 0;

    /**
     * Chart items shown by the list view, in order: line chart, contract pie, bouts pie. setView
     * clears it before refilling so items do not pile up when a new view is built.
     */
    private final ArrayList<ChartItem> list = new ArrayList<>();
    /**
     * Labels for contract codes 1 to 6, at index code minus one, matching the layout of
     * contratsList.
     */
    private final String[] mContrats = new String[]{
            "Petite", "Prise", "Pousse", "Garde", "Garde Sans", "Garde Contre"};

    /**
     * Labels for 0 to 3 bouts, at the same index as the bouts array.
     */
    private final String[] mBouts = new String[] {
            "0 Bout", "1 Bout", "2 Bouts", "3 Bouts"
    };

    private String joueur1Name;
    private String joueur2Name;
    private String joueur3Name;
    private String joueur4Name;
    private String joueur5Name;
    private String joueur6Name;
    private String joueur7Name;
    private String joueur8Name;
    private int nbBouts;
    private int contrat;
    /**
     * contratsList and bouts copy the counters into arrays after the games query, so the pie
     * builders can loop over them by index.
     */
    private int[] contratsList;
    private int[] bouts;



    /**
     * Builds a separate fragment that carries text in its arguments under TEXT_FRAGMENT. Since
     * this is an instance method, it must be called on an existing fragment.
     */
    public GameStatsFragment newInstance(String text) {

        GameStatsFragment f = new GameStatsFragment();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);

        f.setArguments(b);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current game number is stored under CURRENT_PARTIE, with 0 used when none has been
        // saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        int currentPartie = prefs.getInt("CURRENT_PARTIE", 0);

        // Sets up MPAndroidChart's size conversions from the activity before any chart data is
        // built.
        Utils.init(getActivity());

        // Only rounds of the current game are read; the number is an int, so the selection just
        // holds its decimal text.
        String selection = "games_partie=" + currentPartie;

        // Seeded before the query so that a game with no rounds still gives each player one point
        // at zero.
        valsJoueur1.add(new Entry(0, 0));
        valsJoueur2.add(new Entry(0, 0));
        valsJoueur3.add(new Entry(0, 0));
        valsJoueur4.add(new Entry(0, 0));
        valsJoueur5.add(new Entry(0, 0));
        valsJoueur6.add(new Entry(0, 0));
        valsJoueur7.add(new Entry(0, 0));
        valsJoueur8.add(new Entry(0, 0));

        // Sorting by games_tour makes the running totals add up in round order, with each row
        // being one round.
        Cursor cursor = getActivity().getContentResolver().query(GamesContract.URI_TABLE, null, selection, null, "games_tour ASC");

        if(cursor != null && cursor.moveToFirst()){
            do {
                // t, the round number, becomes the x index of this round's entries.
                int t = cursor.getInt(cursor.getColumnIndex("games_tour"));
                contrat = cursor.getInt(cursor.getColumnIndex("games_contrat"));
                // Scores are added before the entries are made, so each entry holds the total
                // after that round. Example: scores of 20 and then -10 give entries of 20 and 10.
                joueur1Score += cursor.getInt(cursor.getColumnIndex("games_joueur1_score"));
                joueur2Score += cursor.getInt(cursor.getColumnIndex("games_joueur2_score"));
                joueur3Score += cursor.getInt(cursor.getColumnIndex("games_joueur3_score"));
                joueur4Score += cursor.getInt(cursor.getColumnIndex("games_joueur4_score"));
                joueur5Score += cursor.getInt(cursor.getColumnIndex("games_joueur5_score"));
                joueur6Score += cursor.getInt(cursor.getColumnIndex("games_joueur6_score"));
                joueur7Score += cursor.getInt(cursor.getColumnIndex("games_joueur7_score"));
                joueur8Score += cursor.getInt(cursor.getColumnIndex("games_joueur8_score"));
                nbBouts = cursor.getInt(cursor.getColumnIndex("games_nb_bouts"));
                valsJoueur1.add(new Entry(joueur1Score, t));
                valsJoueur2.add(new Entry(joueur2Score, t));
                valsJoueur3.add(new Entry(joueur3Score, t));
                valsJoueur4.add(new Entry(joueur4Score, t));
                valsJoueur5.add(new Entry(joueur5Score, t));
                valsJoueur6.add(new Entry(joueur6Score, t));
                valsJoueur7.add(new Entry(joueur7Score, t));
                valsJoueur8.add(new Entry(joueur8Score, t));
                // A code outside 1 to 6 fails every test and is not counted in any contract tally.
                if (contrat == 1) {
                    contrat1++;
                }
                if (contrat == 2) {
                    contrat2++;
                }
                if (contrat == 3) {
                    contrat3++;
                }
                if (contrat == 4) {
                    contrat4++;
                }
                if (contrat == 5) {
                    contrat5++;
                }
                if (contrat == 6) {
                    contrat6++;
                }
                if (nbBouts == 0) { bout0++; }
                if (nbBouts == 1) { bout1++; }
                if (nbBouts == 2) { bout2++; }
                if (nbBouts == 3) { bout3++; }
            } while (cursor.moveToNext());
        }
        // Closing after the loop also covers a query that returned no rows.
        if (cursor != null) {
            cursor.close();
        }
        // Index i of contratsList holds the count for contract code i + 1; index i of bouts holds
        // the count for i bouts.
        contratsList = new int[]{contrat1, contrat2, contrat3, contrat4, contrat5, contrat6};
        bouts = new int[]{bout0, bout1, bout2, bout3};
        String selectionParties = "parties_nb=" + currentPartie;
        // The game's row gives nbTours and the player names. If several rows match, the last one's
        // values are kept; if none match, the names stay null.
        Cursor parties = getActivity().getContentResolver().query(PartiesContract.URI_TABLE, null, selectionParties, null, null);
        if(parties != null && parties.moveToFirst()) {
            do {
                nbTours = parties.getInt(parties.getColumnIndex("parties_nb_tours"));
                joueur1Name = parties.getString(parties.getColumnIndex("parties_joueur1_name"));
                joueur2Name = parties.getString(parties.getColumnIndex("parties_joueur2_name"));
                joueur3Name = parties.getString(parties.getColumnIndex("parties_joueur3_name"));
                joueur4Name = parties.getString(parties.getColumnIndex("parties_joueur4_name"));
                joueur5Name = parties.getString(parties.getColumnIndex("parties_joueur5_name"));
                joueur6Name = parties.getString(parties.getColumnIndex("parties_joueur6_name"));
                joueur7Name = parties.getString(parties.getColumnIndex("parties_joueur7_name"));
                joueur8Name = parties.getString(parties.getColumnIndex("parties_joueur8_name"));
            } while (parties.moveToNext());
        }
        if (parties != null) {
            parties.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_list_game_stats, container, false);

        // The root view has no size yet during onCreateView, so the charts are built in the first
        // global layout callback, once height and width are known.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mesuredHeight = rootView.getHeight();
                mesuredWidth = rootView.getWidth();

                // setView builds the chart list again every time it runs. Removing the listener
                // below keeps it to a single run per view, not one per layout pass.
                setView(rootView, mesuredHeight, mesuredWidth);

                // removeOnGlobalLayoutListener exists from API 16 onward; earlier versions only
                // offer removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                } else {
                    rootView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Makes the root fill its parent in both directions, so the measured size is the space the
        // fragment is given.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Declares that this fragment takes part in the options menu, so onOptionsItemSelected is
        // called for its items.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, reporting each one as consumed without further action.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // On the first resume no layout has happened yet, so lv is null and the layout listener
        // does the setup. On later resumes the existing adapter is set again and the line chart is
        // redrawn.
        if (lv != null) {
            lv.setAdapter(cda);
        }
        if (linechart != null){
            linechart.invalidate();
        }
    }

    private LineData setLineData(){

        SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        // The number of players comes from CURRENT_NB_PLAYERS. Players 1 to 3 are always drawn,
        // and each player n from 4 to 8 is drawn only when this count is at least n.
        int nbJoueurs = prefs.getInt("CURRENT_NB_PLAYERS", 0);

        ArrayList<String> xVals = new ArrayList<>();
        // Labels run from 0 to the entry count inclusive, one more than there are entries.
        // Example: 3 rounds give 4 entries per player and labels 0 to 4.
        for (int i = 0; i <= valsJoueur1.size(); i++) {
            xVals.add(String.valueOf(i));
        }

        ArrayList<ILineDataSet> dataJoueurs = new ArrayList<>();

        LineDataSet set1;

        // Set 1 sets no color of its own, so it keeps the library's default.
        set1 = new LineDataSet(valsJoueur1, joueur1Name);
        set1.setLineWidth(2.5f);
        set1.setCircleSize(4.5f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawValues(true);
        set1.setDrawFilled(true);

        dataJoueurs.add(set1);

        LineDataSet set2;

        set2 = new LineDataSet(valsJoueur2, joueur2Name);
        set2.setLineWidth(2.5f);
        set2.setCircleSize(4.5f);
        set2.setHighLightColor(Color.rgb(244, 117, 117));
        // Sets 2, 3, 4 and 6 take colors 0, 1, 2 and 4 of VORDIPLOM_COLORS, while sets 5, 7 and 8
        // use color resources.
        set2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set2.setDrawValues(true);
        set2.setFillColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set2.setDrawFilled(true);

        dataJoueurs.add(set2);

        LineDataSet set3;

        set3 = new LineDataSet(valsJoueur3, joueur3Name);
        set3.setLineWidth(2.5f);
        set3.setCircleSize(4.5f);
        set3.setHighLightColor(Color.rgb(244, 117, 117));
        set3.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
        set3.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[1]);
        set3.setDrawValues(true);
        set3.setFillColor(ColorTemplate.VORDIPLOM_COLORS[1]);
        set3.setDrawFilled(true);

        dataJoueurs.add(set3);

        LineDataSet set4, set5, set6, set7, set8;

        // Sets are added in player order, so a set's position in dataJoueurs is its player number
        // minus one.
        if (nbJoueurs >3) {
            set4 = new LineDataSet(valsJoueur4, joueur4Name);
            set4.setLineWidth(2.5f);
            set4.setCircleSize(4.5f);
            set4.setHighLightColor(Color.rgb(244, 117, 117));
            set4.setColor(ColorTemplate.VORDIPLOM_COLORS[2]);
            set4.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[2]);
            set4.setDrawValues(true);
            set4.setFillColor(ColorTemplate.VORDIPLOM_COLORS[2]);
            set4.setDrawFilled(true);

            dataJoueurs.add(set4);
        }
        if (nbJoueurs > 4) {

            set5 = new LineDataSet(valsJoueur5, joueur5Name);
            set5.setLineWidth(2.5f);
            set5.setCircleSize(4.5f);
            set5.setHighLightColor(Color.rgb(244, 117, 117));
            set5.setColor(getResources().getColor(R.color.md_green_300));
            set5.setCircleColor(getResources().getColor(R.color.md_green_300));
            set5.setDrawValues(true);
            set5.setFillColor(getResources().getColor(R.color.md_green_300));
            set5.setDrawFilled(true);
            dataJoueurs.add(set5);
        }

        if (nbJoueurs > 5) {

            set6 = new LineDataSet(valsJoueur6, joueur6Name);
            set6.setLineWidth(2.5f);
            set6.setCircleSize(4.5f);
            set6.setHighLightColor(Color.rgb(244, 117, 117));
            set6.setColor(ColorTemplate.VORDIPLOM_COLORS[4]);
            set6.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[4]);
            set6.setDrawValues(true);
            set6.setFillColor(ColorTemplate.VORDIPLOM_COLORS[4]);
            set6.setDrawFilled(true);
            dataJoueurs.add(set6);
        }
        if (nbJoueurs > 6) {

            set7 = new LineDataSet(valsJoueur7, joueur7Name);
            set7.setLineWidth(2.5f);
            set7.setCircleSize(4.5f);
            set7.setHighLightColor(Color.rgb(244, 117, 117));
            set7.setColor(getActivity().getResources().getColor(R.color.md_deep_purple_200));
            set7.setCircleColor(getActivity().getResources().getColor(R.color.md_deep_purple_200));
            set7.setDrawValues(true);
            set7.setFillColor(getActivity().getResources().getColor(R.color.md_deep_purple_200));
            set7.setDrawFilled(true);
            dataJoueurs.add(set7);
        }
        if (nbJoueurs > 7) {

            set8 = new LineDataSet(valsJoueur8, joueur8Name);
            set8.setLineWidth(2.5f);
            set8.setCircleSize(4.5f);
            set8.setHighLightColor(Color.rgb(244, 117, 117));
            set8.setColor(getActivity().getResources().getColor(R.color.md_blue_grey_200));
            set8.setCircleColor(getActivity().getResources().getColor(R.color.md_blue_grey_200));
            set8.setDrawValues(true);
            set8.setFillColor(getActivity().getResources().getColor(R.color.md_blue_grey_200));
            set8.setDrawFilled(true);
            dataJoueurs.add(set8);
        }
        // This LineData constructor takes the x labels first, and each entry's x index points into
        // them.
        return new LineData(xVals, dataJoueurs);
    }
    /**
     * Only contract types that occurred become slices. Each entry's x index is its slice's
     * position, which is also that of its label among the non-empty types.
     */
    private ChartData setPieData1(){
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i <6; i++) {
            if(contratsList[i] != 0){
                yVals.add(new Entry(contratsList[i], yVals.size()));
                xVals.add(mContrats[i]);
            }
        }
        // If no round has a counted contract, yVals and xVals are empty and the pie has no slices.
        PieDataSet pieDataSet = new PieDataSet(yVals, "Types de contrats");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);

        // Colors go to slices by position, so the first non-empty type always gets pink whatever
        // that type is, and a type's color shifts when earlier types are absent.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getActivity().getResources().getColor(R.color.md_pink_300));
        colors.add(getActivity().getResources().getColor(R.color.md_orange_300));
        colors.add(getActivity().getResources().getColor(R.color.md_light_green_300));
        colors.add(getActivity().getResources().getColor(R.color.md_blue_300));
        colors.add(getActivity().getResources().getColor(R.color.md_purple_300));
        colors.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));

        pieDataSet.setColors(colors);


        PieData data =  new PieData(xVals, pieDataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        return data;
    }
    /**
     * Works like setPieData1 but on the bouts tallies: only bout counts that occurred become
     * slices, with the x index being the slice's position among them. Example: bouts {0, 2, 5, 0}
     * give slice 1 Bout at index 0 and slice 2 Bouts at index 1.
     */
    private ChartData setPieData2(){
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i <=3; i++) {
            if(bouts[i] != 0){
                yVals.add(new Entry(bouts[i], yVals.size()));
                xVals.add(mBouts[i]);
            }
        }
        PieDataSet pieDataSet = new PieDataSet(yVals, "Nombre de Bouts");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);

        // Six colors are listed, but at most four slices can exist, so the last two are never
        // reached.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getActivity().getResources().getColor(R.color.md_pink_300));
        colors.add(getActivity().getResources().getColor(R.color.md_orange_300));
        colors.add(getActivity().getResources().getColor(R.color.md_light_green_300));
        colors.add(getActivity().getResources().getColor(R.color.md_blue_300));
        colors.add(getActivity().getResources().getColor(R.color.md_purple_300));
        colors.add(getActivity().getResources().getColor(R.color.md_deep_purple_300));

        pieDataSet.setColors(colors);


        PieData data =  new PieData(xVals, pieDataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        return data;
    }
    /**
     * Called from the layout listener with the root view's size. It relies on onCreate having
     * filled contratsList, bouts and the score lists, since the chart builders read them.
     */
    private void setView(View view,int mesuredHeight, int mesuredWidth) {
        // A view made again for this fragment starts its chart list afresh.
        list.clear();
        this.mesuredHeight = mesuredHeight;
        this.mesuredWidth = mesuredWidth;
        // lv is used below without a null check, so the layout must contain listViewGameStats.
        lv = view.findViewById(R.id.listViewGameStats);
        linechart = view.findViewById(R.id.lineChart);

        // pie charts use the smaller of the two dimensions
        int pieChartWidth;
        // Example: a root of 1080 wide by 1500 high gives pie charts a size of 1080.
        if(this.mesuredWidth > this.mesuredHeight){
            pieChartWidth = this.mesuredHeight;
        } else {
            pieChartWidth = this.mesuredWidth;
        }
        // The line chart gets the full measured height and the pies get the smaller side, so each
        // pie fits in either orientation.
        list.add(new LineChartItem(setLineData(), this.mesuredHeight ,"Evolution des points par joueurs"));
        list.add(new PieChartItem(setPieData1(), pieChartWidth, "REPARTITION"+'\n'+"DES CONTRATS"));
        list.add(new PieChartItem(setPieData2(), pieChartWidth, "REPARTITION"+'\n'+"DES BOUTS"));
        // The adapter is given the application context, which ChartDataAdapter passes to each
        // item's getView.
        cda = new ChartDataAdapter(getActivity().getApplicationContext(), list);
        lv.setAdapter(cda);
    }

    /**
     * Each list row is drawn by its ChartItem, which builds or reuses its own view from
     * convertView.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            //noinspection ConstantConditions
            return getItem(position).getView(convertView, getContext());
        }

        /**
         * ListView only reuses a row view for rows of the same type, so each item's type must be
         * between 0 and getViewTypeCount minus one.
         */
        @Override
        public int getItemViewType(int position) {
            //noinspection ConstantConditions
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType to be below this count.
            return 3; // <-- we have 3 different item-types
        }
    }
}
