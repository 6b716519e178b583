/*
 * Runs the app's main screen: a navigation drawer whose four items either start the new-game
 * activity or swap a fragment into R.id.container, with a footer that opens the settings fragment.
 * The current game number is kept in the "PREFERENCE" shared preferences under CURRENT_PARTIE.
 * getCurrentPartie falls back to the newest row of the games table when that key is 0, and it is
 * called at start-up, on drawer clicks and after a restore. Players picked from the players list
 * are added to the current game's row, and the settings buttons back up or restore the games.db
 * file, reset preferences or open delete dialogs.
 */
package com.jalvarex.tarotscoreplus.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.model.HelpLiveo;
import br.liveo.navigationliveo.NavigationLiveo;

import com.jalvarex.tarotscoreplus.Games.NewGameSelectNbPlayers;
import com.jalvarex.tarotscoreplus.Games.PartiesContract;
import com.jalvarex.tarotscoreplus.Games.PartiesDialog;
import com.jalvarex.tarotscoreplus.Games.PlayersDialog;
import com.jalvarex.tarotscoreplus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drawer clicks arrive through onItemClick, and player picks from PlayersChoiceListFragment2
 * arrive through getFromUser.
 */
public class MainActivity extends NavigationLiveo implements OnItemClickListener, Loader.OnLoadCompleteListener, PlayersChoiceListFragment2.ListFragmentItemClickListener2 {

    public ContentResolver mContentResolver;
    public InputStream myInputs;
    public FileOutputStream myOutput;
    public String receivedFilePath;
    /**
     * Game number last read from CURRENT_PARTIE, refreshed by getCurrentPartie and getFromUser; 0
     * means no game is selected.
     */
    private int currentPartie;
    private static final String TAG = "PERMISSION_TAG";
    private static final int STORAGE_PERMISSION_CODE = 100;
    private static final int RESTORE_RESULT_CODE = 1;
    private static final int BACKUP_RESULT_CODE = 1;
    /**
     * Backup target chosen by BackupDatabaseSelected and kept so onRequestPermissionsResult can
     * rerun the same backup once access is granted.
     */
    File dbFile;
    private HelpLiveo mHelpLiveo;
    private String newpath;
    private int nbJoueurs;
    private int nbParties;
    private int nbPartieTours;
    private int nbDeadPlayers;
    /**
     * parties_nb of the last row read by getCurrentPartie; since rows are sorted ascending, this
     * is the highest number. It keeps its old value when the query returns no rows.
     */
    private int DBcurrentPartie;
    /**
     * Set to 1 by getCurrentPartie when there is neither a stored current game nor any game in the
     * table, so the drawer's current-game item opens game creation.
     */
    private int premierePartie = 0;
    private PowerManager.WakeLock mWakeLock;
    private List<String> mListNameItem;


    @Override
    public void onInt(Bundle savedInstanceState) {

        // Runs before the drawer is built, so a newest game can already be written to
        // CURRENT_PARTIE when the first screen shows.
        this.getCurrentPartie();// on recupere le numero de la partie en cours

        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        //Parametre wakeUp : maintien l'affichage tant que l'application est au premier plan
        int wakeUp = preferences.getInt("SCREEN_WAKEUP", 1);
        // A missing SCREEN_WAKEUP key defaults to 1 here, so the screen stays on unless the
        // setting was stored as something else.
        if (wakeUp == 1) {
            ScreenLock();
        }

        // La liste des noms correspond au titre de chaque item
        mListNameItem = new ArrayList<>();
        mListNameItem.add(0, getString(R.string.inbox));
        mListNameItem.add(1, getString(R.string.title_current_party));
        mListNameItem.add(2, getString(R.string.reprendre));
        mListNameItem.add(3, getString(R.string.List_Joueurs));

        // Les icones de chaque item
        List<Integer> mListIconItem = new ArrayList<>();
        mListIconItem.add(0, R.drawable.ic_add_white_24dp);
        mListIconItem.add(1, R.drawable.ic_star_black_24dp);
        mListIconItem.add(2, R.drawable.ic_fa_undo);
        mListIconItem.add(3, R.drawable.ic_users);

        setColorSelectedItemNavigation(R.color.nliveo_green_colorPrimaryDark);

        userName.setText("");
        userEmail.setText("");

        userBackground.setImageResource(R.drawable.ic_user_background);

        //Creation de l'affichage du menu de Navigation

        mHelpLiveo = new HelpLiveo();
        // The order of these four items gives the positions 0 to 3 that onItemClick switches on.
        mHelpLiveo.add("Nouvelle Partie", R.drawable.ic_add_white_24dp, 0);
        mHelpLiveo.add("Partie en Cours", R.drawable.ic_star_black_24dp, 0);
        mHelpLiveo.add("Parties", R.drawable.ic_fa_undo, 0);
        mHelpLiveo.add("Liste des joueurs", R.drawable.ic_users, 0);

        // Starting position 1 is the "Partie en Cours" item, which is also the only position that
        // gets a toolbar elevation of 0.
        with(this).
                startingPosition(1). //Asignando a posicion inicial
                addAllHelpItem(mHelpLiveo.getHelp()).
                colorItemSelected(R.color.nliveo_blue_colorPrimary).
                setOnClickUser(onClickPhoto).
                setOnPrepareOptionsMenu(onPrepare).
                setOnClickFooter(onClickFooter).
                build();


        //#Info setElevationToolBar is used to simulate the shadow that the navigation drawer over the other content displayed
        setElevationToolBar(getCurrentPosition() == 1 ? 0 : 15);

        setFooterInformationDrawer(R.string.settings, R.drawable.ic_settings_black_24dp);

        //#Info mListNameItem and mListIconItem is a list of username can be text or integer value to name of each item
        setNavigationAdapter(mListNameItem, mListIconItem);


    }
    // Evenement d'affichage du menu drawer
    private OnPrepareOptionsMenuLiveo onPrepare = new OnPrepareOptionsMenuLiveo() {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible) {
        }
    };
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    // Evenement selectionne lorsque le panel de reglages est selectionne
    private View.OnClickListener onClickFooter = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replaces whatever fragment is in the container with the settings screen, then closes
            // the drawer so it is visible.
            AppSettings reglages = new AppSettings();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, reglages).commit();
            closeDrawer();
        }
    };

    @Override
    public void onItemClick(int position) {
        Class fragmentClass = null;

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Position 0 starts an activity and leaves fragmentClass null; every other position picks
        // a fragment class to show.
        switch (position)
        {
            case 0:
                startActivity(new Intent(this, NewGameSelectNbPlayers.class));
                break;
            case 1:
                // on affiche tjt la partie en cours sauf : Si c'est la premiere fois qu'on charge l'appli et qu'on a deselectionne une partie : propose de faire une nvelle partie
                // getCurrentPartie reads the stored games again, so a game made since the start counts
                if (premierePartie == 1 && getCurrentPartie() == 0) {
                    // on lance la page création de partie
                    startActivity(new Intent(this, NewGameSelectNbPlayers.class));
                }
                else {
                    // getCurrentPartie returns 0 only when CURRENT_PARTIE is 0 and the highest
                    // parties_nb read is not positive. For example, with CURRENT_PARTIE 0 and
                    // games 1 and 3 in the table, it stores and returns 3, so GameInProgress is
                    // shown instead of the toasts.
                    if (getCurrentPartie() == 0)
                    { // si l'utilisateur a deselectionné la partie en cours
                        Toast.makeText(this, "Pas de partie en cours", Toast.LENGTH_SHORT).show();
                        Toast.makeText(this, "Veuillez selectionner une partie \u00e0 charger ou creer une nouvelle partie", Toast.LENGTH_SHORT).show();
                        fragmentClass = PartiesListFragment.class;
                    } else
                    {
                        fragmentClass = GameInProgress.class;
                    }
                }
                break;
            case 2:
                fragmentClass = PartiesListFragment.class;
                break;
            case 3:
                fragmentClass = PlayersListFragment.class;
                break;
            // Any position outside 0 to 3 falls back to the current game screen.
            default:
                fragmentClass = GameInProgress.class;
        }

        Fragment fragment = null;

        // pas de fragment quand une activite a ete lancee
        if (fragmentClass != null) {
            try {
                // newInstance needs a public no-argument constructor; if it throws, the stack
                // trace is printed and fragment stays null, so the container is left as it was.
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fragment != null) {
            // Insert the fragment by replacing any existing fragment
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        }
        // Matches the elevation rule used at start-up: none for the current-game page, 15 for
        // every other page.
        setElevationToolBar(position == 1 ? 0 : 15);

    }



    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        // maintient l'ecran allume tant que l'appli est utilisee
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);


        // Here a missing key counts as 0, so the flag is added only once SCREEN_WAKEUP has been
        // stored as 1.
        if (preferences.getInt("SCREEN_WAKEUP", 0) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        return super.onCreateView(view, name, context, attrs);

    }

    /**
     * Returns CURRENT_PARTIE from the preferences, or the newest game in the table when that
     * preference is 0. It also sets premierePartie to 1 only when there is no current game and
     * the table holds no game, and it leaves the flag unchanged when a current game is already
     * stored.
     */
    public int getCurrentPartie() {
        // on parcourt les parties de la table, la derniere lue est retenue
        Cursor cursor = getContentResolver().query(PartiesContract.URI_TABLE, null, null, null, "parties_nb" + " ASC");
        // Each row overwrites the four fields, so after the loop they hold the values of the
        // highest parties_nb. With rows 1, 2 and 5, DBcurrentPartie ends at 5 and nbJoueurs holds
        // game 5's player count.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int indexNbPartie = cursor.getColumnIndex("parties_nb");
                DBcurrentPartie = cursor.getInt(indexNbPartie);
                int indexNbJoueurs = cursor.getColumnIndex("parties_nb_joueurs");
                nbJoueurs = cursor.getInt(indexNbJoueurs);
                int indexMorts = cursor.getColumnIndex("parties_nb_joueurs_morts");
                nbDeadPlayers = cursor.getInt(indexMorts);
                int indexTours = cursor.getColumnIndex("parties_nb_tours");
                nbPartieTours = cursor.getInt(indexTours);
            } while (cursor.moveToNext());
        }
        cursor.close();

        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // A stored non-zero value always wins over the table, and in that case premierePartie is
        // not touched.
        currentPartie = preferences.getInt("CURRENT_PARTIE", 0);

        // Example: CURRENT_PARTIE 0 and newest game 5 with 4 players make game 5 current and store
        // 5, 4 and its dead-player count so later screens read the same game.
        if (currentPartie == 0 && DBcurrentPartie >0) { // si aucune partie en cours mais au moins une partie en DB
            currentPartie = DBcurrentPartie;
            premierePartie = 0;
            SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
            editor.putInt("CURRENT_PARTIE", currentPartie);
            editor.putInt("PREMIERE_PARTIE", 0);
            editor.putInt("CURRENT_NB_PLAYERS", nbJoueurs);
            editor.putInt("CURRENT_NB_DEAD_PLAYERS", nbDeadPlayers);
            // Starts the newly chosen game with the permanent-dead marker at -1, meaning every
            // player is alive, and with no champion.
            editor.putString("PERMANENT_DEADS", "-1");// on remet les morts permanents à -1 = tous vivants
            editor.putString("LAST_CHAMPION",null); // remet le champion à vide
            editor.apply();
        }
        else if (currentPartie == 0) { //si aucune partie en cours
            premierePartie = 1;
        }
    return currentPartie;
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
    }


    // Ajout d'un joueur a la partie en cours

    @Override
    public void getFromUser(String nameToSend, long id) {
        // The new player takes the slot after the current count, and both the preference and the
        // game row are bumped to the new count.
        ContentResolver cr = getContentResolver();

        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        currentPartie = preferences.getInt("CURRENT_PARTIE", 0);
        int currentNbPlayers = preferences.getInt("CURRENT_NB_PLAYERS", 0);
        int currentDeadPlayers = preferences.getInt("CURRENT_NB_DEAD_PLAYERS", 0);

        SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once, so a later read in this process already
        // sees the new count.
        editor.putInt("CURRENT_NB_PLAYERS", currentNbPlayers + 1);// j'enregistre le nb de joueurs de cette partie
        editor.apply();
        // update CurrentParty
        ContentValues values = new ContentValues();
        values.put("parties_nb_joueurs", currentNbPlayers + 1);
        values.put("parties_nb_joueurs_morts", currentDeadPlayers);

        // Slots 1 to 3 are never filled here, so a count below 3 or above 7 changes only the
        // player and dead counts. Example: with 4 players stored, the name and id go to joueur5
        // and the count becomes 5.
        if (currentNbPlayers == 3) values.put("parties_joueur4_name", nameToSend); // 4 PLAYERS
        if (currentNbPlayers == 4) values.put("parties_joueur5_name", nameToSend);// 5 PLAYERS
        if (currentNbPlayers == 5) values.put("parties_joueur6_name", nameToSend);// 6 PLAYERS
        if (currentNbPlayers == 6) values.put("parties_joueur7_name", nameToSend);// 7 PLAYERS
        if (currentNbPlayers == 7) values.put("parties_joueur8_name", nameToSend);// 8 PLAYERS

        if (currentNbPlayers == 3) values.put("parties_joueur4_id", id); // 4 PLAYERS
        if (currentNbPlayers == 4) values.put("parties_joueur5_id", id);// 5 PLAYERS
        if (currentNbPlayers == 5) values.put("parties_joueur6_id", id);// 6 PLAYERS
        if (currentNbPlayers == 6) values.put("parties_joueur7_id", id);// 7 PLAYERS
        if (currentNbPlayers == 7) values.put("parties_joueur8_id", id);// 8 PLAYERS

        // The row is matched by parties_nb, the game number, not by _id; with CURRENT_PARTIE at 0
        // the update matches only a row numbered 0.
        cr.update(PartiesContract.URI_TABLE, values, "parties_nb" + " = " + currentPartie, null);

    }

    // Menu Reglages perso

    public void PersoPointsSelected(View view) {
        // Opens the custom points settings in the same container as the other pages, replacing the
        // current fragment.
        SettingsPersoPoints perso = new SettingsPersoPoints();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, perso).commit();
    }






    public void DeleteDatabaseSelected(View view) {

        // The dialog reads its "command" argument to know which action is being confirmed.
        PlayersDialog alert = new PlayersDialog();
        Bundle arguments = new Bundle();
        arguments.putString("command", "deleteDatabase");
        alert.setArguments(arguments);
        alert.show(getSupportFragmentManager(), "delete-database");

    }




    public void BackupDatabaseSelected(View view) {

        // The public Documents folder is created if missing, even though from Android 11 on the
        // file goes to the app's own Documents folder instead.
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        Log.d("", "sdCard.getAbsolutePath : " + sdCard.getAbsolutePath());
        final File directory = new File(sdCard.getAbsolutePath());
        Log.d("", "directory.getAbsolutePath : " + directory.getAbsolutePath());

        // on creer le repertoire documents s'il n'existe pas
            if (!directory.isDirectory()) {
                Log.d("", "cr\u00e9ation du r\u00e9pertoire car il ,n'existe pas");
                directory.mkdirs();
            } else Log.d("", "le r\u00e9pertoire existe");

        // From Android 11 (API 30) on, the copy goes to the app-specific external Documents
        // folder; below that, to the public Documents folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dbFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "TarotScorePlusDB.db");
        } else {
            dbFile = new File(directory, "TarotScorePlusDB.db");
        }

        // The result is not used: the backup runs straight away, and if a permission request was
        // shown, onRequestPermissionsResult runs it again once access is granted.
        isStoragePermissionGranted(this);

        runBackup(dbFile);



    }

        // Methode utilisee pour le backup de la db
        public void runBackup(File dbFile){
            // Copies the raw games.db file byte for byte to dbFile, then reports the outcome in a
            // toast.
            FileOutputStream myOutput = null;
            Log.d("", "canWrite : OK");
            File currentDB = getDatabasePath("games.db");
            Log.d("",currentDB.getAbsolutePath());
            boolean exportDone = true;
            try {

                // Opening the target truncates any earlier backup of the same name.
                myOutput = new FileOutputStream(dbFile);
                FileInputStream fis = new FileInputStream(currentDB);
                int len;
                byte[] buf = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 at end of file; a 2500-byte
                // database is written as 1024, 1024 and 452 bytes.
                while((len = fis.read(buf, 0, buf.length)) > 0) {
                    myOutput.write(buf, 0, len);
                }
                fis.close();
                Log.e(TAG, "Writing file"+ dbFile);
            } catch (IOException e) {
                Log.e(TAG, "Error writing Exception: ", e);
                exportDone = false;
            } catch (Exception e2) {
                Log.e(TAG, "Failed to save file due to Exception: ", e2);
                exportDone = false;
            } finally{
                if(myOutput != null) {
                    try {
                        myOutput.close();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
            // The toast for Android 11 and later gives the full path because the file is not in
            // the user's public Documents folder.
            if (exportDone) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Toast en plus expliquant où est stocké le fichier
                    Toast.makeText(this, "Export r\u00e9lalis\u00e9 dans le r\u00e9pertoire " + dbFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                } else Toast.makeText(this, "Export r\u00e9lalis\u00e9 dans vos DOCUMENTS", Toast.LENGTH_LONG).show();
            } else Toast.makeText(this, "Sauvegarde \u00e9chou\u00e9e, autorisez l'acc\u00e8s aux fichiers et relancez", Toast.LENGTH_LONG).show();

        }
    // Demande les permissions de lecture / ecriture du stockage
    private void requestPermission() {
        // The request code is checked by nothing in onRequestPermissionsResult, which reacts to
        // any granted first result.
        ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);


    }

    // Check si la permission est active ou non
    private boolean checkPermission() {
        // From Android 11 on this returns true without asking the system, since the backup then
        // writes to the app's own folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // retourne toujours true
            return true;
        } else // tous les autres SDK
            {
            int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;

        }

    }
    /**
     * Returns true whatever checkPermission finds, so the return value says nothing about whether
     * access was granted.
     */
    public boolean isStoragePermissionGranted(Activity activity) {
        Log.d("", "Lancement de la m\u00e9thode isStoragePermissionGranted");
        if (checkPermission()) {
            Log.d("", "checkPermission OK");
        } else {
            Log.d("", "checkPermission NOK");
            requestPermission();
        }
        return true;

    }
    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first permission in the request
        // array.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TarotScorePlus","Permission: "+permissions[0]+ "was "+grantResults[0]);
            // on relance le backup une fois l'autorisation accordee
            runBackup(dbFile);
        }
    }

    // Choix du fichier de sauvegarde a restaurer
    public void RestoreDatabaseSelected(View view) {

        //recupere le backup
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The chosen file comes back in onActivityResult under RESTORE_RESULT_CODE.
        startActivityForResult(intent, RESTORE_RESULT_CODE);
    }

    // Copie le flux recu a la place de la base de donnees
    public void runRestore(InputStream inputStream) {

        // Writes straight over the live games.db, so the restored file replaces every game and
        // player stored.
        String outfilename = this.getDatabasePath("games.db").getAbsolutePath();
        try {
            // Each chunk is written as read until read returns -1, then both streams are closed;
            // an exception skips the closing and the preference reset below.
            OutputStream outputStream = new FileOutputStream(outfilename);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // CURRENT_PARTIE is set to 0 so that getCurrentPartie selects the newest game of the
            // restored table rather than a number from the old data.
            SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
            editor.putInt("CURRENT_PARTIE", 0);
            editor.apply();
            getCurrentPartie();// remet aussi a jour la partie en cours

            Toast.makeText(this, "Restauration OK!", Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            Toast.makeText(this, "ERREUR : FICHIER NON TROUVE" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(this, "ERREUR LORS DU TRANSFERT DU FICHIER" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    // methode utilisee pour le restore
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BACKUP_RESULT_CODE has the same value, so this branch runs for any result returned with
        // request code 1.
        if (requestCode == RESTORE_RESULT_CODE) {
            try {
                if (data != null) {
                    // The picked file is read through its content URI, which also works for
                    // documents not reachable as plain file paths.
                    myInputs = getContentResolver().openInputStream(data.getData());
                    runRestore(myInputs);
                } else Toast.makeText(this, "ERREUR : AUCUNE SAUVEGARDE SELECTIONEE", Toast.LENGTH_LONG).show();


            } catch (FileNotFoundException e) {
                Toast.makeText(this, "ERREUR : FICHIER NON TROUVE" + e, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

    }

    // Remet a zero les Preferences
    public void ResetSettingsSelected(View view) {

        // Clearing removes every key in the "PREFERENCE" file, including CURRENT_PARTIE and the
        // counts of the current game.
        SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
// recharge le menu reglages
        AppSettings reglages = new AppSettings();

        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.container,reglages).commit();

        Toast.makeText(this, "PARAMETRES REMIS A ZERO", Toast.LENGTH_LONG).show();

        //Preferences remises à leur valeur par defaut

        editor.putInt("PREMIERE_PARTIE", 0);

        // The same editor is applied a second time, so these two keys are written after the clear
        // and survive the reset.
        editor.putInt("FIRSTSTART_TIPS1", 1);

        editor.apply();

    }

    // Demande de confirmation avant de quitter l'application
    @Override
    public void onBackPressed() {
        // A title-less dialog from dialog_quit asks for confirmation; the back key itself never
        // closes the activity.
        final Dialog alert = new Dialog(this);

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alert.setContentView(R.layout.dialog_quit);

        alert.show();
        Button quitOk = (Button) alert.findViewById(R.id.btnQuitOk);
        Button quitNok = (Button) alert.findViewById(R.id.btnQuitNok);

        quitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish followed by System.exit ends the whole process, not just this screen.
                finish();
                System.exit(0);
                alert.dismiss();
            }
        });

        quitNok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    protected void onPause() {
        super.onPause();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    // Active le reveil d'affichage tant que l'application est au premier plan pour eviter l'extinction de l'ecran
    public void ScreenLock() {

        // The flag holds only while this window is visible, so no wake lock is taken or released.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    // Retire le maintien de l'affichage : l'extinction de l'ecran refonctionne
    public void ScreenUnlock() {

        // Clears the flag set by ScreenLock or onCreateView, letting the screen turn off normally
        // again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    /**
     * Passes both the game number and the row _id to PartiesDialog under the "deleteRecord"
     * command.
     */
    public void deletePartie(int nb, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PartiesDialog alert = new PartiesDialog();
        Bundle arguments = new Bundle();
        arguments.putString("command", "deleteRecord");
        arguments.putInt("parties_nb", nb);
        arguments.putInt("_id", id);
        alert.setArguments(arguments);
        alert.show(fragmentManager, "delete-record");

    }

    // COPY SHARED PREFERENCES
    public static void copySharedPreferences(SharedPreferences from, SharedPreferences to) {
        // Replaces the target's content entirely: the target is cleared before the copy.
        copySharedPreferences(from, to, true);
    }

    /**
     * With clear false, keys already in the target that the source lacks are kept, and keys found
     * in both take the source value.
     */
    public static void copySharedPreferences(SharedPreferences from, SharedPreferences to, boolean clear) {
        SharedPreferences.Editor editor = to.edit();

        if (clear) {
            editor.clear();
        }

        copySharedPreferences(from, editor);

        // commit writes synchronously, so the target is saved to disk once this returns.
        editor.commit();
    }

    public static void copySharedPreferences(SharedPreferences from, SharedPreferences.Editor to) {

        Object v;
        String key;
        // getAll gives a snapshot of every stored key, and each value is re-put by its runtime
        // type.
        Map<String, ?> all = from.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            v = entry.getValue();
            key = entry.getKey();

            if (v instanceof String) {
                to.putString(key, (String) v);
            } else if (v instanceof Set) {
                // A Set from SharedPreferences can only hold strings, so the cast to Set<String>
                // holds for values read this way.
                to.putStringSet(key, (Set<String>) v);
            } else if (v instanceof Integer) {
                to.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                to.putLong(key, (Long) v);
            } else if (v instanceof Float) {
                to.putFloat(key, (Float) v);
            } else if (v instanceof Boolean) {
                to.putBoolean(key, (Boolean) v);
            }
        }
    }
}
