/*
 * An empty abstract base class that StorageVolumes extends; it declares no members.
 */
package app.storage;

public abstract class StorageBase {
}
