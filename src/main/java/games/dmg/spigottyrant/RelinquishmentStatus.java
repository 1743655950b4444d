package games.dmg.spigottyrant;

/**
 * NO_ROLE: the player is neither Tyrant, Vigilante nor class holder.
 */
public enum RelinquishmentStatus {
    RELINQUISHED,
    GAME_NOT_RUNNING,
    NO_ROLE
}
