// Stand-in for Realm's RealmMigration, written for this project: brings a stored schema from an
// older version up; returns the version reached.
package io.realm;

public interface RealmMigration {
    long execute(Realm realm, long version);
}
