// Stand-in for the Bukkit API's world: only its name.
package org.bukkit;

/**
 * Only a name; Bukkit's World is an interface with far more.
 */
public final class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }
}
