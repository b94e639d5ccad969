/*
 * Runs the main screen and its start-up. onCreate applies the theme named by the appearance
 * preference, wires the bottom navigation and a local broadcast receiver, and on a fresh start
 * runs the expansion extraction, starts two services and offers update notes or the rate dialog.
 * When extraction completes, a headless SearchEngineFragment is added, and once it reports the
 * dictionary loaded the remembered mMode is shown as a ContainerFragment. Ads, the ad-free
 * purchase, study statistics and server notices arrive through the receiver or the billing
 * callback, while start counts and the install id live in the default shared preferences.
 */
package com.lantelio.japanese;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.vending.billing.InAppBilling;
import com.lantelio.japanese.expansion.ExpansionExtractionTask;
import com.lantelio.japanese.expansion.ExpansionExtractionTaskListener;
import com.lantelio.japanese.model.StudyController;
import com.lantelio.japanese.service.CheckDueService;
import com.lantelio.japanese.service.NotificationService;
import com.lantelio.japanese.ui.ContainerFragment;
import com.lantelio.japanese.ui.NoticeDialogFragment;
import com.lantelio.japanese.ui.RateDialog;
import com.lantelio.japanese.ui.SearchEngineFragment;
import com.lantelio.japanese.ui.SettingsActivity;
import com.lantelio.japanese.ui.StudyFragment;
import com.lantelio.japanese.ui.StudyStatisticsDialogFragment;
import com.lantelio.japanese.views.AdView;
import com.lantelio.japanese.views.IAdFreeSelected;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The main screen: one ContainerFragment for the mode chosen in the bottom navigation. The
 * dictionary is extracted from the expansion file first; the modes appear once the search engine
 * has loaded it.
 */
public class JapaneseActivity extends AppCompatActivity implements ExpansionExtractionTaskListener,
        SearchEngineFragment.SearchEngineFragmentListener, IAdFreeSelected, RateDialog.RateDialogListener {

    /**
     * The navigation item ids map onto these, with SEARCH for any other id; the name also serves
     * as the fragment tag in showMode.
     */
    public enum Mode {SEARCH, LIST, HISTORY, STUDY, REFERENCES}

    /**
     * Version codes for the update notes (raw/version_N).
     */
    public static final int FIRST_VERSION = 1;
    /**
     * Stored under last_version at every fresh start; offerNotes compares the stored value with
     * this one.
     */
    public static final int LATEST_VERSION = BuildConfig.VERSION_CODE;

    /**
     * The product id passed to InAppBilling both to check ownership and to buy.
     */
    public static final String AD_FREE_SKU = "com.lantelio.japanese.adfree";
    /**
     * Used twice: as the broadcast action the receiver handles and as the action of the intent
     * sent to NotificationService.
     */
    public static final String NOTIFICATIONS = "NOTIFICATIONS";

    /**
     * The search engine fragment has no view and is found only by this tag; its presence means
     * extraction has finished.
     */
    private static final String SEARCH_ENGINE_TAG = "SEARCH_ENGINE";
    /**
     * Keys in the default shared preferences: the version code last run, the starts counted since
     * install or "later", whether rating is settled, and this install's id.
     */
    private static final String PREF_LAST_VERSION = "last_version";
    private static final String PREF_STARTS = "starts";
    private static final String PREF_RATE_ASKED = "rate_asked";
    private static final String PREF_UUID = "uuid";
    /**
     * The rate dialog is offered on this many starts after install or after "later".
     */
    private static final int STARTS_BEFORE_RATE = 5;

    /**
     * The mode to show when the search engine loads; each navigation tap overwrites it.
     */
    private Mode mMode = Mode.SEARCH;
    /**
     * Assigned first in onCreate, because the theme is read from it before anything else.
     */
    private SharedPreferences mPreferences;

    /**
     * Registered in onCreate and unregistered in onDestroy; each action is told apart by its name.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StudyFragment.FINISH.equals(action)) {
                // A study session finished; the intent's extras become the statistics dialog's
                // arguments.
                showStudyStatistics(intent);
            } else if (StudyFragment.SHOW_AD.equals(action)) {
                // The banner turns on only while the ad-free purchase is not owned.
                if (!isAdFree()) {
                    ((AdView) findViewById(R.id.ad_view)).enable();
                }
            } else if (StudyFragment.GO_AD_FREE.equals(action)) {
                goAdFree();
            } else if (NOTIFICATIONS.equals(action)) {
                // The extra holds the notices as a JSON string, parsed in showNotices.
                showNotices(intent.getStringExtra(NotificationService.NOTIFICATION_DATA));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, so the preferences are
        // opened first.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme of the appearance setting, as SettingsActivity applies it
        int theme = getResources().getIdentifier(mPreferences.getString("appearance", "CustomActionBarTheme.HakataRed"), "style", getPackageName());
        // getIdentifier gives 0 when no style has that name; the theme from the manifest then
        // stays.
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_japanese);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item id not listed below leaves SEARCH.
                Mode mode = Mode.SEARCH;
                switch (item.getItemId()) {
                    case R.id.navigation_lists: mode = Mode.LIST; break;
                    case R.id.navigation_history: mode = Mode.HISTORY; break;
                    case R.id.navigation_study: mode = Mode.STUDY; break;
                    case R.id.navigation_references: mode = Mode.REFERENCES; break;
                }
                // Before the dictionary is loaded the mode is only remembered
                if (getSupportFragmentManager().findFragmentByTag(SEARCH_ENGINE_TAG) != null) {
                    showMode(mode);
                }
                // Stored even when shown, so onSearchEngineLoaded later shows the last choice.
                mMode = mode;
                return true;
            }
        });

        // The four actions the receiver above handles; anything else sent locally is not delivered
        // to it.
        IntentFilter filter = new IntentFilter(StudyFragment.FINISH);
        filter.addAction(StudyFragment.SHOW_AD);
        filter.addAction(StudyFragment.GO_AD_FREE);
        filter.addAction(NOTIFICATIONS);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // On recreation the fragment manager restores the fragments already added, so extraction,
        // services and start-up dialogs run only on a fresh start.
        if (savedInstanceState == null) {
            // The task calls onExtractionTaskCompleted on this activity when it is done.
            new ExpansionExtractionTask(this, this).execute();
            startService(new Intent(this, CheckDueService.class));
            startNotificationService();
            offerNotes();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the ads go away whenever the purchase is owned, however it
        // was made.
        if (isAdFree()) {
            hideAds();
        }
    }

    @Override
    public void onExtractionTaskCompleted() {
        // The tag check keeps a repeated completion from adding a second engine fragment;
        // commitAllowingStateLoss lets the commit run even after the state has been saved.
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_ENGINE_TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(new SearchEngineFragment(this), SEARCH_ENGINE_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSearchEngineLoaded() {
        // A mode tapped while loading was only stored; it is shown now.
        showMode(mMode);
    }

    private void showMode(Mode mode) {
        // Each call builds a new ContainerFragment and replaces whatever the container held,
        // tagged with the mode's name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ContainerFragment.newInstance(mode), mode.name())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The container may handle back itself, for example to leave a nested page; only when it
        // returns false does the activity's default apply.
        Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
        if (container instanceof ContainerFragment && ((ContainerFragment) container).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.japanese, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings open SettingsActivity; About shows the notice dialog with no extra arguments.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_about:
                showNotice(NoticeDialogFragment.Type.ABOUT, null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when the ad-free purchase is owned.
     */
    public boolean isAdFree() {
        // Asked of the billing helper on each call, not cached here.
        return InAppBilling.isPurchased(AD_FREE_SKU);
    }

    @Override
    public void goAdFree() {
        // A finished purchase hides the ads at once; otherwise a short toast says the purchase is
        // unavailable.
        InAppBilling.purchase(this, AD_FREE_SKU, new InAppBilling.PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean purchased) {
                if (purchased) {
                    hideAds();
                } else {
                    Toast.makeText(JapaneseActivity.this, R.string.description_purchase_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both the activity's banner and the current container's own ads are hidden, and the container
     * only when it is a ContainerFragment.
     */
    private void hideAds() {
        ((AdView) findViewById(R.id.ad_view)).disable();
        Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
        if (container instanceof ContainerFragment) {
            ((ContainerFragment) container).hideAds();
        }
    }

    /**
     * The dialog's arguments get the finished session's extras plus the number of cards due now.
     */
    private void showStudyStatistics(Intent intent) {
        StudyStatisticsDialogFragment dialog = new StudyStatisticsDialogFragment();
        Bundle args = dialog.getArguments();
        args.putAll(intent.getExtras());
        JapaneseApplication application = (JapaneseApplication) getApplication();
        // Counted from the application's Realm at the moment the dialog opens.
        args.putInt(StudyStatisticsDialogFragment.ARG_CARD_DUE, new StudyController(application.getRealm()).getDueStudyInformation().size());
        dialog.show(getSupportFragmentManager(), StudyStatisticsDialogFragment.FRAGMENT_TAG);
    }

    /**
     * The type goes under TYPE, then any extra arguments; the dialog's tag is the type's name.
     */
    private void showNotice(NoticeDialogFragment.Type type, Bundle extra) {
        NoticeDialogFragment dialog = new NoticeDialogFragment();
        dialog.getArguments().putSerializable("TYPE", type);
        if (extra != null) {
            dialog.getArguments().putAll(extra);
        }
        dialog.show(getSupportFragmentManager(), type.name());
    }

    /**
     * Shows the update notes once after an update, else offers the rate dialog now and then.
     */
    private void offerNotes() {
        // A missing value defaults to the current version, so a fresh install shows no update
        // notes; stored 3 with build 4 shows the notes from 3 to 4.
        int lastVersion = mPreferences.getInt(PREF_LAST_VERSION, LATEST_VERSION);
        int starts = mPreferences.getInt(PREF_STARTS, 0) + 1;
        // The new version and start count are saved before deciding, so the notes appear only once
        // per update.
        mPreferences.edit().putInt(PREF_LAST_VERSION, LATEST_VERSION).putInt(PREF_STARTS, starts).apply();
        // Update notes take the start; the rate dialog waits for a later one.
        if (lastVersion < LATEST_VERSION) {
            Bundle versions = new Bundle();
            versions.putInt("LASTVERSION", lastVersion);
            versions.putInt("CURRVERSION", LATEST_VERSION);
            showNotice(NoticeDialogFragment.Type.UPDATE, versions);
        } else if (starts >= STARTS_BEFORE_RATE && !mPreferences.getBoolean(PREF_RATE_ASKED, false)) {
            new RateDialog().show(getSupportFragmentManager(), "RATE");
        }
    }

    @Override
    public void onNow() {
        // Rating is settled, then the store's details page for this package opens.
        mPreferences.edit().putBoolean(PREF_RATE_ASKED, true).apply();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onNever() {
        // Rating is settled without opening the store.
        mPreferences.edit().putBoolean(PREF_RATE_ASKED, true).apply();
    }

    @Override
    public void onLater() {
        // Restarting the count offers the dialog again five starts later.
        mPreferences.edit().putInt(PREF_STARTS, 0).apply();
    }

    /**
     * Asks the notification server for notices, with the install's own id as its token.
     */
    private void startNotificationService() {
        // The id is made once and kept, so the server sees the same token on every start.
        String uuid = mPreferences.getString(PREF_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mPreferences.edit().putString(PREF_UUID, uuid).apply();
        }
        // The receiver above shows the notices when a NOTIFICATIONS broadcast carries
        // NotificationService.NOTIFICATION_DATA.
        Intent intent = new Intent(NOTIFICATIONS, null, this, NotificationService.class);
        intent.putExtra(NotificationService.UUID, uuid);
        startService(intent);
    }

    /**
     * The server answers a JSON array of notices, each with a title and a message.
     */
    private void showNotices(String data) {
        // Each notice becomes its title, a line break, its message and a blank line; for
        // [{"title":"A","message":"B"}] the text is "A\nB" after trimming.
        StringBuilder text = new StringBuilder();
        // One entry with no title or message makes the whole array fail, and then no notice is
        // shown.
        try {
            JSONArray notices = new JSONArray(data);
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                text.append(notice.getString("title")).append("\n").append(notice.getString("message")).append("\n\n");
            }
        } catch (JSONException e) {
            // No data or no notices
            return;
        }
        // An empty array gives empty text and no dialog.
        if (text.length() > 0) {
            new AlertDialog.Builder(this).setTitle(R.string.title_notices).setMessage(text.toString().trim())
                    .setPositiveButton(R.string.dialog_ok_button, null).show();
        }
    }
}
