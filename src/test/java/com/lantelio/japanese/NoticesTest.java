/*
 * Runs the main activity through AppDriver to check the About screen, the one-time update notes,
 * notices from the server and the rate prompt. A preference or a posted notice is set up before a
 * start to reach each state. launch starts the app again, so whatever an earlier start stored
 * decides what the next screen shows.
 */
package com.lantelio.japanese;

import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The About text, the update notes, the rate dialog and the server's notices, through the main
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.menu("action_about");
        assertTrue(app.screen(), app.screen().contains("webview_version_description: Japanese  Version 2.2"));
    }

    @Test
    public void updateNotesShowOnceAfterAVersionChange() throws Exception {
        // commit writes last_version synchronously, so the stored value is in place before start
        // reads it and treats this start as following a version change.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("last_version", 51).commit();
        AppDriver app = new AppDriver();
        app.start();
        String screen = app.screen();
        assertTrue(screen, screen.contains("What's new"));
        assertTrue(screen.contains("webview_version_description: Version 2.2"));
        // After the positive button, a fresh launch must not show the notes again.
        app.button("positive");
        app.launch();
        assertFalse(app.screen().contains("What's new"));
    }

    @Test
    public void aNoticeFromTheServerReachesTheScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        assertFalse(app.screen().contains("Notices"));
        // The posted notice shows only after the next launch, with its title and body joined by a
        // space.
        AppDriver.notificationServer.post("Maintenance", "The server rests on Sunday.", null);
        app.launch();
        String screen = app.screen();
        assertTrue(screen, screen.contains("Notices"));
        assertTrue(screen.contains("Maintenance The server rests on Sunday."));
    }

    /** Starts the app again until the rate dialog shows; the number of starts that took. */
    private static int startsUntilAskedToRate(AppDriver app) throws Exception {
        // Counts only the launches made after the caller's own start, so 4 means four relaunches.
        // It returns -1 when six launches pass with no prompt.
        for (int starts = 1; starts <= 6; starts++) {
            app.launch();
            if (app.screen().contains("Rate this app")) {
                return starts;
            }
        }
        return -1;
    }

    @Test
    public void rateLaterAsksAgainOnALaterStartAndNeverStopsAsking() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // Offered on the fifth start
        assertEquals(4, startsUntilAskedToRate(app));
        app.button("neutral");
        // After the neutral button the prompt comes back five launches later, one more than the
        // first wait.
        assertEquals(5, startsUntilAskedToRate(app));
        app.button("negative");
        // After the negative button, six launches pass without the prompt.
        assertEquals(-1, startsUntilAskedToRate(app));
    }

    @Test
    public void rateNowOpensTheStorePage() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        assertEquals(4, startsUntilAskedToRate(app));
        app.button("positive");
        // The positive button hands a market URI for the app's package to another app, which
        // AppDriver records in otherApps.
        assertEquals(Uri.parse("market://details?id=com.lantelio.japanese"), app.otherApps.get(0).getData());
        assertEquals(-1, startsUntilAskedToRate(app));
    }
}
