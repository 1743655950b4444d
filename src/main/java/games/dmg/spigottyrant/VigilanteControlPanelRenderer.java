/*
 * Draws the panel overview for a vigilante from a prepared model.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface VigilanteControlPanelRenderer {
	void openOverview(Player vigilante, VigilanteControlPanelModel model);
}
