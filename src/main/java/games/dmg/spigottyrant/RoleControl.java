/*
 * Names the two roles that have a control item.
 */
package games.dmg.spigottyrant;

public enum RoleControl {
    TYRANT,
    VIGILANTE
}
