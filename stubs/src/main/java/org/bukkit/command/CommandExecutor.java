// Stand-in for the Bukkit API.
package org.bukkit.command;

@FunctionalInterface
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] arguments);
}
