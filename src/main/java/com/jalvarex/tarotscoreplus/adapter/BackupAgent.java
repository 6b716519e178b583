package com.jalvarex.tarotscoreplus.adapter;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class BackupAgent extends BackupAgentHelper {

    String DATABASE_NAME = "games";
    String DATABASE_FILE_NAME = DATABASE_NAME + ".db";

    @Override
    public void onCreate() {
        // FileBackupHelper resolves this name against getFilesDir(), which is overridden below so
        // the database file itself gets backed up.
        BackupHelper dbs = new FileBackupHelper(this, DATABASE_FILE_NAME);
        addHelper("dbs", dbs);
    }

    /**
     * Overriding getFilesDir() is important!
     * helpers will use getFilesDir() as the base path
     * specifying our database location as the base path
     * means specifying the absolute location works as expected
     */
    @Override
    public File getFilesDir() {
        // The parent of the database path is the app's databases directory, so the helper finds
        // "games.db" there rather than in the files directory.
        File path = getDatabasePath(DATABASE_FILE_NAME);
        return path.getParentFile();
    }
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        // Hook into the backup process here:
        Log.d("BackupAgentHelper", "BACKUP!");
        // Delegating to the helper-based backup keeps the "dbs" helper registered in onCreate
        // doing the actual work.
        super.onBackup(oldState, data, newState);
    }
}
