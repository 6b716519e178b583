/*
 * Lists the stored parties through a loader and, from the options menu, opens a statistics screen
 * or exports every partie to an Excel workbook. The list side follows the loader callbacks:
 * onActivityCreated installs the adapter and starts the loader, onLoadFinished hands the loaded
 * parties to the adapter and reveals the list, and onLoaderReset empties it. Export first queries
 * the parties table for the partie numbers and player names, then queries the games table for each
 * round's scores, building one sheet per partie with names, totals and per-round rows. Before each
 * write it checks storage permission, asking for it on versions below Android 11.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jalvarex.tarotscoreplus.Games.GamesContract;
import com.jalvarex.tarotscoreplus.Games.Partie;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.PartiesCustomAdapter;
import com.jalvarex.tarotscoreplus.Games.PartiesListLoader;
import com.jalvarex.tarotscoreplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class PartiesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Partie>> {
    private static final String LOG_TAG = "PartiesListFragment";

    /**
     * Identifier of the one loader this fragment runs; onCreateLoader ignores the id it receives
     * and always builds a PartiesListLoader.
     */
    private static final int LOADER_ID = 1;
    /**
     * Request code sent with the storage permission request so the result can be matched to it.
     */
    private static final int STORAGE_PERMISSION_CODE = 100;
    private static final String TAG = "PERMISSION_TAG";

    private PartiesCustomAdapter mAdapter;
    private ContentResolver mContentResolver;

    /**
     * Number of parties found by the last export; reset to zero at the start of each export and
     * incremented once per row of the counting query.
     */
    private int nbParties;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept in a field because exportToExcel uses it for its first query; onCreateLoader
        // fetches it again on its own.
        mContentResolver = getActivity().getContentResolver();
        mAdapter = new PartiesCustomAdapter(getActivity(), getChildFragmentManager());
        setEmptyText(getString(R.string.No_Games_In_List));
        setListAdapter(mAdapter);
        // Shows the progress indicator until onLoadFinished supplies data; initLoader then either
        // starts loading or, if a loader with this id already holds results, delivers them again.
        setListShown(false);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<List<Partie>> onCreateLoader(int id, Bundle args) {
        mContentResolver = getActivity().getContentResolver();
        return new PartiesListLoader(getActivity(), mContentResolver);
    }

    @Override
    public void onLoadFinished(Loader<List<Partie>> loader, List<Partie> data) {
        mAdapter.setData(data);
        // Animated only when the fragment is resumed; while it is not yet visible, for example
        // during a restore, the list appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Partie>> loader) {
        // Drops the adapter's data so it no longer refers to the list owned by the reset loader.
        mAdapter.setData(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu supplies the XLS and parties_stats items handled below.
        inflater.inflate(R.menu.menu_parties, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.XLS:
                exportToExcel();

                break;
            case R.id.parties_stats:
                // Replaces the fragment in R.id.container with the statistics fragment; the back
                // stack entry lets Back return to this list.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, new PartieStatsFragment().newInstance());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            default:
                break;
        }
        // Both handled items still fall through to the superclass, so its result is returned
        // rather than true.
        return super.onOptionsItemSelected(item);
    }

    private void exportToExcel() {

        // Public Documents directory; it is created if absent even on Android 11 and above, where
        // the file is written elsewhere.
        File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        Log.d("", "sdCard.getAbsolutePath : " + sd.getAbsolutePath());

        File directory = new File(sd.getAbsolutePath());
        Log.d("", "directory.getAbsolutePath : " + directory.getAbsolutePath());

        if (!directory.isDirectory()) {
            Log.d("", "création du répertoire car il ,n'existe pas");
            directory.mkdirs();
        } else {
            Log.d("", "le répertoire existe");
        }

        File file;
        // From Android 11 the file goes in the app-specific Documents directory, which needs no
        // storage permission; below that it goes in public Documents. The name is fixed, so each
        // export replaces the previous file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PartieTarotScorePlus.xls");

        } else {
            file = new File(directory, "PartieTarotScorePlus.xls");
        }


        // One workbook collects the sheets of every partie in this export.
        Workbook hwb = null;
        try {
            hwb = new HSSFWorkbook();


            // Reset so the count reflects only this export.
            nbParties = 0;
            List<Integer> partiesNb = new ArrayList<>();

            // Counts the parties and keeps their numbers, oldest first (each is put in front of
            // the newer ones read before it).
            Cursor csor = mContentResolver.query(PartiesContract.URI_TABLE, null,
                    null, null, "_id DESC");

            if (csor != null) {
                if (csor.moveToFirst()) {
                    do {
                        ++nbParties;
                        // Example: rows with _id 3, 2, 1 and parties_nb 7, 5, 2 are read in that
                        // order; inserting each at index 0 gives the list [2, 5, 7].
                        partiesNb.add(0, csor.getInt(csor.getColumnIndex("parties_nb")));

                    } while (csor.moveToNext());
                }
                csor.close();
            }


            // One sheet per stored partie number; numbers need not run from 1 to n, since a deleted
            // partie leaves a gap.
            for (int partie : partiesNb) {
                try {
                    // A partie number appearing twice would give a duplicate sheet name, which POI
                    // rejects with an exception; the catch at the end of this block prints it and
                    // moves on to the next partie.
                    Sheet sheet = hwb.createSheet("PartieTarotNo" + partie);

                    String joueur1 = null;
                    String joueur2 = null;
                    String joueur3 = null;
                    String joueur4 = null;
                    String joueur5 = null;
                    String joueur6 = null;
                    String joueur7 = null;
                    String joueur8 = null;
                    int id1 = 0;
                    int id2 = 0;
                    int id3 = 0;
                    int id4 = 0;
                    int id5 = 0;
                    int id6 = 0;
                    int id7 = 0;
                    int id8 = 0;


                    // partie is an int, so the concatenated selection holds only digits.
                    String selection = "parties_nb=" + partie;

                    Cursor curs = getActivity().getContentResolver().query(
                            PartiesContract.URI_TABLE,
                            null,
                            selection,
                            null,
                            null);


                    if (curs != null) {
                        if (curs.moveToFirst()) {
                            do {

                                // If several rows share this partie number, each pass overwrites
                                // the names and ids, so the last row read wins; with no matching
                                // row every name stays null.
                                joueur1 = curs.getString(curs.getColumnIndex("parties_joueur1_name"));
                                joueur2 = curs.getString(curs.getColumnIndex("parties_joueur2_name"));
                                joueur3 = curs.getString(curs.getColumnIndex("parties_joueur3_name"));
                                joueur4 = curs.getString(curs.getColumnIndex("parties_joueur4_name"));
                                joueur5 = curs.getString(curs.getColumnIndex("parties_joueur5_name"));
                                joueur6 = curs.getString(curs.getColumnIndex("parties_joueur6_name"));
                                joueur7 = curs.getString(curs.getColumnIndex("parties_joueur7_name"));
                                joueur8 = curs.getString(curs.getColumnIndex("parties_joueur8_name"));
                                id1 = curs.getInt(curs.getColumnIndex("parties_joueur1_id"));
                                id2 = curs.getInt(curs.getColumnIndex("parties_joueur2_id"));
                                id3 = curs.getInt(curs.getColumnIndex("parties_joueur3_id"));
                                id4 = curs.getInt(curs.getColumnIndex("parties_joueur4_id"));
                                id5 = curs.getInt(curs.getColumnIndex("parties_joueur5_id"));
                                id6 = curs.getInt(curs.getColumnIndex("parties_joueur6_id"));
                                id7 = curs.getInt(curs.getColumnIndex("parties_joueur7_id"));
                                id8 = curs.getInt(curs.getColumnIndex("parties_joueur8_id"));

                            } while (curs.moveToNext());
                        }
                    }
                    curs.close();
                    // Noms des joueurs, indexés à partir de 1 (l'indice 0 n'est pas utilisé)
                    String[] jo = {joueur1, joueur1, joueur2, joueur3, joueur4, joueur5, joueur6, joueur7, joueur8};
                    int nbjoueurs;
                    // The player count is the position of the first null name from player 4 on:
                    // names 1 to 5 set with joueur6 null gives 5, and no null up to joueur8 gives
                    // 8. Players 1 to 3 are taken as present, so a partie with no row yields 3
                    // with null names.
                    if (joueur4 == null) {
                        nbjoueurs = 3;
                    } else if (joueur5 == null) {
                        nbjoueurs = 4;
                    } else if (joueur6 == null) {
                        nbjoueurs = 5;
                    } else if (joueur7 == null) {
                        nbjoueurs = 6;
                    } else if (joueur8 == null) {
                        nbjoueurs = 7;
                    } else nbjoueurs = 8;

                    // Row 0 holds the names, row 1 the totals, and each round tour goes to row
                    // tour + 1, so round 1 lands in row 2 just under the totals.
                    Row row1 = sheet.createRow(0);

                    row1.createCell(0).setCellValue("Joueurs");

                    String selc = "games_partie=" + partie;

                    Cursor cte = getActivity().getContentResolver().query(
                            GamesContract.URI_TABLE,
                            null,
                            selc,
                            null,
                            null);

                    // All eight columns are summed over every game row of this partie, though only
                    // the first nbjoueurs totals are written.
                    int tot1, tot2, tot3, tot4, tot5, tot6, tot7, tot8;
                    tot1 = tot2 = tot3 = tot4 = tot5 = tot6 = tot7 = tot8 = 0;
                    if (cte != null) {
                        if (cte.moveToFirst()) {
                            do {
                                tot1 = tot1 + cte.getInt(cte.getColumnIndex("games_joueur1_score"));
                                tot2 = tot2 + cte.getInt(cte.getColumnIndex("games_joueur2_score"));
                                tot3 = tot3 + cte.getInt(cte.getColumnIndex("games_joueur3_score"));
                                tot4 = tot4 + cte.getInt(cte.getColumnIndex("games_joueur4_score"));
                                tot5 = tot5 + cte.getInt(cte.getColumnIndex("games_joueur5_score"));
                                tot6 = tot6 + cte.getInt(cte.getColumnIndex("games_joueur6_score"));
                                tot7 = tot7 + cte.getInt(cte.getColumnIndex("games_joueur7_score"));
                                tot8 = tot8 + cte.getInt(cte.getColumnIndex("games_joueur8_score"));

                            } while (cte.moveToNext());

                        }
                    }
                    cte.close();
                    // Same 1-based layout as jo, so tot_Joueur[joueur] is the total of player
                    // joueur.
                    int[] tot_Joueur = {tot1, tot1, tot2, tot3, tot4, tot5, tot6, tot7, tot8};

                    for (int joueur = 1; joueur <= nbjoueurs; joueur++) {
                        row1.createCell(joueur).setCellValue(jo[joueur]);
                    }

                    Row row2 = sheet.createRow(1);
                    row2.createCell(0).setCellValue("Score Total");

                    for (int joueur = 1; joueur <= nbjoueurs; joueur++) {
                        // Written as text through String.valueOf rather than as numeric cells,
                        // like the round scores below.
                        row2.createCell(joueur).setCellValue(String.valueOf(tot_Joueur[joueur]));
                    }

// Stockage des scores dans la Feuille excel


                    int tour;
                    int score;

                    String select = "games_partie=" + partie;

                    // Second pass over the same game rows; the first pass only produced totals,
                    // while this one writes one sheet row per round.
                    Cursor cur = getActivity().getContentResolver().query(
                            GamesContract.URI_TABLE,
                            null,
                            select,
                            null,
                            null);

                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            do {

                                tour = cur.getInt(cur.getColumnIndex("games_tour"));

                                // Round number in column 0 and player n's score in column n,
                                // matching the header row.
                                Row rown = sheet.createRow(tour + 1);
                                rown.createCell(0).setCellValue(tour);

                                score = cur.getInt(cur.getColumnIndex("games_joueur1_score"));
                                rown.createCell(1).setCellValue(String.valueOf(score));


                                score = cur.getInt(cur.getColumnIndex("games_joueur2_score"));
                                rown.createCell(2).setCellValue(String.valueOf(score));


                                score = cur.getInt(cur.getColumnIndex("games_joueur3_score"));
                                rown.createCell(3).setCellValue(String.valueOf(score));
                                // Columns past the third are read only for players that exist
                                // according to nbjoueurs.
                                if (nbjoueurs > 3) {
                                    score = cur.getInt(cur.getColumnIndex("games_joueur4_score"));
                                    rown.createCell(4).setCellValue(String.valueOf(score));

                                }
                                if (nbjoueurs > 4) {
                                    score = cur.getInt(cur.getColumnIndex("games_joueur5_score"));
                                    rown.createCell(5).setCellValue(String.valueOf(score));
                                }
                                if (nbjoueurs > 5) {
                                    score = cur.getInt(cur.getColumnIndex("games_joueur6_score"));
                                    rown.createCell(6).setCellValue(String.valueOf(score));
                                }
                                if (nbjoueurs > 6) {
                                    score = cur.getInt(cur.getColumnIndex("games_joueur7_score"));
                                    rown.createCell(7).setCellValue(String.valueOf(score));
                                }
                                if (nbjoueurs > 7) {
                                    score = cur.getInt(cur.getColumnIndex("games_joueur8_score"));
                                    rown.createCell(8).setCellValue(String.valueOf(score));


                                }

                            } while (cur.moveToNext());

                        }
                    }
                    cur.close();
                    // The boolean result is not used; below Android 11 a missing permission starts
                    // an asynchronous request, so the write below goes ahead before the user
                    // answers, and the failure toast asks them to retry once access is granted.
                    isStoragePermissionGranted(getActivity());

                    FileOutputStream fileOut = null;
                    boolean success = false;
                    // Nous preparons l'ecriture d'un fichier OutputStream dans le flux de fichier
                    try {
                        // This sits inside the per-partie loop, so the workbook with all sheets
                        // built so far is written to the same file after each partie and a toast
                        // follows each write; the last write holds every sheet.
                        fileOut = new FileOutputStream(file);
                        // Nous ecrivons le classeur dans le flux de fichier
                        hwb.write(fileOut);
                        Log.e(TAG, "Writing file" + file);
                        success = true;
                    } catch (IOException e) {
                        Log.e(TAG, "Error writing Exception: ", e);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to save file due to Exception: ", e);
                    } finally {
                        try {
                            if (fileOut != null) {
                                fileOut.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The full path is shown only on Android 11 and above, where the file sits in
                    // the app-specific directory; otherwise the message points to public
                    // Documents.
                    if (success) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String message = "Export rélalisé dans le répertoire " + file.getAbsolutePath();
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Export rélalisé dans vos DOCUMENTS", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Export échouée, autorisez l'accès aux fichiers et relancez", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestPermission() {
        // Asks for read and write external storage together under STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private boolean checkPermission() {
        boolean result;
        // From Android 11 the export file is app-specific, so no check is made and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android 11 (R) or above
            result = true;
        } else {
            //Below android 11
            int readPermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);


            // Both permissions must be granted; if either is denied the result is false.
            result = readPermission == PackageManager.PERMISSION_GRANTED &&
                    writePermission == PackageManager.PERMISSION_GRANTED;
        }


        return result;


    }

    public boolean isStoragePermissionGranted(Activity activity) {

        Log.d("", "Lancement de la méthode isStoragePermissionGranted");

        if (checkPermission()) {
            Log.d("", "checkPermission OK");

        } else {
            Log.d("", "checkPermission NOK");
            requestPermission();

        }
        // Returns true in every case; a failed check only starts the request.
        return true;
    }

    /**
     * Runs on every resume, so the title is set again when Back returns here from the statistics
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Mise à jour du titre
        getActivity().setTitle(getString(R.string.reprendre));
    }

}
