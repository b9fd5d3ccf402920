package app.listener;

/**
 * Empty interface that declares no methods and only marks types.
 */
public interface MarkerInterface {
}
