package games.dmg.spigottyrant;

/**
 * Every value but PURCHASED names a reason for refusal.
 */
public enum PurchaseStatus {
    PURCHASED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    ALREADY_PURCHASED,
    NO_CHOICES
}
