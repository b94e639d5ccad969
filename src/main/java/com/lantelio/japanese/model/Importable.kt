/*
 * Lets note and study records be written to a Realm through one call.
 */
package com.lantelio.japanese.model

import io.realm.Realm

interface Importable {
    fun import(realm: Realm)
}
