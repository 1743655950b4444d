package games.dmg.spigottyrant;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public record GameState(
        GameLifecycle lifecycle,
        Optional<UUID> tyrantId,
        Optional<UUID> vigilanteId,
        int tyrantLevel,
        int unspentChoices,
        Set<TyrantUnlock> purchases) {
    /** Purchases are kept in declaration order, so status lines list them the same way each time. */
    public GameState {
        // A sorted copy, so later changes to the caller's set do not show; a null element throws.
        purchases = Collections.unmodifiableSet(new TreeSet<>(purchases));
    }
}
