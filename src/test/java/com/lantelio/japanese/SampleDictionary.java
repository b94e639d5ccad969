package com.lantelio.japanese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lantelio.japanese.JapaneseKit.JapaneseDictionary;
import com.lantelio.japanese.database.CharacterDatabase;
import com.lantelio.japanese.database.JapaneseDatabase;
import com.lantelio.japanese.expansion.ExpansionExtractionTask;
import com.lantelio.japanese.expansion.ExpansionFileDelivery;
import com.lantelio.japanese.ui.SearchEngineFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Puts the sample dictionary where the app reads it, as the app gets it: the expansion file from
 * the delivery stand-in, extracted by ExpansionExtractionTask. The dictionary singletons keep
 * their first context, so they are cleared first.
 */
public class SampleDictionary {

    public static Activity install() throws Exception {
        for (Class<?> type : new Class<?>[] {JapaneseDatabase.class, CharacterDatabase.class, JapaneseDictionary.class}) {
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
        for (String field : new String[] {"sDictionary", "sCharacterDatabase", "sList1", "sList2", "sList3"}) {
            ReflectionHelpers.setStaticField(SearchEngineFragment.class, field, null);
        }
        Activity activity = withSharedStorage();
        ExpansionFileDelivery.deliver(activity);
        extract(activity, null);
        SearchEngineFragment.getDictionary(activity);
        return activity;
    }

    /** An activity whose obb folder exists: shared storage is mounted. */
    public static Activity withSharedStorage() {
        ShadowEnvironment.addExternalDir("shared");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the task's background work on this thread, then its completion on the main looper. */
    public static void extract(Activity activity, Runnable whenDone) {
        new ExpansionExtractionTask(activity, whenDone == null ? null : whenDone::run).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
