/*
 * Only open must be supplied, so a lambda can serve; session hooks do nothing and
 * openedThisSession reports false by default.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

import org.bukkit.entity.Player;

/** Opens the Tyrant's control panel. */
@FunctionalInterface
public interface TyrantControlPanel {
    void open(Player player);

    default void beginSession(UUID playerId) {}

    default void endSession(UUID playerId) {}

    default boolean openedThisSession(UUID playerId) {
        return false;
    }
}
