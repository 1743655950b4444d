package games.dmg.spigottyrant;

public record VigilantePower(int strength, int resistance) {
    /** Each contributing follower adds one level of each effect, up to its cap. */
    public static VigilantePower forFollowers(int nearby, int strengthCap, int resistanceCap) {
        return new VigilantePower(Math.min(nearby, strengthCap), Math.min(nearby, resistanceCap));
    }
}
