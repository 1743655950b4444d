/*
 * One follower row, which counts toward power unless opted out or absent.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

public record VigilanteFollowerView(UUID playerId, String name, boolean optedOut, FollowerPresence presence) {
	public boolean contributes() {
		return !this.optedOut && this.presence.contributes();
	}
}
