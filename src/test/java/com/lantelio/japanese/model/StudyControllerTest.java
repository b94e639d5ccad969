/*
 * Records study results for four items and checks how the controller files them by due date and by
 * status. Each result call writes through the application's Realm. Item 2 gets four results of 4,
 * which bring its score to 60 and file it as memorized. Single results of 1, 6 and 5 file items 1,
 * 3 and 4 as started, learned and ignored, and only item 1 is due.
 */
package com.lantelio.japanese.model;

import static org.junit.Assert.assertEquals;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.model.StudyController.Status;
import com.lantelio.japanese.model.realm.RealmStudyInformation;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyControllerTest {

    /**
     * Maps study rows to their referenced ids so lists compare as plain integers.
     */
    private static List<Integer> ids(List<RealmStudyInformation> information) {
        return information.stream().map(RealmStudyInformation::getReferencedObjectId).collect(Collectors.toList());
    }

    @Test
    public void resultsSortItemsByDueAndState() {
        StudyController study = new StudyController(((JapaneseApplication) RuntimeEnvironment.getApplication()).getRealm());
        study.resultForId(1, 1);
        // The four results for id 2 build up on its one row, which ends with score 60 and appears
        // exactly once in the memorized list.
        for (int i = 0; i < 4; i++) study.resultForId(2, 4);
        study.resultForId(3, 6);
        study.resultForId(4, 5);

        assertEquals(60, study.getStudyInformation(2).getScore());
        assertEquals(Collections.singletonList(1), ids(study.getDueStudyInformation()));
        assertEquals(Collections.singletonList(1), ids(study.getInformationByState(Status.STARTED)));
        assertEquals(Collections.singletonList(2), ids(study.getInformationByState(Status.MEMORIZED)));
        assertEquals(Collections.singletonList(3), ids(study.getInformationByState(Status.LEARNED)));
        assertEquals(Collections.singletonList(4), ids(study.getInformationByState(Status.IGNORED)));
        // The status agrees with the listing at the band's edge
        assertEquals(Status.MEMORIZED, study.getStatusForScore(StudyController.SCORE_MEMORIZED_MAX));
    }
}
