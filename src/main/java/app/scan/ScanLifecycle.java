/*
 * Declares a start and release pair for components whose work must be started and later freed.
 */
package app.scan;

public interface ScanLifecycle {
    void start();
    void release();
}
