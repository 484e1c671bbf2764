/*
 * Handles the /alertchat subcommands that send prefixed alert messages to every online player, to
 * the players in one world, to a named player or to a randomly chosen one. Player and console
 * senders go through parallel branches of onCommand. Player senders must hold alertchat.use first,
 * and their own confirmations go through normalChat, which expands placeholders from their data.
 * Console confirmations go through normalChatCon, which only translates colour codes. Every alert
 * is built by joining the arguments and passing them to PrefixChat once per recipient, so
 * placeholders expand with each recipient's own data.
 */
package com.dorderia.alert;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class command implements CommandExecutor {
	/**
	 * Owning plugin, used for config reads and reloads and for listing worlds.
	 */
	private Main plugin;
	
	public command(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Returns the config string at the given dotted path, read through the plugin's current
	 * config.
	 */
	public String getstring(String name){
		return plugin.getConfig().getString(name);
	}
	
	/**
	 * Permission node passed to hasPermission for player senders and repeated in every subcommand
	 * test.
	 */
	public String perm = "alertchat.use";
	/**
	 * A single heart character, so each heart takes one index when gethealth builds its bar.
	 */
	String heart = "\u2665";

	/**
	 * Returns false only for a denied player or a subcommand with no target given, which Bukkit
	 * answers with the command's usage text; every other path returns true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			// Checked before the command name, so a player without the permission gets only the
			// configured Messages.noperm text.
			if (!p.hasPermission("alertchat.use")) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("Messages.noperm")));
				return false;
			}
			if(cmd.getName().equalsIgnoreCase("alertchat")){
				// With no subcommand the sender gets a short banner. An unknown subcommand matches
				// no branch and sends nothing.
				if(args.length == 0) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9&lAlertChat Commands"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/alertchat help"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eAlertChat by SampleDev"));
				} else if(args[0].equalsIgnoreCase("help") && p.hasPermission(perm)) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&9&lAlertChat Commands" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat all <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat world <world> <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat worlds" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat player <Player> <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat random <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat reload" ));
				} else if(args[0].equalsIgnoreCase("all") && p.hasPermission(perm)){				
					if(args.length == 1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/alertchat all <Message>"));
						return false;
					}
					// Each argument is followed by a space. For "/alertchat all Hello %player%"
					// the text is "Hello %player% ", and each recipient sees their own name in it.
					StringBuilder msg = new StringBuilder();
					for(int i = 1; i < args.length; i++) {
						msg.append(args[i] + " ");
					}
					// PrefixChat is called per recipient so that placeholders resolve against that
					// recipient.
					for(Player pls : Bukkit.getOnlinePlayers()) {
						PrefixChat(pls,msg);
					}
				} else if(args[0].equalsIgnoreCase("worlds") && p.hasPermission(perm)) {
					normalChat(p,"&bAvailable Worlds:");
					for (World w : plugin.getServer().getWorlds()) {
						normalChat(p,"&7- &a" + w.getName());
					}
				} else if(args[0].equalsIgnoreCase("world") && p.hasPermission(perm)){				
					if(args.length == 1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat world <world> <Message>"));
						return false;
					}
					// getWorld gives null for an unknown name, and contains(null) is false, so
					// worldcheck also keeps world from being dereferenced when it is null.
					World world = Bukkit.getServer().getWorld(args[1]);
					boolean worldcheck = Bukkit.getServer().getWorlds().contains(world);
					if (worldcheck) {
						StringBuilder msg = new StringBuilder();
						for(int i = 2; i < args.length; i++) {
							msg.append(args[i] + " ");
						}
						// The sender's echo goes through the String overload of normalChat, so
						// placeholders in it resolve against the sender rather than the
						// recipients.
						normalChat(p, "&7(" + world.getName() + "): " + msg);
						for(Player pls : Bukkit.getOnlinePlayers()){
							// Worlds are matched by name to pick the recipients that are in the
							// target world.
							if (pls.getWorld().getName().equals(world.getName())){
								PrefixChat(pls, msg);
							}
						}
					} else {
						normalChat(p, "&cInvalid world! &7You can see world list: /ac worlds");
					}
				}  else if(args[0].equalsIgnoreCase("player") && p.hasPermission(perm)){				
					if(args.length == 1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/alertchat player <player> <Message>"));
						return false;
					}
					// Bukkit.getPlayer gives null when no online player matches, and the contains
					// check then routes to "Player offline!".
					Player player = Bukkit.getPlayer(args[1]);
					boolean playercheck = Bukkit.getOnlinePlayers().contains(player);
					if(playercheck){
						StringBuilder msg = new StringBuilder();
						for(int i = 2; i < args.length; i++) {
							msg.append(args[i] + " ");
						}
						normalChat(p, "&eTo &7" + player.getName() + "&7: " + msg);
						PrefixChat(Bukkit.getPlayer(args[1]), msg);	
					}else {
						normalChat(p,"&cPlayer offline!");
					}
				} else if(args[0].equalsIgnoreCase("random") && p.hasPermission(perm)){				
					// getrandom calls nextInt on the online count, which throws for zero, so the
					// empty case is handled here first.
					if(Bukkit.getOnlinePlayers().size() > 0) {
						Player player = getrandom();
						StringBuilder msg = new StringBuilder();
						// The message starts at index 1 because "random" takes no target argument.
						for(int i = 1; i < args.length; i++) {
							msg.append(args[i] + " ");
						}
						normalChat(p, "&eTo &7" + player.getName() + "&7: " + msg);
						PrefixChat(player, msg);	
					}else {
						normalChat(p, "&cPlayer online is empty");
					}
				} else if(args[0].equalsIgnoreCase("reload") && p.hasPermission(perm)) {
					// Rereads config.yml, so a changed Messages.prefix or Messages.noperm applies
					// to the next message.
					plugin.reloadConfig();
					normalChat(p, "&bReload complete!");
				}
			}
		}
		// The console has no location, health or address, so this branch echoes through
		// normalChatCon with no placeholder expansion. A sender that is neither a player nor the
		// console gets no reply and reaches return true.
		if (sender instanceof ConsoleCommandSender) {
			CommandSender p = sender;
			if(cmd.getName().equalsIgnoreCase("alertchat")){
				if(args.length == 0) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9&lAlertChat Commands"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/alertchat help"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eAlertChat by SampleDev"));
				}else if(args[0].equalsIgnoreCase("help") && p.hasPermission(perm)) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&9&lAlertChat Commands" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat all <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat world <world> <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat worlds" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat player <Player> <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat random <Message>" ));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat reload" ));
				} else if(args[0].equalsIgnoreCase("all") && p.hasPermission(perm)){				
					if(args.length == 1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/alertchat all <Message>"));
						return false;
					}
					StringBuilder msg = new StringBuilder();
					for(int i = 1; i < args.length; i++) {
						msg.append(args[i] + " ");
					}
					for(Player pls : Bukkit.getOnlinePlayers()) {
						PrefixChat(pls,msg);
					}
				} else if(args[0].equalsIgnoreCase("worlds") && p.hasPermission(perm)) {
					normalChatCon(p,"&bAvailable Worlds:");
					for (World w : plugin.getServer().getWorlds()) {
						normalChatCon(p,"&7- &a" + w.getName());
					}
				} else if(args[0].equalsIgnoreCase("world") && p.hasPermission(perm)){				
					if(args.length == 1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&f/alertchat world <world> <Message>"));
						return false;
					}
					// Same world lookup as the player branch; the null-safe contains check guards
					// world.getName below.
					World world = Bukkit.getServer().getWorld(args[1]);
					boolean worldcheck = Bukkit.getServer().getWorlds().contains(world);
					if (worldcheck) {
						StringBuilder msg = new StringBuilder();
						for(int i = 2; i < args.length; i++) {
							msg.append(args[i] + " ");
						}
						normalChatCon(p,"&7(" + world.getName() + "): " + msg);
						for(Player pls : Bukkit.getOnlinePlayers()){
							if (pls.getWorld().getName().equals(world.getName())){
								PrefixChat(pls, msg);
							}
						}
					} else {
						normalChatCon(p,"&cInvalid world! &7You can see world list: /ac worlds");
					}
				}  else if(args[0].equalsIgnoreCase("player") && p.hasPermission(perm)){				
					if(args.length == 1){
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f/alertchat player <player> <Message>"));
						return false;
					}
					Player player = Bukkit.getPlayer(args[1]);
					boolean playercheck = Bukkit.getOnlinePlayers().contains(player);
					if(playercheck){
						StringBuilder msg = new StringBuilder();
						for(int i = 2; i < args.length; i++) {
							msg.append(args[i] + " ");
						}
						normalChatCon(p,"&eTo &7" + player.getName() + "&7: " + msg);
						PrefixChat(Bukkit.getPlayer(args[1]), msg);	
					}else {
						normalChatCon(p, "&cPlayer offline!");
					}
				} else if(args[0].equalsIgnoreCase("random") && p.hasPermission(perm)){				
					if(Bukkit.getOnlinePlayers().size() > 0) {
						Player player = getrandom();
						StringBuilder msg = new StringBuilder();
						for(int i = 1; i < args.length; i++) {
							msg.append(args[i] + " ");
						}
						normalChatCon(p,"&eTo &7" + player.getName() + "&7: " + msg);
						PrefixChat(player, msg);	
					}else {
						normalChatCon(p, "&cPlayer online is empty");
					}
				} else if(args[0].equalsIgnoreCase("reload") && p.hasPermission(perm)) {
					plugin.reloadConfig();
					normalChatCon(p, "&bReload complete!");
				}
			}
		}
		// Reached by every branch that did not return false, including unknown subcommands.
		return true;
	}

	/**
	 * Builds an alert for one recipient: placeholders take that recipient's values, and the
	 * configured Messages.prefix plus "&f" goes in front before colour codes are translated.
	 */
	public void PrefixChat(Player p, StringBuilder msg) {
		// Coordinates are cast to int, so x = 12.8 shows as 12 and x = -3.7 as -3.
		// InetAddress.toString gives "hostname/address", which is "/address" when no host name is
		// resolved, and substring(1) drops the leading slash. Each %randomname% occurrence takes
		// the same single getrandom pick.
		String s = msg.toString()
				.replaceAll("%player%", p.getName())
				.replaceAll("%heart-bar%", gethealth(p))
				.replaceAll("%heart%", new StringBuilder().append(p.getHealth()).toString())
				.replaceAll("%maxheart%", new StringBuilder().append(p.getMaxHealth()).toString())
				.replaceAll("%lastdamage%", new StringBuilder().append(p.getLastDamage()).toString())
				.replaceAll("%randomname%", getrandom().getName())
				.replaceAll("%ip-player%", p.getAddress().getAddress().toString().substring(1))
				.replace("%motd%", Bukkit.getMotd())
				.replaceAll("%online%", new StringBuilder().append(Bukkit.getOnlinePlayers().size()).toString())
				.replaceAll("%max%", new StringBuilder().append(Bukkit.getMaxPlayers()).toString())
				.replaceAll("%x%", new StringBuilder().append((int)p.getLocation().getX()).toString())
				.replaceAll("%y%", new StringBuilder().append((int)p.getLocation().getY()).toString())
				.replaceAll("%z%", new StringBuilder().append((int)p.getLocation().getZ()).toString())
				.replaceAll("%xyz%", new StringBuilder().append("x: ").append((int)p.getLocation().getX()).append(" y: ").append((int)p.getLocation().getY()).append(" z: ").append((int)p.getLocation().getZ()).toString())
				.replaceAll("%world%", p.getWorld().getName());
		// The "&f" resets the colour after the prefix, so the message body starts white unless it
		// carries its own codes.
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Messages.prefix") + "&f" + s));
	}


	/**
	 * Same placeholder expansion as PrefixChat with no prefix, for text held in a StringBuilder. A
	 * trailing "&f" resets the colour after the message.
	 */
	public void normalChat(Player p,StringBuilder msg) {
		String s = msg.toString()
				.replaceAll("%player%", p.getName())
				.replaceAll("%heart-bar%", gethealth(p))
				.replaceAll("%heart%", new StringBuilder().append(p.getHealth()).toString())
				.replaceAll("%maxheart%", new StringBuilder().append(p.getMaxHealth()).toString())
				.replaceAll("%lastdamage%", new StringBuilder().append(p.getLastDamage()).toString())
				.replaceAll("%randomname%", getrandom().getName())
				.replaceAll("%ip-player%", p.getAddress().getAddress().toString().substring(1))
				.replace("%motd%", Bukkit.getMotd())
				.replaceAll("%online%", new StringBuilder().append(Bukkit.getOnlinePlayers().size()).toString())
				.replaceAll("%max%", new StringBuilder().append(Bukkit.getMaxPlayers()).toString())
				.replaceAll("%x%", new StringBuilder().append((int)p.getLocation().getX()).toString())
				.replaceAll("%y%", new StringBuilder().append((int)p.getLocation().getY()).toString())
				.replaceAll("%z%", new StringBuilder().append((int)p.getLocation().getZ()).toString())
				.replaceAll("%xyz%", new StringBuilder().append("x: ").append((int)p.getLocation().getX()).append(" y: ").append((int)p.getLocation().getY()).append(" z: ").append((int)p.getLocation().getZ()).toString())
				.replaceAll("%world%", p.getWorld().getName());
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', s + "&f"));
	}
	
	/**
	 * String form of the placeholder expansion, used for the confirmations a player sender sees
	 * about their own command.
	 */
	public void normalChat(Player p, String msg) {
		String s = msg
				.replaceAll("%player%", p.getName())
				.replaceAll("%heart-bar%", gethealth(p))
				.replaceAll("%heart%", new StringBuilder().append(p.getHealth()).toString())
				.replaceAll("%maxheart%", new StringBuilder().append(p.getMaxHealth()).toString())
				.replaceAll("%lastdamage%", new StringBuilder().append(p.getLastDamage()).toString())
				.replaceAll("%randomname%", getrandom().getName())
				.replaceAll("%ip-player%", p.getAddress().getAddress().toString().substring(1))
				.replace("%motd%", Bukkit.getMotd())
				.replaceAll("%online%", new StringBuilder().append(Bukkit.getOnlinePlayers().size()).toString())
				.replaceAll("%max%", new StringBuilder().append(Bukkit.getMaxPlayers()).toString())
				.replaceAll("%x%", new StringBuilder().append((int)p.getLocation().getX()).toString())
				.replaceAll("%y%", new StringBuilder().append((int)p.getLocation().getY()).toString())
				.replaceAll("%z%", new StringBuilder().append((int)p.getLocation().getZ()).toString())
				.replaceAll("%xyz%", new StringBuilder().append("x: ").append((int)p.getLocation().getX()).append(" y: ").append((int)p.getLocation().getY()).append(" z: ").append((int)p.getLocation().getZ()).toString())
				.replaceAll("%world%", p.getWorld().getName());
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', s + "&f"));
	}

	/**
	 * Console-side echo: only translates '&' codes and appends "&f", with no placeholder lookup,
	 * because the sender may not be a player.
	 */
	public void normalChatCon(CommandSender sender, String msg) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg + "&f"));
	}

	/**
	 * Picks one online player uniformly at random; the caller must ensure at least one player is
	 * online.
	 */
	public Player getrandom() {
		// nextInt(size) returns an index from 0 to size - 1, so with three players online it is 0,
		// 1 or 2.
		int random =  new Random().nextInt(Bukkit.getOnlinePlayers().size()); 
		return (Player) Bukkit.getOnlinePlayers().toArray()[random]; 
	}

	
	// Five hearts: red up to the player's health share, gray after it
	public String gethealth(Player p){
		// The bar is always five hearts, one heart per 20 percent of health.
		String progress = heart + heart + heart + heart + heart;
		StringBuilder bar = new StringBuilder(progress);
		// The gray code goes in at index percent / 20. At 14 of 20 health that is 70 / 20 = 3, so
		// three red hearts then two gray ones. At full health the index is 5, so "&7" is appended
		// at the end and all five hearts stay red.
		bar.insert(getPercenhearth(p) / 20, "&7");

		// "&4" colours every heart before the inserted "&7" dark red.
		return "&4" + bar;
	}
	

	
	public int getPercenhearth(Player p){
		// The double ratio is scaled to 100 and truncated. At 13 of 20 health this gives 0.65 *
		// 100 = 65.
		return (int) ((p.getHealth() / p.getMaxHealth()) * 100);
	}
	
}
