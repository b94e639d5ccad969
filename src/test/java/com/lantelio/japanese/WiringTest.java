package com.lantelio.japanese;

import com.android.vending.billing.InAppBilling;
import com.lantelio.japanese.model.StudyController;
import com.lantelio.japanese.model.realm.RealmStudyInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The study session's end, CheckDueService's update and the ads, through the main activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WiringTest {

    @After
    public void unpaid() {
        InAppBilling.OWNED.clear();
    }

    /** A session on the common words: one card easy, one failed (due again now), then closed. */
    private static void studyCommonWords(AppDriver app) throws Exception {
        app.tap("navigation_study");
        app.tap("Common words");
        app.tap("button_easy");
        app.tap("button_fail");
        app.back();
    }

    @Test
    public void sessionEndShowsItsStatisticsThenAnAd() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.tap("navigation_study");
        app.tap("Common words");
        app.tap("button_easy");
        app.tap("button_fail");
        // A long press on easy marks the next word learned
        app.longTap(app.find("button_easy"));
        app.back();
        String statistics = app.screen();
        assertTrue(statistics, statistics.contains("saw 3 items.  Started: 1 item Memorized: 0 items Learned: 1 item Due: 1 item"));
        assertTrue(statistics.contains("button2: Go ad free"));
        // The dashboard behind has been refreshed too
        assertTrue(statistics.contains("textview_count: 1\ntextview_title: Due"));
        assertFalse(app.screen().contains("adView: Ad"));

        app.button("positive");
        assertTrue(app.screen().contains("adView: Ad\ngo_ad_free: Go ad free"));
    }

    @Test
    public void updateValuesRefreshesTheStudyCounts() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.tap("navigation_study");
        assertTrue(app.screen().contains("textview_count: 0\ntextview_title: Due"));
        // A card falls due while the page is open
        RealmStudyInformation card = new RealmStudyInformation();
        card.setReferencedObjectId(1000001);
        card.setDue(new Date(0));
        new StudyController(((JapaneseApplication) app.activity().getApplication()).getRealm()).addStudyInformation(card);
        app.idle();
        assertTrue(app.screen().contains("textview_count: 0\ntextview_title: Due"));
        // CheckDueService runs again when the alarm it set goes off
        app.alarm();
        assertTrue(app.screen().contains("textview_count: 1\ntextview_title: Due"));
    }

    @Test
    public void adsShowWhileUnpaidAndHideOncePaid() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        // The billing stand-in answers unpaid, from a session's statistics and from the record's ad
        studyCommonWords(app);
        app.button("negative");
        assertEquals("The purchase could not be made.", ShadowToast.getTextOfLatestToast());
        app.tap("navigation_search");
        app.type(app.find("search_widget_view"), "taberu");
        app.tap("食べる");
        assertTrue(app.screen().contains("adView: Ad\ngo_ad_free: Go ad free"));
        app.tap("Go ad free");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(app.screen().contains("adView: Ad"));

        InAppBilling.OWNED.add(JapaneseActivity.AD_FREE_SKU);
        // Back from the settings, the page is resumed without its ad
        app.menu("action_settings");
        app.back();
        assertFalse(app.screen().contains("adView: Ad"));
        // A session's end no longer offers it, nor shows an ad
        studyCommonWords(app);
        assertFalse(app.screen().contains("Go ad free"));
        app.button("positive");
        assertFalse(app.screen().contains("adView: Ad"));
    }
}
