/*
 * Fetches notification text from a server in the background and passes it on as a local broadcast.
 * onHandleIntent reads a token from the UUID extra and checks for an active connection before
 * calling downloadNotifications. downloadNotifications sends a GET with app, platform, language
 * and install-time headers and returns the response body. The service then rebroadcasts the same
 * intent it received, with the body added under NOTIFICATION_DATA. The body is an empty string
 * when the device is offline or the download fails.
 */
package com.lantelio.japanese.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationService extends IntentService {

    public static final String UUID = "UUID";
    public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";


    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Returns the response body as text with a newline after each line. Any IOException from the
     * connection or the read goes to the caller.
     */
    private String downloadNotifications (String token) throws IOException {
        String app = "";

        try {
            app += getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // time stays null if the package lookup fails, and then the If-Modified-Since header is
        // left out.
        String time = null;
        try {
            long timeInMillis = getPackageManager().getPackageInfo(getPackageName(),0).firstInstallTime;
            Date date = new Date(timeInMillis);
            // The UK locale gives English day and month names, as HTTP date headers use, for
            // example "Mon, 05 Mar 2018 14:02:11 GMT+00:00".
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.UK);
            time = format.format(date);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        InputStream is = null;
        // If versionName is 1.2 the header is "Japanese (1.2)". If the lookup failed, app is still
        // "", giving "Japanese ()".
        String app_header = "Japanese (" + app + ")";

        try {
            // The server address comes from the "notification_server" preference and falls back to
            // a built-in default.
            URL url = new URL(PreferenceManager.getDefaultSharedPreferences(this).getString("notification_server", "https://api.app-service.example/notifications/"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.addRequestProperty("Token",token);
            conn.addRequestProperty("App",app_header);
            conn.addRequestProperty("Accept","application/json");
            conn.addRequestProperty("Accept-Language", getResources().getConfiguration().locale.getLanguage());
            conn.addRequestProperty("Platform", Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")");

            if (time != null) {
                conn.addRequestProperty("If-Modified-Since",time);
            }

            conn.connect();

            // Sends the request before the body is read. getInputStream then throws an IOException
            // for an error status, so the caller gets no data.
            conn.getResponseCode();

            is = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line+"\n");
            }

            return sb.toString();

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = intent.getExtras().getString(UUID);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Stays empty when there is no connection or the download throws, so receivers always get
        // a NOTIFICATION_DATA extra.
        String data = "";

        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                data = downloadNotifications(token);
            } catch (Exception e) {

            }
        }

        // Reuses the incoming intent, so the broadcast keeps its original action and UUID extra
        // and adds the downloaded data.
        intent.putExtra(NOTIFICATION_DATA,data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopSelf();
    }
}
