/*
 * Prints the Vigilante panel model as colored chat lines. It shows the follower count and one
 * status line per follower. It lists any pending invitations. It ends with a summary of nearby
 * followers and the strength and resistance levels against their caps.
 */
package games.dmg.spigottyrant;

import java.util.TreeSet;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/** Shows the Vigilante's panel as chat lines. */
public final class ChatVigilanteControlPanelRenderer implements VigilanteControlPanelRenderer {
    @Override
    public void openOverview(Player vigilante, VigilanteControlPanelModel model) {
        vigilante.sendMessage(ChatColor.GOLD + "Vigilante followers: " + model.followers().size());
        for (VigilanteFollowerView follower : model.followers()) {
            vigilante.sendMessage(ChatColor.YELLOW + follower.name() + ": " + describe(follower));
        }
        if (!model.pendingInvitations().isEmpty()) {
            // Copying into a TreeSet sorts the names and drops duplicates, so the list reads the
            // same each time.
            vigilante.sendMessage(ChatColor.YELLOW + "Pending invitations: "
                    + String.join(", ", new TreeSet<>(model.pendingInvitations())));
        }
        vigilante.sendMessage(ChatColor.YELLOW + "Nearby followers: " + model.nearbyEligibleFollowers()
                + ". Strength " + model.strengthLevel() + "/" + model.strengthCap()
                + ", resistance " + model.resistanceLevel() + "/" + model.resistanceCap() + ".");
    }

    /**
     * The checks run in a fixed order and the first match wins. An opted-out follower therefore
     * reads opted out even while offline, and an offline follower never reads dead.
     */
    private static String describe(VigilanteFollowerView follower) {
        FollowerPresence presence = follower.presence();
        if (follower.optedOut()) return "opted out";
        if (!presence.online()) return "offline";
        if (!presence.living()) return "dead";
        if (!presence.sameWorld()) return "in another world";
        return presence.withinRange() ? "nearby" : "out of range";
    }
}
