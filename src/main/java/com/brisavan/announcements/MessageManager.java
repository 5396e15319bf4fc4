/*
 * Keeps the announcements from the config manager, keyed by id in config order, and rebuilds the
 * enabled list and the id list on each reload. Until reload runs, all three are empty. Lookups
 * lowercase the requested id, so only ids stored in lowercase can be found.
 */
package com.brisavan.announcements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stores valid announcement definitions and provides ordered collections. */
public final class MessageManager {
    private final NovarynAnnouncerPlugin plugin;
    private final Map<String, AnnouncementMessage> messages = new LinkedHashMap<>();
    private List<AnnouncementMessage> enabledMessages = List.of();
    private List<String> messageIds = List.of();

    public MessageManager(NovarynAnnouncerPlugin plugin) { this.plugin = plugin; }

    public void reload() {
        // The map is cleared in place, while the two lists are built fresh and swapped in at the
        // end.
        messages.clear();
        List<AnnouncementMessage> enabled = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (AnnouncementMessage message : plugin.configManager().messages()) {
            messages.put(message.id(), message);
            ids.add(message.id());
            if (message.enabled()) enabled.add(message);
        }
        // Callers that kept an earlier list keep seeing its old contents after a reload.
        enabledMessages = Collections.unmodifiableList(enabled);
        messageIds = Collections.unmodifiableList(ids);
    }

    public AnnouncementMessage get(String id) { return id == null ? null : messages.get(id.toLowerCase(Locale.ROOT)); }
    /**
     * This returns a live view of the map, so it reflects the next reload, unlike the list
     * snapshots.
     */
    public Collection<AnnouncementMessage> all() { return messages.values(); }
    public List<AnnouncementMessage> enabled() { return enabledMessages; }
    public List<String> ids() { return messageIds; }
}
