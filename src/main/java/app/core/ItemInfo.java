/*
 * Read-only access to an item's title, Target and index.
 */
package app.core;

import target.Target;

public interface ItemInfo {
    String getTitle();

    Target getTarget();

    int getIndex();
}
