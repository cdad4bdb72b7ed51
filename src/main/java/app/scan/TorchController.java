/*
 * Declares a torch-state query and a method that switches the torch on or off.
 */
package app.scan;

public interface TorchController {
    boolean isTorchOn();
    void enableTorch(boolean enabled);
}
