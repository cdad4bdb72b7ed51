package target;

/**
 * The target an item ({@code app.core.ItemInfo}) points at.
 */
public interface Target {
}
