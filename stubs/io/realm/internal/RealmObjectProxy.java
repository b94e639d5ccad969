// Stand-in for Realm's RealmObjectProxy, written for this project: marks the generated proxies.
package io.realm.internal;

public interface RealmObjectProxy {
}
