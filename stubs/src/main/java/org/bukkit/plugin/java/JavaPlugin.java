// Stand-in for Bukkit's JavaPlugin: its description, its server, its commands and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private URLClassLoader loader;
	private FileConfiguration config;

	/**
	 * Called by the server's loader before onEnable.
	 */
	public void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
		this.server = server;
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
		this.loader = loader;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		// This returns any plug-in's command, while Bukkit gives only the plug-in's own.
		return server.getPluginCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Reads the data folder's config.yml again, over the defaults of the plug-in's own config.yml.
	 */
	public void reloadConfig() {
		config = new FileConfiguration(loader.findResource("config.yml"), configFile);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/**
	 * Copies the plug-in's own config.yml into the data folder when none is there.
	 */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = loader.findResource("config.yml").openStream()) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
