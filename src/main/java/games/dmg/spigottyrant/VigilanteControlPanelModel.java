/*
 * Builds the immutable snapshot the panel renders. create keeps the players whose followerOf
 * matches the current vigilante and sorts them by name. It resolves pending invitation ids to
 * names and counts the followers that contribute. VigilantePower then turns that count into
 * strength and resistance levels using the given caps.
 */
package games.dmg.spigottyrant;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public record VigilanteControlPanelModel(
		List<VigilanteFollowerView> followers,
		Set<String> pendingInvitations,
		int nearbyEligibleFollowers,
		int strengthLevel,
		int resistanceLevel,
		int strengthCap,
		int resistanceCap
) {
	/**
	 * The copies make the record's collections unmodifiable; List.copyOf and Set.copyOf throw on
	 * null elements.
	 */
	public VigilanteControlPanelModel {
		followers = List.copyOf(followers);
		pendingInvitations = Set.copyOf(pendingInvitations);
	}

	public static VigilanteControlPanelModel create(
			GameState game,
			Map<UUID, PlayerState> players,
			Set<UUID> pendingInvitationIds,
			Map<UUID, FollowerPresence> presence,
			int strengthCap,
			int resistanceCap
	) {
		// Throws NoSuchElementException when no vigilante is set, so call this only while one
		// exists.
		var vigilanteId = game.vigilanteId().orElseThrow();
		var followers = players.values().stream()
				.filter(player -> player.followerOf().filter(vigilanteId::equals).isPresent())
				.map(player -> new VigilanteFollowerView(
						player.playerId(),
						player.latestName(),
						player.optedOutUntil().isPresent(),
						presence.getOrDefault(player.playerId(), new FollowerPresence(false, false, false, false))
				))
				.sorted(Comparator.comparing(VigilanteFollowerView::name))
				.toList();
		// Ids with no player state are dropped, and invitees sharing a latest name collapse into
		// one entry.
		var pending = pendingInvitationIds.stream()
				.map(players::get)
				.filter(Objects::nonNull)
				.map(PlayerState::latestName)
				.collect(Collectors.toUnmodifiableSet());
		int nearby = (int) followers.stream().filter(VigilanteFollowerView::contributes).count();
		var levels = VigilantePower.forFollowers(nearby, strengthCap, resistanceCap);
		return new VigilanteControlPanelModel(followers, pending, nearby, levels.strength(), levels.resistance(), strengthCap, resistanceCap);
	}
}
