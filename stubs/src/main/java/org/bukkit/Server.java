// Stand-in for a Bukkit server: loads plug-in jars, keeps worlds and players, and reads commands
// from standard input. It is no Minecraft server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final String motd;
	final int maxPlayers;
	final List<Player> players = new ArrayList<>();
	private final File folder;
	private final List<World> worlds = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	public Server(File folder) throws IOException {
		this.folder = folder;
		Properties properties = new Properties();
		File file = new File(folder, "server.properties");
		if (file.exists()) {
			try (Reader in = new FileReader(file)) {
				properties.load(in);
			}
		}
		motd = properties.getProperty("motd", "A Minecraft Server");
		maxPlayers = Integer.parseInt(properties.getProperty("max-players", "20"));
		String level = properties.getProperty("level-name", "world");
		for (String suffix : new String[] { "", "_nether", "_the_end" }) {
			worlds.add(new World(level + suffix));
		}
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		for (String path : args) {
			server.load(new File(path));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.execute(line)) {
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}

	/**
	 * Loads a plug-in jar or classes folder: its plugin.yml, data folder, main class and commands.
	 */
	@SuppressWarnings("unchecked")
	public void load(File path) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[] { path.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		File dataFolder = new File(folder, "plugins/" + yml.get("name"));
		dataFolder.mkdirs();
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(yml), dataFolder, loader);
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
		for (Map.Entry<String, Map<String, Object>> entry : cmds.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey());
			commands.put(entry.getKey().toLowerCase(), command);
			Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
			for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? List.of() : List.of(aliases)) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	/**
	 * Runs one input line: join, damage, as, stop, or else a console command. False after stop.
	 */
	public boolean execute(String line) {
		String[] words = line.split(" ");
		switch (words[0]) {
		case "stop":
			return false;
		case "join":
			players.add(new Player(words[1], getWorld(words[2]), words.length > 3 && words[3].equals("op")));
			break;
		case "damage":
			Bukkit.getPlayer(words[1]).damage(Double.parseDouble(words[2]));
			break;
		case "as":
			dispatch(Bukkit.getPlayer(words[1]), line.split(" ", 3)[2]);
			break;
		default:
			dispatch(console, line);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else {
			// The executor's boolean result is dropped here; Bukkit, on false, sends the command's
			// plugin.yml usage text to the sender.
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}
}
