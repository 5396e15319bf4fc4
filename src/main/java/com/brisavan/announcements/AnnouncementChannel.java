package com.brisavan.announcements;

import java.util.Locale;

public enum AnnouncementChannel {
    CHAT, ACTIONBAR, TITLE, BOSSBAR;

    public static AnnouncementChannel parse(String value, AnnouncementChannel fallback) {
        return parse(AnnouncementChannel.class, value, fallback);
    }

    /** The constant named by value in any case; fallback when value is null, blank or unknown. */
    static <T extends Enum<T>> T parse(Class<T> type, String value, T fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }
}
