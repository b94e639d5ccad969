/*
 * Holds one list entry: a referenced object id and a nullable timestamp.
 */
package com.lantelio.japanese.model

import java.util.Date

class ImportListEntry (val ref: Int, val updatedAt: Date?){

}
