package games.dmg.spigottyrant;

/**
 * Game state paired with the outcome of a purchase.
 */
public record PurchaseResult(GameState state, PurchaseStatus status) {
}
