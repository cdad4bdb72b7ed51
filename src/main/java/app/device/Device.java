package app.device;

/**
 * A device that filters ({@code app.filter.FilterFactory}) are created for.
 */
public interface Device {
}
