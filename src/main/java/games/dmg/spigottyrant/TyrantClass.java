/*
 * Classes a player can hold for the Tyrant; NONE means none.
 */
package games.dmg.spigottyrant;

public enum TyrantClass {
    NONE,
    ASSASSIN,
    FIXER,
    TAMER
}
