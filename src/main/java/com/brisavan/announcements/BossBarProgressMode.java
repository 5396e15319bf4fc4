/*
 * Parses these modes from text in any case; null, blank or unknown text gives COUNTDOWN.
 */
package com.brisavan.announcements;

public enum BossBarProgressMode {
    COUNTDOWN, FILL, STATIC;

    public static BossBarProgressMode parse(String value) {
        return AnnouncementChannel.parse(BossBarProgressMode.class, value, COUNTDOWN);
    }
}
