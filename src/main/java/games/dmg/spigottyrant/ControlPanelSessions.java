package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Remembers who opened their panel since joining, so that the join listener's delayed open is
 * skipped once the panel was opened by hand or with the control item.
 */
abstract class ControlPanelSessions {
    private final Set<UUID> opened = new HashSet<>();

    /**
     * Clears any leftover mark so a rejoin starts as not opened; endSession does the same on
     * leave.
     */
    public void beginSession(UUID playerId) {
        opened.remove(playerId);
    }

    public void endSession(UUID playerId) {
        opened.remove(playerId);
    }

    public boolean openedThisSession(UUID playerId) {
        return opened.contains(playerId);
    }

    /**
     * Subclasses call this only after the panel was actually shown.
     */
    protected void markOpened(UUID playerId) {
        opened.add(playerId);
    }
}
