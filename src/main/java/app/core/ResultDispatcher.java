/*
 * A Dispatcher that also accepts a DispatchResult together with a message object.
 */
package app.core;

public interface ResultDispatcher extends Dispatcher {
    void dispatch(DispatchResult result, Object msg);

}
