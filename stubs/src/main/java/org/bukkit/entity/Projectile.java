// Stand-in for the Bukkit API.
package org.bukkit.entity;

public final class Projectile extends Entity {
    private final Entity shooter;

    public Projectile(Entity shooter) {
        super(EntityType.ARROW, shooter.getLocation());
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
