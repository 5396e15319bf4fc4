/*
 * Parsed in any case; null, blank or unknown text gives GLOBAL.
 */
package com.brisavan.announcements;

public enum RotationScope {
    GLOBAL, PER_PLAYER;

    public static RotationScope parse(String value) {
        return AnnouncementChannel.parse(RotationScope.class, value, GLOBAL);
    }
}
