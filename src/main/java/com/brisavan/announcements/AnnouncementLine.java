/*
 * Holds one chat line of an announcement: its legacy-coloured text, an optional click action with
 * its value, and hover lines that ChatSender attaches to each component of the line.
 */
package com.brisavan.announcements;

import java.util.List;

public final class AnnouncementLine {
    private final String text;
    private final ClickType clickType;
    private final String clickValue;
    private final List<String> hover;

    public AnnouncementLine(String text, ClickType clickType, String clickValue, List<String> hover) {
        this.text = text;
        this.clickType = clickType;
        this.clickValue = clickValue;
        this.hover = hover;
    }

    public String text() { return text; }
    public ClickType clickType() { return clickType; }
    public String clickValue() { return clickValue; }
    public List<String> hover() { return hover; }
    /**
     * Only null or empty text counts as blank, so whitespace-only text is still prefixed and
     * centered by ChatSender.
     */
    public boolean blank() { return text == null || text.isEmpty(); }
}
