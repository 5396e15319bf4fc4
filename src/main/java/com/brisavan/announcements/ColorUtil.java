package com.brisavan.announcements;

import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/** Turns '&' colour codes and &#RRGGBB hex colours into the section-sign form chat components read. */
public final class ColorUtil {
    private static final Pattern HEX = Pattern.compile("&#([A-Fa-f0-9]{6})");
    private static final Pattern CODES = Pattern.compile("&#[A-Fa-f0-9]{6}|[&§][0-9A-FK-ORXa-fk-orx]");

    public static String legacy(String input) {
        String hex = HEX.matcher(input).replaceAll(match -> ChatColor.of("#" + match.group(1)).toString());
        return ChatColor.translateAlternateColorCodes('&', hex);
    }

    /** The text without colour and format codes, so its length is the visible length. */
    public static String stripCodes(String input) {
        return CODES.matcher(input).replaceAll("");
    }
}
