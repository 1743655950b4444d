package games.dmg.spigottyrant;

/**
 * state is the snapshot as given unless the status is RELINQUISHED.
 */
public record RelinquishmentResult(TyrantState state, RelinquishmentStatus status) {
}
