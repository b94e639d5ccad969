// Stand-in for Realm's Realm (0.8x API), written for this project: opens the in-memory store of a
// configuration's path, makes or checks its tables through the generated proxies (and migrates an
// older schema version), and hands out proxies over its rows. Every Realm on one path, on any
// thread, sees the same data; nothing outlives the process.
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class Realm implements Closeable {
    /** The model classes, by their simple names; the library's annotation processor lists them. */
    private static final String[] MODEL_CLASSES = {"RealmFolder", "RealmHistoryEntry", "RealmLabel",
            "RealmLabelEntry", "RealmListEntry", "RealmNote", "RealmStudyInformation", "RealmUserList"};
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final ImplicitTransaction transaction;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        transaction = ImplicitTransaction.open(configuration.path);
        synchronized (transaction) {
            if (transaction.schemaVersion < 0) {
                for (String model : MODEL_CLASSES) callProxy(model, "initTable", transaction);
                transaction.schemaVersion = configuration.schemaVersion;
            } else if (transaction.schemaVersion < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new RealmMigrationNeededException(getPath(), "Schema version " + transaction.schemaVersion
                            + " needs a migration to " + configuration.schemaVersion);
                }
                beginTransaction();
                configuration.migration.execute(this, transaction.schemaVersion);
                commitTransaction();
                transaction.schemaVersion = configuration.schemaVersion;
            }
            for (String model : MODEL_CLASSES) callProxy(model, "validateTable", transaction);
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new NullPointerException("No default RealmConfiguration was set");
        return new Realm(defaultConfiguration);
    }

    public String getPath() {
        return configuration.path;
    }

    public void checkIfValid() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    boolean isClosed() {
        return closed;
    }

    long changes() {
        return transaction.getChanges();
    }

    public void beginTransaction() {
        checkIfValid();
        transaction.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
        transaction.commit();
    }

    /** Closing inside a write transaction rolls it back. */
    @Override
    public void close() {
        if (inTransaction) {
            inTransaction = false;
            transaction.rollback();
        }
        closed = true;
    }

    public Table getTable(Class<?> clazz) {
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, getTable(clazz)::rowIndices);
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return where(clazz).findAll();
    }

    public <E extends RealmObject> RealmResults<E> allObjectsSorted(Class<E> clazz, String fieldName, boolean ascending) {
        return new RealmResults<>(this, clazz, where(clazz), fieldName, ascending);
    }

    /** The proxy of a model class over one of its rows. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        try {
            E object = (E) proxyClass(clazz.getSimpleName()).getDeclaredConstructor().newInstance();
            object.realm = this;
            object.row = getTable(clazz).getUncheckedRow(rowIndex);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    /** A new row with its primary key set; a null key is stored as the column's empty value. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        long column = getTable(clazz).getPrimaryKey();
        if (primaryKeyValue instanceof String) object.row.setString(column, (String) primaryKeyValue);
        else if (primaryKeyValue != null) object.row.setLong(column, ((Number) primaryKeyValue).longValue());
        return object;
    }

    /** Copies an unmanaged object (and what it links to) in, updating rows with the same key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        checkIfValid();
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        return (E) callProxy(clazz.getSimpleName(), "copyOrUpdate", this, object, update,
                new HashMap<RealmObject, RealmObjectProxy>());
    }

    private static Class<?> proxyClass(String model) throws ClassNotFoundException {
        return Class.forName("io.realm." + model + "RealmProxy");
    }

    /** Calls a static method of the generated proxy of a model class. */
    private static Object callProxy(String model, String methodName, Object... arguments) {
        try {
            for (Method method : proxyClass(model).getMethods()) {
                if (method.getName().equals(methodName)) return method.invoke(null, arguments);
            }
            throw new NoSuchMethodException(model + "RealmProxy." + methodName);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
