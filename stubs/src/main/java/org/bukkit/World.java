// Stand-in for a Bukkit world: a name and a spawn point, with no terrain.
package org.bukkit;

public class World {
	private final String name;
	private final Location spawn = new Location(8.5, 64, -8.5);

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return spawn;
	}
}
