// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public final class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> received = new ArrayList<>();

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        server.deliver(this, message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    public List<String> getReceivedMessages() {
        return List.copyOf(received);
    }
}
