// Stand-in for the Bukkit API.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ARROW, ITEM_FRAME, ENDER_DRAGON, WITHER, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, WOLF
}
