package com.lantelio.japanese.expansion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.lantelio.japanese.BuildConfig;
import com.lantelio.japanese.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database files out of the main expansion zip into the app's databases folder while
 * showing a progress dialog.
 */
public class ExpansionExtractionTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Each file gets an equal share of the progress bar whatever its size. The list order is the
     * extraction order.
     */
    private String[] databaseFilenames = new String[] {"Japanese4.db", "Characters.db"};
    private ExpansionExtractionTaskListener mListener;
    private ProgressDialog progressDialog;
    private Context context;
    private String mDestinationFolder;

    public ExpansionExtractionTask(Context context, ExpansionExtractionTaskListener listener) {
        super();

        this.context = context;
        mListener = listener;
        // Derives the databases folder from the files folder, for example /data/data/pkg/files
        // becomes /data/data/pkg/databases/.
        mDestinationFolder = context.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        int databaseFilesCompleted = 0;
        for (String databaseFilename : databaseFilenames) {
            try {
                // Any failure is rethrown as an Error, so onPostExecute and the listener are not
                // reached when extraction fails.
                extractDatabaseIfNeeded(databaseFilename, databaseFilesCompleted, databaseFilenames.length);
                databaseFilesCompleted += 1;
            } catch (IOException e) {
                Log.e(getClass().toString(), "Failed to extract the database: " + e.toString());
                throw new Error("Error extracting the database", e);
            } catch (Exception e) {
                Log.e(getClass().toString(), "Failed to extract the database: " + e.toString());
                throw new Error("Error extracting the database", e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // An exception from dismiss is swallowed so that the listener is still notified.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // pass
            }
            progressDialog = null;
        }

        if (mListener != null) {
            mListener.onExtractionTaskCompleted();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Resources res = context.getResources();

        // Show a progress dialog while the databases are extracted
        progressDialog = new ProgressDialog(context);

        progressDialog.setTitle(res.getString(R.string.dialog_database_title));
        progressDialog.setMessage(res.getString(R.string.dialog_database_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat("");
        // Not cancelable, so the dialog stays up until onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        final int percent = progress[0];
        if (progressDialog != null) {
            // The maximum matches the 0 to 100 percent range computed during extraction.
            progressDialog.setMax(100);
            progressDialog.setProgress(percent);
        }
    }

    /**
     * Is the extraction needed, e.g. is the database file available
     * @return true if any database file still needs to be extracted, else false
     */
    public boolean isExtractionNeeded() throws Exception {

        // Check each database
        for (String databaseFilename : databaseFilenames) {
            // Throws when neither the expansion file nor an extracted copy exists.
            if (!doesDatabaseFileExist(databaseFilename)) return true;
        }
        return false;
    }

    private boolean expansionFileExists() {
        String filepath = getExpansionFilePath();
        return new File(filepath).exists();
    }

    /**
     * Returns if the database file exists.
     * @param databaseAssetFilename the asset filename we are interested in, e.g. Japanese4.db
     * @return boolean
     */
    private boolean doesDatabaseFileExist(String databaseAssetFilename) throws Exception {

        // If the expansion file does not exist then we check the already extracted file
        if (!expansionFileExists()) {
            // Path to the extracted database
            String outFileName = mDestinationFolder + databaseAssetFilename;

            // Without the expansion file there is no size to compare, so any existing copy counts
            // as present.
            File file = new File(outFileName);
            if (!file.exists()) {
                throw new Exception("Expansion file " + getExpansionFilePath() + " not found");
            } else {
                // We found an extracted database
                return true;
            }
        }

        // Get the expansion file
        String patchPath = getExpansionFilePath();
        final ZipResourceFile patchFile = new ZipResourceFile(patchPath);

        // Check that the assets are on the expansion file
        final ZipResourceFile.ZipEntryRO patchEntry = patchFile.getEntryAt("assets/" + databaseAssetFilename);
        if (patchEntry == null) {
            throw new Exception("Asset " + "assets/" + databaseAssetFilename + " not found in " + patchPath);
        }

        // Make the bytes variable
        long bytes = patchEntry.mUncompressedLength;

        // Path to the extracted database
        String outFileName = mDestinationFolder + databaseAssetFilename;

        // The extracted file only counts if its size matches the asset
        File file = new File(outFileName);

        // A copy counts only if its length equals the uncompressed asset size, so a partial copy
        // is extracted again.
        if (!file.exists()) {
            // The file doesn't exist
            return false;
        } else if (file.length() != bytes) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copy a database out of the expansion file
     * @param databaseAssetFilename the asset filename we are interested in, e.g. Japanese4.db
     * @param filesComplete how many files have we looked at so far
     * @param filesTotal how many files there are in total
     */
    private void extractDatabaseIfNeeded(String databaseAssetFilename, int filesComplete, int filesTotal) throws Exception, IOException {

        // Check if the file exists. Errors from the check are passed on, so a missing expansion
        // file with no extracted copy fails the extraction.
        if (doesDatabaseFileExist(databaseAssetFilename)) return;

        String patchPath = getExpansionFilePath();
        // Extract into the app's databases folder
        ZipResourceFile patchFile = new ZipResourceFile(patchPath);

        // Make sure the parent directory exists
        File destinationFile = new File(mDestinationFolder + databaseAssetFilename);
        // If creating the folder fails, that is only logged. Opening the output stream below then
        // throws.
        if (!destinationFile.getParentFile().exists()){
            Log.i(getClass().toString(), "Parent directory does not exist, creating " + destinationFile.getParentFile().toString());
            if (destinationFile.getParentFile().mkdirs()) {
                Log.i(getClass().toString(), "Directory created " + destinationFile.getParentFile().toString());
            } else {
                Log.i(getClass().toString(), "Directory was not created " + destinationFile.getParentFile().toString());
            }
        }

        // Make sure the filenames do not exist
        String[] oldFilenames = {
                mDestinationFolder + databaseAssetFilename,
                mDestinationFolder + databaseAssetFilename + "-shm",
                mDestinationFolder + databaseAssetFilename + "-wal"};
        // Old SQLite -shm and -wal files are removed so stale write-ahead data is not applied to
        // the fresh copy.
        for (String oldFilename : oldFilenames) {
            // Make sure the file does not exist
            File outputFile = new File(oldFilename);
            if (outputFile.exists()) {
                // Remove it
                outputFile.delete();
            }
        }

        // Check that the assets are on the expansion file
        final ZipResourceFile.ZipEntryRO patchEntry = patchFile.getEntryAt("assets/" + databaseAssetFilename);
        if (patchEntry == null) {
            throw new Exception("Asset " + "assets/" + databaseAssetFilename + " not found in " + patchPath);
        }

        // Make the bytes variable
        long bytes = Math.max(patchEntry.mUncompressedLength, 1);

        InputStream inputStream = patchFile.getInputStream("assets/" + databaseAssetFilename);
        String outFileName = mDestinationFolder + databaseAssetFilename;
        OutputStream outputStream = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];

        long bytesWrote = 0;

        int length;
        try {
            // The loop ends when read returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);

                // Update the bytes wote
                bytesWrote += length;

                // Compute the progress bar
                float progress = (float) filesComplete / filesTotal;
                // Completed files plus the fraction of this one. For example, with the second of two
                // files half written: 1/2 + 0.5/2 = 0.75, so 75 percent. A floor of 1 on bytes avoids
                // dividing by zero for an empty entry.
                progress  += (float) bytesWrote / bytes / filesTotal;
                // Clamped to 0 to 100 in case the written bytes exceed the recorded length.
                final int percent = Math.max(0, Math.min((int) (progress * 100), 100));


                // Broadcast the percent to the progress bar
                publishProgress(percent);
            }

            // A second of fake news
            Thread.sleep(1337);
        } finally {
            // Close the stream
            outputStream.close();
            inputStream.close();
        }

    }

    /**
     * Returns the expansion file path
     * @return the path of the main expansion file in the OBB directory
     */
    private String getExpansionFilePath() {
        // The path for the expansion file
        return context.getObbDir() + File.separator + Helpers.getExpansionAPKFileName(context, true, BuildConfig.EXPANSION_VERSION);
    }

}
