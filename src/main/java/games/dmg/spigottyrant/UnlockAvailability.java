/*
 * States an unlock can show in the control panel model.
 */
package games.dmg.spigottyrant;

public enum UnlockAvailability {
    PURCHASED,
    AVAILABLE,
    UNAVAILABLE
}
