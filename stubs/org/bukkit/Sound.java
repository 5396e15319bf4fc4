// Stand-in for the Bukkit API's sounds: the ones config.yml names.
package org.bukkit;

/**
 * Only two constants; Bukkit defines many more sounds than these.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_PLAYER_LEVELUP
}
