/*
 * Builds a filter for a device, with a device-scope flag.
 */
package app.filter;

import app.device.Device;

public interface FilterFactory<R> {
    Filter<R> create(Device device, boolean deviceScope);
}
