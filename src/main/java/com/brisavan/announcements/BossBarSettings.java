/*
 * Holds the boss-bar options of one announcement: whether it is shown, its text, its colour and
 * style from the Bukkit boss API, how long it stays and its progress mode. Values are stored as
 * given, with no validation.
 */
package com.brisavan.announcements;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;

public final class BossBarSettings {
    private final boolean enabled;
    private final String text;
    private final BarColor color;
    private final BarStyle style;
    /**
     * The display time in server ticks, at 20 ticks per second, so 100 means five seconds.
     */
    private final int durationTicks;
    private final BossBarProgressMode progressMode;

    public BossBarSettings(boolean enabled, String text, BarColor color, BarStyle style, int durationTicks,
                           BossBarProgressMode progressMode) {
        this.enabled = enabled;
        this.text = text;
        this.color = color;
        this.style = style;
        this.durationTicks = durationTicks;
        this.progressMode = progressMode;
    }

    public boolean enabled() { return enabled; }
    public String text() { return text; }
    public BarColor color() { return color; }
    public BarStyle style() { return style; }
    public int durationTicks() { return durationTicks; }
    public BossBarProgressMode progressMode() { return progressMode; }
}
