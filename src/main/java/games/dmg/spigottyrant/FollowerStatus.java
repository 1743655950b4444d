/*
 * Outcome codes that FollowerService reports inside each FollowerResult.
 */
package games.dmg.spigottyrant;

public enum FollowerStatus {
    INVITED,
    ALREADY_INVITED,
    JOINED,
    DISMISSED,
    LEFT,
    GAME_NOT_RUNNING,
    NOT_VIGILANTE,
    INELIGIBLE,
    NO_INVITATION,
    NOT_FOLLOWER
}
