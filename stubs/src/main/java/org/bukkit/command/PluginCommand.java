// Stand-in for the Bukkit API.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] arguments) {
        // No executor reports unknown; Bukkit falls back to the owning plugin.
        if (executor == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        boolean handled = executor.onCommand(sender, this, label, arguments);
        if (!handled && !usage.isEmpty()) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return handled;
    }
}
