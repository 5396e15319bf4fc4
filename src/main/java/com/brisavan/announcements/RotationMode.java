/*
 * Parsed from text in any case; null, blank or unknown gives ORDERED.
 */
package com.brisavan.announcements;

public enum RotationMode {
    ORDERED, RANDOM, WEIGHTED_RANDOM;

    public static RotationMode parse(String value) {
        return AnnouncementChannel.parse(RotationMode.class, value, ORDERED);
    }
}
