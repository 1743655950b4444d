/*
 * Spends one of a running game's unspent choices on a new unlock for its Tyrant. It returns a
 * rebuilt GameState together with a status.
 */
package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public final class TyrantProgressionService {
    /** Only the Tyrant of a running game buys, one choice an unlock; a refusal returns the game unchanged. */
    public PurchaseResult purchase(GameState game, UUID playerId, TyrantUnlock unlock) {
        if (game.lifecycle() != GameLifecycle.RUNNING) return new PurchaseResult(game, PurchaseStatus.GAME_NOT_RUNNING);
        if (game.tyrantId().filter(playerId::equals).isEmpty()) return new PurchaseResult(game, PurchaseStatus.NOT_TYRANT);
        // A repeat purchase is reported before a lack of choices, so it says ALREADY_PURCHASED
        // even at zero choices.
        if (game.purchases().contains(unlock)) return new PurchaseResult(game, PurchaseStatus.ALREADY_PURCHASED);
        if (game.unspentChoices() < 1) return new PurchaseResult(game, PurchaseStatus.NO_CHOICES);
        // Builds a new set instead of adding to the game's own, so the passed game stays
        // unchanged.
        Set<TyrantUnlock> purchases = EnumSet.of(unlock);
        purchases.addAll(game.purchases());
        return new PurchaseResult(new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(),
                game.tyrantLevel(), game.unspentChoices() - 1, purchases), PurchaseStatus.PURCHASED);
    }
}
