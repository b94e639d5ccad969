/*
 * Single callback that ExpansionExtractionTask invokes from onPostExecute once extraction
 * completes without error.
 */
package com.lantelio.japanese.expansion;

public interface ExpansionExtractionTaskListener {
    void onExtractionTaskCompleted();
}
