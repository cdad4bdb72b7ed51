package app.core;

/**
 * Something that results are dispatched through (see {@link ResultDispatcher}).
 */
public interface Dispatcher {
}
