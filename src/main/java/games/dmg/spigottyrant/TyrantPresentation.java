/*
 * Receives the current Tyrant's id, or empty when there is none.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

public interface TyrantPresentation {
    void reconcile(Optional<UUID> tyrantId);
}
