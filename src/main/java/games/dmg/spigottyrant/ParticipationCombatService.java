/*
 * Blocks damage only while the game is running, and only between the tyrant side and opted-out
 * players, in either direction. The tyrant side is the current tyrant plus anyone whose class is
 * not NONE. Two opted-out players can still fight each other, and so can an opted-out player and a
 * classless non-tyrant.
 */
package games.dmg.spigottyrant;

public final class ParticipationCombatService {
    public boolean blocks(GameState game, PlayerState attacker, PlayerState target) {
        if (game.lifecycle() != GameLifecycle.RUNNING) return false;
        boolean attackerOptedOut = attacker.optedOutUntil().isPresent();
        boolean targetOptedOut = target.optedOutUntil().isPresent();
        boolean attackerTyrantSide = isTyrantSide(game, attacker);
        boolean targetTyrantSide = isTyrantSide(game, target);
        return (attackerTyrantSide && targetOptedOut) || (attackerOptedOut && targetTyrantSide);
    }

    private static boolean isTyrantSide(GameState game, PlayerState player) {
        return game.tyrantId().filter(player.playerId()::equals).isPresent()
                || player.tyrantClass() != TyrantClass.NONE;
    }
}
