/*
 * Purchasable unlocks: three named like TyrantClass values, plus roster intelligence.
 */
package games.dmg.spigottyrant;

public enum TyrantUnlock {
    ASSASSIN,
    FIXER,
    TAMER,
    ROSTER_INTELLIGENCE
}
