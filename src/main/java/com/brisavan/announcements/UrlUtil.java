package com.brisavan.announcements;

import java.net.URI;
import java.net.URISyntaxException;

public final class UrlUtil {
    /** Trims the URL and, with autoFix, puts https:// before one that has no scheme. */
    public static String fixUrl(String value, boolean autoFix) {
        // A null value throws NullPointerException here, before any check.
        String url = value.trim();
        return autoFix && !url.isEmpty() && !url.contains("://") ? "https://" + url : url;
    }

    /** True for an http or https URL with a host. */
    public static boolean validUrl(String value) {
        try {
            URI uri = new URI(value);
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) && uri.getHost() != null;
        } catch (URISyntaxException ex) {
            return false;
        }
    }
}
