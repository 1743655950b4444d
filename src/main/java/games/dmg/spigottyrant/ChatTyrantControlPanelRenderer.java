/*
 * Prints the Tyrant panel model to the player as colored chat lines. It shows the level and
 * unspent choices, then each unlock and each class holder sorted by key, then the intelligence
 * cooldown.
 */
package games.dmg.spigottyrant;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/** Shows the Tyrant's panel as chat lines. */
public final class ChatTyrantControlPanelRenderer implements TyrantControlPanelRenderer {
    @Override
    public void openOverview(Player player, TyrantControlPanelModel model) {
        player.sendMessage(ChatColor.GOLD + "Tyrant level " + model.level() + ", unlock choices: "
                + model.unspentChoices());
        // Sorting by the enum key gives declaration order, so the lines appear in the same order
        // on each open.
        model.unlocks().entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry ->
                player.sendMessage(ChatColor.YELLOW + "[" + entry.getValue() + "] " + entry.getKey().name()));
        model.classHolders().entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry ->
                player.sendMessage(ChatColor.YELLOW + entry.getKey().name() + ": " + entry.getValue()));
        // A zero cooldown prints ready; otherwise the whole seconds left are shown, so 90.5
        // seconds shows as 90s.
        player.sendMessage(ChatColor.YELLOW + "Roster intelligence: " + (model.intelligenceCooldown().isZero()
                ? "ready" : "ready in " + model.intelligenceCooldown().toSeconds() + "s"));
    }
}
