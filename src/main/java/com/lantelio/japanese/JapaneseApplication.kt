/*
 * Sets the default Realm configuration at startup, with schema version 1 and JapaneseMigration,
 * and exposes a default Realm instance opened lazily on first access.
 */
package com.lantelio.japanese

import android.app.Application

import com.lantelio.japanese.model.realm.JapaneseMigration

import io.realm.Realm
import io.realm.RealmConfiguration

class JapaneseApplication: Application() {

    val realm: Realm by lazy { Realm.getDefaultInstance() }

    override fun onCreate() {
        super.onCreate()
        Realm.setDefaultConfiguration(RealmConfiguration.Builder(this)
                .schemaVersion(1)
                .migration(JapaneseMigration())
                .build())
    }

}
