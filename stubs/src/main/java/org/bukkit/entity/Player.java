// Stand-in for a Bukkit player: prints what it receives as "[<name>] <text>"; an op has every
// permission, another player none.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final boolean op;
	private double health = 20;
	private double lastDamage;

	public Player(String name, World world, boolean op) {
		this.name = name;
		this.world = world;
		this.op = op;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	public String getName() {
		return name;
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		return 20;
	}

	public double getLastDamage() {
		return lastDamage;
	}

	public void damage(double amount) {
		health = Math.max(0, health - amount);
		lastDamage = amount;
	}

	public InetSocketAddress getAddress() {
		try {
			// Loopback port 25565 for every player; Bukkit returns each client's own remote
			// address.
			return new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 25565);
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	public Location getLocation() {
		return world.getSpawnLocation();
	}

	public World getWorld() {
		return world;
	}
}
