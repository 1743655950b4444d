package games.dmg.spigottyrant;

/**
 * Four separate checks, so the panel can say which one failed.
 */
public record FollowerPresence(boolean online, boolean living, boolean sameWorld, boolean withinRange) {
    /** A follower adds to the Vigilante's power only while online, alive and in range in the same world. */
    public boolean contributes() {
        return online && living && sameWorld && withinRange;
    }
}
