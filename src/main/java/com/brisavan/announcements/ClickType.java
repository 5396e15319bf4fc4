/*
 * Parses click actions from text in any case; null, blank or unknown text gives NONE.
 */
package com.brisavan.announcements;

public enum ClickType {
    NONE, OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, COPY_TO_CLIPBOARD;

    public static ClickType parse(String value) {
        return AnnouncementChannel.parse(ClickType.class, value, NONE);
    }
}
