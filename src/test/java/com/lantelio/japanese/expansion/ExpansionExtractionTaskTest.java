/*
 * Checks that the expansion file's two databases are copied into the app's databases folder, and
 * that the need for a copy is judged from the copies on disk. The first test delivers the file,
 * extracts, and compares each copy's length with its zip entry's size. It then empties one copy so
 * the check asks again, and a second extraction makes the check pass. The second test has neither
 * the file nor a copy, and expects both the check and the extraction to throw without the
 * completion callback running.
 */
package com.lantelio.japanese.expansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantelio.japanese.SampleDictionary;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpansionExtractionTaskTest {

    @Test
    public void extractsBothDatabasesFromTheObbAndRedoesATruncatedCopy() throws Exception {
        Activity activity = SampleDictionary.withSharedStorage();
        File obb = ExpansionFileDelivery.deliver(activity);
        assertEquals("main.52.com.lantelio.japanese.obb", obb.getName());
        ExpansionExtractionTask task = new ExpansionExtractionTask(activity, null);
        assertTrue(task.isExtractionNeeded());

        // A one-element array lets the lambda record that extraction finished, since a Java lambda
        // can only capture effectively final locals.
        boolean[] done = {false};
        SampleDictionary.extract(activity, () -> done[0] = true);
        assertTrue(done[0]);
        // The copies are looked for in the databases folder that sits beside the files folder,
        // under the app's data directory.
        File databases = new File(activity.getFilesDir().getParentFile(), "databases");
        try (ZipFile zip = new ZipFile(obb)) {
            for (String name : new String[] {"Japanese4.db", "Characters.db"}) {
                // A copy matches only if its length equals the uncompressed size of the same-named
                // entry under assets/ in the zip.
                assertEquals(zip.getEntry("assets/" + name).getSize(), new File(databases, name).length());
            }
        }
        assertFalse(task.isExtractionNeeded());

        // Opening a FileOutputStream on an existing file truncates it to zero bytes, and the check
        // must then report the copy as needing extraction again.
        new FileOutputStream(new File(databases, "Characters.db")).close();
        assertTrue(task.isExtractionNeeded());
        SampleDictionary.extract(activity, null);
        assertFalse(task.isExtractionNeeded());
    }

    @Test
    public void withoutTheObbOrACopyTheCheckAndTheTaskFail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpansionExtractionTask task = new ExpansionExtractionTask(activity, null);
        try {
            task.isExtractionNeeded();
            throw new AssertionError("no expansion file and no copy");
        } catch (Exception expected) {
            // The check throws, and its message names the expansion file it looked for.
            assertTrue(expected.getMessage().contains("main.52.com.lantelio.japanese.obb"));
        }
        boolean[] done = {false};
        try {
            SampleDictionary.extract(activity, () -> done[0] = true);
            throw new AssertionError("nothing to extract from");
        } catch (RuntimeException expected) {
            // The extraction helper surfaces the failure as a RuntimeException whose cause is an
            // Error, not an Exception.
            assertTrue(expected.getCause() instanceof Error);
        }
        assertFalse(done[0]);
    }
}
