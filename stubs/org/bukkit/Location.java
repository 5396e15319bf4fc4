// Stand-in for the Bukkit API's location: where a sound plays; the stand-in server has no coordinates.
package org.bukkit;

public final class Location {
}
