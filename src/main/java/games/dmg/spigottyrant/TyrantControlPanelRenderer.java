package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

/** Renders the Tyrant control panel overview for a player. */
@FunctionalInterface
public interface TyrantControlPanelRenderer {
    /**
     * Shows the overview built from the model.
     */
    void openOverview(Player player, TyrantControlPanelModel model);
}
