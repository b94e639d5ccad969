// Stand-in for Realm's ImplicitTransaction, written for this project: the tables of one Realm path,
// held in memory for the life of the process and shared by every Realm opened on that path. One
// write transaction at a time; a rollback puts back the rows as they were when it began.
package io.realm.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {
    private static final Map<String, ImplicitTransaction> OPEN = new HashMap<>();

    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Table, List<Object[]>> saved;
    private volatile long changes;
    /** The stored schema version; -1 until the tables are first made. */
    public long schemaVersion = -1;

    private ImplicitTransaction(String path) {
        this.path = path;
    }

    public static synchronized ImplicitTransaction open(String path) {
        return OPEN.computeIfAbsent(path, ImplicitTransaction::new);
    }

    public String getPath() { return path; }
    public boolean hasTable(String name) { return tables.containsKey(name); }

    /** Returns the table, making an empty one if there is none of that name. */
    public Table getTable(String name) {
        return tables.computeIfAbsent(name, tableName -> new Table(this, tableName));
    }

    Collection<Table> tables() { return tables.values(); }

    /** Counts every change, so that live results know when to look again. */
    public long getChanges() { return changes; }
    void changed() { changes++; }

    public void begin() {
        writeLock.lock();
        saved = new HashMap<>();
        for (Table table : tables.values()) saved.put(table, table.copyRows());
    }

    public void commit() {
        saved = null;
        writeLock.unlock();
    }

    public void rollback() {
        for (Map.Entry<Table, List<Object[]>> entry : saved.entrySet()) {
            entry.getKey().restoreRows(entry.getValue());
        }
        saved = null;
        changed();
        writeLock.unlock();
    }
}
