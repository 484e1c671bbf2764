/*
 * Plugin entry point. On enable it logs two console lines, gives the alertchat command to an
 * executor that reads this plugin's config, and writes the running version into config.yml.
 */
package com.dorderia.alert;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	public void onEnable(){
		final Server server = Bukkit.getServer();
		final PluginDescriptionFile pdf = this.getDescription();
		final ConsoleCommandSender console = server.getConsoleSender();
		console.sendMessage(ChatColor.WHITE + "[Alert " + pdf.getVersion() + "] Enabled");
		console.sendMessage(ChatColor.WHITE + "[Alert " + pdf.getVersion() + "] made by SampleDev");
		command cmd = new command(this);
		this.getCommand("alertchat").setExecutor(cmd);
		// Version is set in memory first so that the final saveConfig writes it, while
		// saveDefaultConfig only copies the bundled file when none exists yet.
		this.getConfig().set("Version", pdf.getVersion());
		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		saveConfig();
	}

	public void onDisable() {

	}

}
