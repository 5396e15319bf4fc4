/*
 * Immutable title and subtitle text with fade-in, stay and fade-out times, kept exactly as given
 * with no checks on range or null.
 */
package com.brisavan.announcements;

public final class TitleSettings {
    private final String title;
    private final String subtitle;
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public TitleSettings(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.title = title;
        this.subtitle = subtitle;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public String title() { return title; }
    public String subtitle() { return subtitle; }
    public int fadeIn() { return fadeIn; }
    public int stay() { return stay; }
    public int fadeOut() { return fadeOut; }
}
