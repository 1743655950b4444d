// Stand-in for the Bukkit API.
package org.bukkit.potion;

public final class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    /**
     * A null type is accepted here; Bukkit's constructor rejects it with IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
                        boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public PotionEffect withDuration(int duration) {
        return new PotionEffect(type, duration, amplifier, ambient, particles, icon);
    }
}
