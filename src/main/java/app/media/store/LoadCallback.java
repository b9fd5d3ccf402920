/*
 * Declares no methods; LoadListTask casts whatever it holds to ContactFragment.
 */
package app.media.store;

public interface LoadCallback {
}
