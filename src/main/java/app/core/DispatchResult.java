package app.core;

/**
 * A result handed to {@link ResultDispatcher#dispatch}.
 */
public interface DispatchResult {
}
