/*
 * Empty class; LoadListTask's constructor accepts one and ignores it.
 */
package app.media.store;

class PlayerStub {
}
