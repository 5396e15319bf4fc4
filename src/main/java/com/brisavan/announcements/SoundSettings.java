/*
 * Immutable sound choice for a message: an enabled flag, the sound, volume and pitch. disabled()
 * gives enabled false with a null sound, so callers check enabled() before using sound(), as
 * SoundUtil does.
 */
package com.brisavan.announcements;

import org.bukkit.Sound;

public final class SoundSettings {
    private final boolean enabled;
    private final Sound sound;
    private final float volume;
    private final float pitch;

    public SoundSettings(boolean enabled, Sound sound, float volume, float pitch) {
        this.enabled = enabled;
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SoundSettings disabled() {
        return new SoundSettings(false, null, 1.0f, 1.0f);
    }

    public boolean enabled() { return enabled; }
    public Sound sound() { return sound; }
    public float volume() { return volume; }
    public float pitch() { return pitch; }
}
