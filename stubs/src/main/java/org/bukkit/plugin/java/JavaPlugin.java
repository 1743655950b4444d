// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private ConfigurationSection config;

    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final PluginCommand getCommand(String command) {
        return server.getPluginCommand(command);
    }

    /**
     * Only config.yml in the data folder is read, once; Bukkit also uses the jar's bundled
     * config.yml as defaults and logs a read error instead of throwing.
     */
    public final ConfigurationSection getConfig() {
        if (config == null) {
            Map<?, ?> values = Map.of();
            File file = new File(dataFolder, "config.yml");
            if (file.isFile()) {
                try (Reader reader = Files.newBufferedReader(file.toPath())) {
                    Map<?, ?> loaded = new Yaml().load(reader);
                    values = loaded == null ? values : loaded;
                } catch (IOException exception) {
                    throw new IllegalStateException("Cannot read " + file, exception);
                }
            }
            config = new ConfigurationSection(values);
        }
        return config;
    }
}
