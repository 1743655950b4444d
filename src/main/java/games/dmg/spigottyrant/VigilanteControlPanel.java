/*
 * Contract for opening the vigilante's panel; session hooks default to no-ops and report never
 * opened.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface VigilanteControlPanel {
	void open(Player vigilante);

	default void beginSession(UUID vigilanteId) {

	}

	default void endSession(UUID vigilanteId) {

	}

	default boolean openedThisSession(UUID vigilanteId) {
		return false;
	}
}
