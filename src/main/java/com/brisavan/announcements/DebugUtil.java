/*
 * Throttles log output per key: a key logs again only after its window has passed, five minutes
 * for warnings and thirty seconds for debug lines. Debug lines also require debug to be enabled in
 * the settings. Both kinds share one map of last-log times, and debug keys carry a "debug:" prefix
 * so they never share a timer with a warning key.
 */
package com.brisavan.announcements;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/** Central warning/debug logger with spam prevention. */
public final class DebugUtil {
    private final JavaPlugin plugin;
    private final Map<String, Long> lastLog = new HashMap<>();

    public DebugUtil(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void warnOnce(String key, String message) {
        rateLimited(key, message, Level.WARNING, 300_000);
    }

    public void debug(PluginSettings settings, String key, String message) {
        if (settings == null || !settings.debug()) {
            return;
        }
        rateLimited("debug:" + key, "[Debug] " + message, Level.INFO, 30_000);
    }

    private void rateLimited(String key, String message, Level level, long intervalMs) {
        long now = System.currentTimeMillis();
        long last = lastLog.getOrDefault(key, 0L);
        // An unseen key defaults to 0, so it always logs. A key logged at 1000 ms and called again
        // at 200000 ms falls within the 300000 ms warning window and is dropped.
        if (now - last < intervalMs) {
            return;
        }
        lastLog.put(key, now);
        plugin.getLogger().log(level, message);
    }
}
