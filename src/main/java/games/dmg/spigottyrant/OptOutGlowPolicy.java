/*
 * Decides whether an opted-out player should glow: the game must be running with a tyrant set, and
 * the tyrant must be available, in the same world and within range.
 */
package games.dmg.spigottyrant;

public final class OptOutGlowPolicy {
    private OptOutGlowPolicy() {}

    /**
     * Compares squared values to avoid a square root. With a range of 32 the limit is 1024, so a
     * player 30 blocks away (900) glows and one 33 blocks away (1089) does not.
     */
    public static boolean shouldGlow(GameState game, PlayerState player, boolean tyrantAvailable,
            boolean playerAvailableInTyrantWorld, double distanceSquared, double rangeBlocks) {
        return game.lifecycle() == GameLifecycle.RUNNING
                && game.tyrantId().isPresent()
                && player.optedOutUntil().isPresent()
                && tyrantAvailable
                && playerAvailableInTyrantWorld
                && distanceSquared <= rangeBlocks * rangeBlocks;
    }
}
