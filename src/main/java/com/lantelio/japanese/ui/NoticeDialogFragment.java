package com.lantelio.japanese.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.lantelio.japanese.JapaneseActivity;
import com.lantelio.japanese.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A DialogFragment to read the about and update files and display them to the user.
 */
public class NoticeDialogFragment extends DialogFragment {

    /**
     * An empty bundle keeps getArguments() non-null. Callers must still put a Type under "TYPE",
     * because switching on a null enum throws a NullPointerException.
     */
    public NoticeDialogFragment() {

        setArguments(new Bundle());
    }

    /**
     * Read the file specified and returned the contents.
     *
     * @param type The type of file to read.
     * @return The String result contained in the file
     */
    private String readFile(Type type) {

        // ABOUT and any other type read the about resource. UPDATE returns "" at once, so it adds
        // no footer.
        InputStream inputStream;
        byte[] buffer = null;

        try {

            switch (type) {

                case ABOUT:

                    // Read the about text
                    inputStream = getResources().openRawResource(R.raw.about);

                    // Read the chunk
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);

                    // Close the stream
                    inputStream.close();

                    break;

                case UPDATE:

                    // No footer for updates
                    return "";

                default:

                    // Default to the about html
                    inputStream = getResources().openRawResource(R.raw.about);

                    // Read the chunk
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);

                    // Close the stream
                    inputStream.close();

                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get the string
        String result = new String(buffer);

        // Every "%%VERSION" in the text is replaced with the installed versionName.
        try {

            // Replace %%VERSION TAG
            result = result.replaceAll("%%VERSION", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any read failure returns "", so one unreadable version note adds nothing and the other notes
     * still show.
     */
    private String readVersionFile(int resId) {

        byte[] buffer;

        try {

            // Read the update text
            InputStream inputStream = getResources().openRawResource(resId);

            // Read the chunk
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            // Close the stream
            inputStream.close();

        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }

        // Get the string
        String result = new String(buffer);

        try {

            // Replace %%VERSION TAG
            result = result.replaceAll("%%VERSION", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate layout
        View view = inflater.inflate(R.layout.dialog_update, null);

        // Get the WebView and toolbar handles
        WebView webview = (WebView) view.findViewById(R.id.webview_version_description);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_version_update);

        // Get the dialog type from the arguments bundle
        Type type = (Type) getArguments().getSerializable("TYPE");

        // Text shown in the WebView
        String summary = "";
        String toolbarText = "";

        switch (type) {

            case ABOUT:

                // Set the toolbar text
                toolbarText = getString(R.string.title_about);

                // Read the about text
                String update = readFile(type);
                summary += update;

                break;

            // Walks from currVersion down to just above lastVersion, newest first. With last 3 and
            // current 5, it reads version_5 then version_4. Equal versions read nothing, and
            // missing resources (identifier 0) are skipped.
            case UPDATE:

                // Set the toolbar text
                toolbarText = getString(R.string.dialog_update_title);

                // Get the last known version
                int lastVersion = getArguments().getInt("LASTVERSION", JapaneseActivity.FIRST_VERSION);

                // Get the latest version
                int currVersion = getArguments().getInt("CURRVERSION", JapaneseActivity.LATEST_VERSION);

                // Collect the notes of every version newer than the last known one
                for (int version=currVersion; version > lastVersion; version--) {

                    // Get the identifier
                    int resIdentifier = getResources().getIdentifier("version_" + version, "raw", getActivity().getPackageName());

                    // Check if this identifier has not been found
                    if (resIdentifier == 0) continue;

                    // Read the file
                    summary += readVersionFile(resIdentifier);
                }

                // Check for an empty string
                if (!summary.equals("")) {

                    // Append the footer
                    summary += readFile(type);
                }

                // For UPDATE, the footer from readFile(type) is an empty string, so the summary is
                // just the collected notes.
                break;
        }

        // Create the toolbar
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        toolbar.setTitle(toolbarText);

        // Display the string in the WebView
        webview.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

        // Set the layout for the dialog
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    // No action is needed, because the dialog dismisses itself when the button is
                    // clicked.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        return builder.create();
    }

    /**
     * Passed in the arguments as a Serializable under "TYPE".
     */
    public enum Type {

        ABOUT, UPDATE
    }
}
