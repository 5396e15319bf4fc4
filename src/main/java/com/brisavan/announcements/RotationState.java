/*
 * Picks the next announcement from a list, either once for the whole server or separately per
 * player, using ordered, uniform-random or weighted-random rotation. Each caller's last index and
 * last id are kept in the global fields or in two maps keyed by player UUID. next uses them to
 * advance ordered rotation and to avoid repeating the previous message. The list is passed on
 * every call, so stored indexes refer to whatever list the caller supplies next.
 */
package com.brisavan.announcements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class RotationState {
    private final Random random = new Random();
    private final Map<UUID, Integer> playerIndexes = new HashMap<>();
    private final Map<UUID, String> playerLastIds = new HashMap<>();
    /**
     * -1 means nothing has been chosen yet, so the first ordered pick is (-1 + 1) % size = 0.
     */
    private int globalIndex = -1;
    private String lastGlobalId = "";

    public AnnouncementMessage nextGlobal(List<AnnouncementMessage> messages, PluginSettings settings) {
        Selection selection = next(messages, settings, globalIndex, lastGlobalId);
        globalIndex = selection.index();
        // An empty list returns null with index -1, so ordered rotation restarts at the first
        // message once messages exist again.
        lastGlobalId = selection.message() == null ? "" : selection.message().id();
        return selection.message();
    }

    public AnnouncementMessage nextFor(UUID uuid, List<AnnouncementMessage> messages, PluginSettings settings) {
        int current = playerIndexes.getOrDefault(uuid, -1);
        String lastId = playerLastIds.getOrDefault(uuid, "");
        Selection selection = next(messages, settings, current, lastId);
        playerIndexes.put(uuid, selection.index());
        playerLastIds.put(uuid, selection.message() == null ? "" : selection.message().id());
        return selection.message();
    }

    private Selection next(List<AnnouncementMessage> messages, PluginSettings settings, int currentIndex, String lastId) {
        if (messages.isEmpty()) {
            return new Selection(null, -1);
        }
        if (settings.rotationMode() == RotationMode.ORDERED) {
            // The stored index is never below -1, so this is never negative; if the list shrank,
            // e.g. index 4 with 3 messages, 5 % 3 = 2 stays in range.
            int index = (currentIndex + 1) % messages.size();
            return new Selection(messages.get(index), index);
        }
        if (settings.rotationMode() == RotationMode.WEIGHTED_RANDOM) {
            return random(messages, settings, lastId, true);
        }
        return random(messages, settings, lastId, false);
    }

    private Selection random(List<AnnouncementMessage> messages, PluginSettings settings, String lastId, boolean weighted) {
        // A single message is returned even with avoidRepeat on, since there is nothing else to
        // pick.
        if (messages.size() == 1) {
            return new Selection(messages.get(0), 0);
        }

        int totalWeight = 0;
        if (weighted) {
            for (AnnouncementMessage message : messages) {
                totalWeight += message.weight();
            }
            // Clamped so nextInt never receives 0, which would throw. If every weight is 0 the
            // roll is 0, no cursor ever exceeds it, and index stays 0.
            totalWeight = Math.max(1, totalWeight);
        }

        int attempts = 0;
        while (true) {
            int index;
            if (weighted) {
                int roll = random.nextInt(totalWeight);
                int cursor = 0;
                index = 0;
                // Cumulative scan: weights 3, 1, 1 give bounds 3, 4, 5, so rolls 0–2 select index
                // 0, roll 3 selects index 1 and roll 4 selects index 2.
                for (int i = 0; i < messages.size(); i++) {
                    cursor += messages.get(i).weight();
                    if (roll < cursor) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = random.nextInt(messages.size());
            }

            AnnouncementMessage selected = messages.get(index);
            attempts++;
            // While avoidRepeat is on and the draw matches lastId, the loop redraws, up to 8 draws
            // in total; it exits on the first non-repeat or at once when avoidRepeat is off.
            if (!settings.avoidRepeat() || !selected.id().equals(lastId) || attempts >= 8) {
                // Still a repeat after all attempts: step to the next entry instead.
                if (settings.avoidRepeat() && selected.id().equals(lastId)) {
                    index = (index + 1) % messages.size();
                    selected = messages.get(index);
                }
                return new Selection(selected, index);
            }
        }
    }

    /**
     * Pairs the chosen message with its index so callers can store both in one step.
     */
    private static final class Selection {
        private final AnnouncementMessage message;
        private final int index;

        private Selection(AnnouncementMessage message, int index) {
            this.message = message;
            this.index = index;
        }

        private AnnouncementMessage message() {
            return message;
        }

        private int index() {
            return index;
        }
    }
}
