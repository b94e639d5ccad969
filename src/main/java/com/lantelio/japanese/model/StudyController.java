/*
 * Keeps spaced-repetition records in a Realm database and turns each card answer into a new
 * schedule. result and resultForId apply an answer in one transaction: the streak counters first,
 * then the ease, then the score from the new ease, then the due date from the new score. Score
 * bands of 0–49, 50–75 and 76–100 define the three study states used by the queries. The queries
 * also leave out records with referencedObjectId 0 and, except for the ignored query, records
 * flagged as ignored.
 */
package com.lantelio.japanese.model;

import com.lantelio.japanese.adapter.CardSwipeListener;
import com.lantelio.japanese.model.realm.RealmStudyInformation;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

public class StudyController {
    public static final int SCORE_MAX = 100;
    public static final int SCORE_LEARNED_MAX = 100;
    public static final int SCORE_MEMORIZED_MAX = 75;
    public static final int SCORE_STARTED_MAX = 49;
    public static final int SCORE_INCREMENT  = 30;
    public static final long STARTED_INTERVAL_MAX = 60 * 1000; //1 minute
    public static final long STARTED_INTERVAL_MIN = 0;
    public static final long MEMORIZED_INTERVAL_MAX = 24 * 60 * 60 * 1000; //1 day
    /**
     * Equal to MEMORIZED_INTERVAL_MAX, so every memorized score gets the same one-day interval.
     */
    public static final long MEMORIZED_INTERVAL_MIN = 1 * 24 * 60 * 60 * 1000; //1 day
    public static final long LEARNED_INTERVAL_MAX = 10 * 24 * 60 * 60 * 1000; //10 days
    public static final long LEARNED_INTERVAL_MIN = 5 * 24 * 60 * 60 * 1000; //5 days
    public static final float EASE_MAX = 2.5f;
    public static final float EASE_MIN = 1.3f;


    public static enum Status {
        STARTED, MEMORIZED, LEARNED, IGNORED
    }

    private Realm mRealm;

    /**
     * LEARN resets the ease to the 2.5 cap, and FAIL lowers it by 0.2. HARD, GOOD and EASY shift
     * it by -0.14, +0.14 and +0.2, any other result leaves it as it is, and every path except
     * LEARN clamps the value to 1.3–2.5. Example: 2.4 with GOOD gives 2.54, which is clamped to
     * 2.5.
     */
    private float calculateEase(final RealmStudyInformation information, final int result) {
        float oldEase = information.getEase();
        float newEase;
        if (result == CardSwipeListener.LEARN) {
            newEase = EASE_MAX;
        }
        else if (result == CardSwipeListener.FAIL) {
            newEase = Math.max(EASE_MIN, Math.min(EASE_MAX, (oldEase - 0.2f)));
        }
        else {
            switch (result) {
                case CardSwipeListener.HARD: {
                    oldEase -= 0.14f;
                    break;
                }
                case CardSwipeListener.GOOD: {
                    oldEase += 0.14f;
                    break;
                }
                case CardSwipeListener.EASY: {
                    oldEase += 0.2f;
                    break;
                }
                default: {break;}
            }
            newEase = Math.max(EASE_MIN, Math.min(EASE_MAX, oldEase));
        }
        return newEase;
    }

    /**
     * Streak of answers other than FAIL; a FAIL resets it to 0.
     */
    private int calculateNewCorrect(final RealmStudyInformation information, final int result) {
        if (result == CardSwipeListener.FAIL) {
            return 0;
        }
        return information.getConsecutiveTimesCorrect() + 1;
    }

    /**
     * Works from the score already stored on the record, so the new score must be set first.
     * Scores 0–49 scale linearly up to one minute (15 gives about 18 s), 50–75 give one day, and
     * 76–100 scale from 5 to 10 days (90 gives 5 + 15/25*5 = 8 days). A score of 0 is due at once.
     */
    private Date calculateNewDueDate(final RealmStudyInformation information) {
        int oldScore = information.getScore();
        long newIntervalFromNow = 0;
        if (oldScore <= SCORE_STARTED_MAX) {
            newIntervalFromNow += Math.round((float) oldScore /
                    (float)SCORE_STARTED_MAX
                    * (float)(STARTED_INTERVAL_MAX));
        } else if (SCORE_STARTED_MAX < oldScore && oldScore <= SCORE_MEMORIZED_MAX) {
            newIntervalFromNow += Math.round((float) (oldScore - SCORE_STARTED_MAX)
                    / (SCORE_MEMORIZED_MAX - SCORE_STARTED_MAX)
                    * (MEMORIZED_INTERVAL_MAX - MEMORIZED_INTERVAL_MIN))
                    + MEMORIZED_INTERVAL_MIN;
        } else if (SCORE_MEMORIZED_MAX <= oldScore) {
            newIntervalFromNow += Math.round((float) (oldScore - SCORE_MEMORIZED_MAX)
                    / (SCORE_LEARNED_MAX - SCORE_MEMORIZED_MAX)
                    * (LEARNED_INTERVAL_MAX - LEARNED_INTERVAL_MIN))
                    + LEARNED_INTERVAL_MIN;
        }
        long now = System.currentTimeMillis();
        return new Date(now + newIntervalFromNow);
    }

    /**
     * LEARN jumps to 100 and FAIL drops to 0. Otherwise the ease is normalised over 1.3–2.5,
     * clamped to 0.5–1.0 and multiplied by 30, so each answer adds 15 to 30 points. Ease 2.5 adds
     * 30, while ease 1.6 gives 0.25, which is raised to 0.5 and adds 15. The sum is capped at 100.
     */
    private int calculateNewScore(final RealmStudyInformation information, final int result) {
        int oldScore = information.getScore();
        int newScore;
        if (result == CardSwipeListener.LEARN) {
            newScore = SCORE_MAX;
        }
        else {
            float multiplier;
            if (result == CardSwipeListener.FAIL) {
                // forgetting resets the score
                newScore = 0;
            } else {
                multiplier = Math.min(1.0f, Math.max(0.5f,((information.getEase()-EASE_MIN)
                        / (EASE_MAX-EASE_MIN))))
                        * (SCORE_INCREMENT)
                        * 1.0f;
                newScore = oldScore + Math.round(multiplier);
            }
            newScore = Math.max(0, Math.min(SCORE_MAX,newScore));
        }
        return newScore;
    }

    /**
     * Streak of FAIL answers; any other result resets it to 0.
     */
    private int calculateNewWrong(final RealmStudyInformation information, final int result) {
        if (result == CardSwipeListener.FAIL) {
            return information.getConsecutiveTimesWrong() + 1;
        }
        return 0;
    }


    public StudyController(Realm realm) {
        mRealm = realm;
    }

    /**
     * Inserts or updates the record, then queries it back by referencedObjectId so the caller gets
     * the stored copy rather than the object passed in.
     */
    public RealmStudyInformation addStudyInformation(final RealmStudyInformation information) {
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(information);
        mRealm.commitTransaction();
        return mRealm.where(RealmStudyInformation.class)
                .equalTo("referencedObjectId", information.getReferencedObjectId())
                .findFirst();
    }

    /**
     * Returns records due now or earlier; this check is inclusive, unlike the one in isDue.
     */
    public RealmResults<RealmStudyInformation> getDueStudyInformation() {
        return mRealm.where(RealmStudyInformation.class)
                .lessThanOrEqualTo("due", new Date())
                .notEqualTo("referencedObjectId", 0)
                .notEqualTo("ignore", true)
                .findAll();
    }

    public RealmResults<RealmStudyInformation> getIgnoredStudyInformation() {
        return mRealm.where(RealmStudyInformation.class)
                .equalTo("ignore", true)
                .notEqualTo("referencedObjectId", 0)
                .findAll();
    }

    /**
     * IGNORED skips the score ranges and returns ignored records of any score; the other states
     * leave ignored records out.
     */
    public RealmResults<RealmStudyInformation> getInformationByState(Status status) {
        int min = 0;
        int max = SCORE_MAX;
        switch (status) {
            case STARTED : {
                min = 0;
                max = SCORE_STARTED_MAX;
                break;
            }
            case MEMORIZED: {
                min = SCORE_STARTED_MAX + 1;
                max = SCORE_MEMORIZED_MAX;
                break;
            }
            case LEARNED: {
                min = SCORE_MEMORIZED_MAX + 1;
                max = SCORE_MAX;
                break;
            }
        }
        if (status == Status.IGNORED) {
            return getIgnoredStudyInformation();
        } else {
            return mRealm.where(RealmStudyInformation.class)
                    .greaterThanOrEqualTo("score", min)
                    .lessThanOrEqualTo("score", max)
                    .notEqualTo("ignore", true)
                    .notEqualTo("referencedObjectId", 0)
                    .findAll();
        }
    }

    /**
     * Goes through getStudyInformation, so asking about an id that has no record creates and
     * stores one.
     */
    public Status getStatusForId(int referencedObjectId) {
        RealmStudyInformation information = getStudyInformation(referencedObjectId);
        if (information.getScore() <= SCORE_STARTED_MAX) {
            return Status.STARTED;
        } else if (information.getScore() <= SCORE_MEMORIZED_MAX) {
            return Status.MEMORIZED;
        } else {
            return Status.LEARNED;
        }
    }

    /**
     * The score is unboxed, so it must not be null. The bands match getInformationByState: for
     * example, 75 is MEMORIZED and 76 is LEARNED.
     */
    public Status getStatusForScore(Integer score) {
        if (score <= SCORE_STARTED_MAX) {
            return Status.STARTED;
        } else if (score <= SCORE_MEMORIZED_MAX) {
            return Status.MEMORIZED;
        } else {
            return Status.LEARNED;
        }
    }

    /**
     * When no record matches, builds one with only the id set, persists it in its own transaction
     * and returns the object it built.
     */
    public RealmStudyInformation getStudyInformation(final int referencedObjectId) {
        RealmStudyInformation result = mRealm.where(RealmStudyInformation.class)
                .equalTo("referencedObjectId", referencedObjectId)
                .findFirst();
        if (result == null) {
            result = new RealmStudyInformation();
            result.setReferencedObjectId(referencedObjectId);
            mRealm.beginTransaction();
            mRealm.copyToRealmOrUpdate(result);
            mRealm.commitTransaction();
        }
        return result;
    }

    /**
     * An id with no record counts as due. Otherwise the due time must be strictly before now and
     * the record must not be ignored. This lookup never creates a record.
     */
    public boolean isDue(final int referencedObjectId) {
        RealmStudyInformation information = mRealm.where(RealmStudyInformation.class)
                .equalTo("referencedObjectId", referencedObjectId)
                .findFirst();
        if (information == null) {
            return true;
        }
        return information.getDue().getTime() < new Date().getTime() && !information.isIgnore();
    }

    /**
     * Applies one answer inside a single transaction. IGNORE only flags the record and keeps its
     * schedule. Other results update the fields in this order because the ease feeds the score and
     * the score feeds the due date. The record is then written and read back by
     * referencedObjectId.
     */
    public RealmStudyInformation result(final RealmStudyInformation information, final int result) {
        mRealm.beginTransaction();
        information.setTimesShown(information.getTimesShown() + 1);
        information.setLastShownAt(new Date());
        information.setUpdatedAt(new Date());
        if (result == CardSwipeListener.IGNORE) {
            information.setIgnore(true);
        }
        else {
            information.setConsecutiveTimesCorrect(calculateNewCorrect(information, result));
            information.setConsecutiveTimesWrong(calculateNewWrong(information, result));
            information.setEase(calculateEase(information, result));
            information.setScore(calculateNewScore(information, result));
            information.setDue(calculateNewDueDate(information));
        }
        mRealm.copyToRealmOrUpdate(information);
        mRealm.commitTransaction();
        return mRealm.where(RealmStudyInformation.class)
                .equalTo("referencedObjectId", information.getReferencedObjectId())
                .findFirst();
    }

    /**
     * Makes the same update as result, but starts from getStudyInformation; when that call has to
     * create a record, its own transaction commits before this one begins.
     */
    public RealmStudyInformation resultForId(final int referencedObjectId, final int result) {
        RealmStudyInformation information = getStudyInformation(referencedObjectId);
        mRealm.beginTransaction();
        information.setTimesShown(information.getTimesShown() + 1);
        information.setLastShownAt(new Date());
        information.setUpdatedAt(new Date());
        if (result == CardSwipeListener.IGNORE) {
            information.setIgnore(true);
        }
        else {
            information.setConsecutiveTimesCorrect(calculateNewCorrect(information, result));
            information.setConsecutiveTimesWrong(calculateNewWrong(information, result));
            information.setEase(calculateEase(information, result));
            information.setScore(calculateNewScore(information, result));
            information.setDue(calculateNewDueDate(information));
        }
        mRealm.copyToRealmOrUpdate(information);
        mRealm.commitTransaction();
        return mRealm.where(RealmStudyInformation.class)
                .equalTo("referencedObjectId", information.getReferencedObjectId())
                .findFirst();
    }

    /**
     * Clears each ignore flag in its own transaction and re-runs the query after every commit,
     * until no ignored record remains.
     */
    public void unignoreAll() {
        RealmResults<RealmStudyInformation> ignored = getIgnoredStudyInformation();
        while (ignored.size() > 0) {
            RealmStudyInformation information = ignored.first();
            mRealm.beginTransaction();
            information.setIgnore(false);
            mRealm.copyToRealmOrUpdate(information);
            mRealm.commitTransaction();
            ignored = getIgnoredStudyInformation();
        }
    }

}
