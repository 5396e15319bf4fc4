/*
 * Checks the rules the plug-in's behaviours rest on: random and per-player rotation, time windows,
 * each audience filter, colour codes, URL handling, command errors, config updating, chat layout
 * and boss bar progress. Most tests start a server through JobsTest's helpers and compare the
 * lines a player or the console received; the time-window and colour tests call
 * AnnouncementMessage.TimeWindow and ColorUtil directly with no server.
 */
package com.brisavan.announcements;

import static com.brisavan.announcements.JobsTest.ROTATION;
import static com.brisavan.announcements.JobsTest.console;
import static com.brisavan.announcements.JobsTest.last;
import static com.brisavan.announcements.JobsTest.run;
import static com.brisavan.announcements.JobsTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on. */
class RulesTest {
    /**
     * A new empty directory for each test method; tests that start two servers use subfolders of
     * it.
     */
    @TempDir
    Path dir;

    @Test
    void randomRotationsNeverRepeatTheLastAnnouncementWithAvoidRepeat() throws Exception {
        // b weighs 50 against a's 1, so without the no-repeat rule the weighted mode would send B
        // twice running almost every time. The config never sets the rule, so this relies on its
        // default.
        for (String mode : List.of("random", "weighted_random")) {
            // The text block starts with a blank line so the rotation mode ends its own line
            // before interval-seconds.
            Server server = start(dir.resolve(mode), "rotation-mode: " + mode + """

                    interval-seconds: 5
                    messages:
                      a: {weight: 1, lines: [A]}
                      b: {weight: 50, lines: [B]}
                    """);
            Player alice = server.join("Alice", "world");
            run(server, Bukkit.getConsoleSender(), "next");
            // Twenty 5-second intervals give twenty draws, enough for any repeat to show up
            // between neighbours.
            for (int i = 0; i < 20; i++) {
                server.tick(5 * 20);
            }
            List<String> received = alice.received();
            for (int i = 1; i < received.size(); i++) {
                assertFalse(received.get(i).equals(received.get(i - 1)), mode + ": " + received);
            }
        }
    }

    @Test
    void perPlayerScopeKeepsEachPlayersOwnPlace() throws Exception {
        // Alice gets A after 21 ticks. Bob joins later, and over the next 100 ticks (one 5-second
        // interval) he starts at A while Alice moves on to B, so each player has their own place.
        Server server = start(dir, "rotation-scope: per_player\n" + ROTATION);
        Player alice = server.join("Alice", "world");
        server.tick(21);
        Player bob = server.join("Bob", "world");
        server.tick(100);
        assertEquals(List.of("chat: A", "chat: B"), alice.received());
        assertEquals(List.of("chat: A"), bob.received());
    }

    @Test
    void timeWindowsContainTheirTimesAcrossMidnightAndAllDayWhenStartEqualsEnd() {
        // A window whose start is after its end wraps past midnight, and one whose start equals
        // its end covers the whole day.
        AnnouncementMessage.TimeWindow day = new AnnouncementMessage.TimeWindow(LocalTime.of(9, 0), LocalTime.of(17, 0));
        AnnouncementMessage.TimeWindow night = new AnnouncementMessage.TimeWindow(LocalTime.of(22, 0), LocalTime.of(2, 0));
        assertTrue(day.contains(LocalTime.of(12, 0)));
        assertFalse(day.contains(LocalTime.of(18, 0)));
        assertTrue(night.contains(LocalTime.of(23, 30)) && night.contains(LocalTime.of(1, 0)));
        assertFalse(night.contains(LocalTime.of(12, 0)));
        assertTrue(new AnnouncementMessage.TimeWindow(LocalTime.NOON, LocalTime.NOON).contains(LocalTime.MIDNIGHT));
    }

    @Test
    void eachAudienceRuleLetsOnePlayerThroughAndStopsAnother() throws Exception {
        ZoneId zone = ZoneId.of("Pacific/Kiritimati");
        LocalTime now = LocalTime.now(zone);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("HH:mm");
        // Windows are built around the current time in the configured zone: inside runs one hour
        // either side of now, outside two to three hours ahead. Near midnight the HH:mm strings
        // wrap, which the midnight-crossing windows cover.
        String inside = now.minusHours(1).format(format) + "-" + now.plusHours(1).format(format);
        String outside = now.plusHours(2).format(format) + "-" + now.plusHours(3).format(format);
        Server server = start(dir, """
                timezone: Pacific/Kiritimati
                messages:
                  cooldown: {cooldown-seconds: 600, lines: [cooldown]}
                  permission: {permission: vip, lines: [permission]}
                  excluded: {excluded-permission: vip, lines: [excluded]}
                  world-white: {worlds-whitelist: [world], lines: [world-white]}
                  world-black: {worlds-blacklist: [World], lines: [world-black]}
                  name-white: {player-names-whitelist: [alice], lines: [name-white]}
                  name-black: {players-blacklist: [Alice], lines: [name-black]}
                  min-max: {min-online: 2, max-online: 2, lines: [min-max]}
                  min: {min-online: 3, lines: [min]}
                  max: {max-online: 1, lines: [max]}
                  inside: {time-windows: ["%s"], lines: [inside]}
                  outside: {time-windows: ["%s"], lines: [outside]}
                """.formatted(inside, outside));
        // Alice has vip and is in world; Bob has neither and is in nether. Two players online pass
        // min-max 2..2, while min 3 and max 1 stop both.
        Player alice = server.join("Alice", "world", "vip");
        Player bob = server.join("Bob", "nether");
        // Twelve announcements in ordered mode take twelve nexts; the thirteenth comes back to
        // cooldown, which its 600 seconds block, so each player gets it once.
        for (int i = 0; i < 13; i++) {
            run(server, Bukkit.getConsoleSender(), "next");
        }
        server.tick(1);
        // The expected lines show that world-black's World stops Alice in world and name-white's
        // alice lets Alice through, so names are matched without regard to case.
        assertEquals(List.of("chat: cooldown", "chat: permission", "chat: world-white", "chat: name-white", "chat: min-max", "chat: inside"), alice.received());
        assertEquals(List.of("chat: cooldown", "chat: excluded", "chat: world-black", "chat: name-black", "chat: min-max", "chat: inside"), bob.received());
    }

    @Test
    void colourCodesBecomeSectionCodesAndStripToTheVisibleText() {
        // A hex colour becomes §x followed by a § before each of its six digits.
        assertEquals("§a§lHi §x§5§F§2§B§F§Fthere", ColorUtil.legacy("&a&lHi &#5F2BFFthere"));
        // Both & and § forms are removed, including the expanded hex in lower case, leaving only
        // the visible text.
        assertEquals("Hi there", ColorUtil.stripCodes("&a&lHi &#5F2BFF§x§5§f§2§b§f§fthere"));
    }

    @Test
    void urlsAreFixedWithAutoFixAndOtherwiseLeftAndRejected() throws Exception {
        for (boolean autoFix : List.of(true, false)) {
            Server server = start(dir.resolve(String.valueOf(autoFix)), "auto-fix-urls: " + autoFix + """

                    messages:
                      a:
                        lines:
                          - {text: Bare, click: {type: open_url, value: " example.com/shop "}}
                          - {text: Full, click: {type: open_url, value: "http://example.com"}}
                          - {text: Broken, click: {type: open_url, value: "https://"}}
                    """);
            Player alice = server.join("Alice", "world");
            run(server, Bukkit.getConsoleSender(), "preview a Alice");
            assertEquals(List.of(autoFix ? "chat: Bare [click OPEN_URL https://example.com/shop]" : "chat: Bare",
                    "chat: Full [click OPEN_URL http://example.com]", "chat: Broken"), alice.received());
            // The bare value is warned about only when auto-fix is off.
            assertEquals(autoFix, console().stream().noneMatch(line -> line.contains("Invalid URL for message 'a':  example.com/shop ")));
            assertTrue(console().contains("log: WARNING [NovarynAnnouncer] Invalid URL for message 'a': https://"));
        }
    }

    @Test
    void commandsAnswerTheirErrors() throws Exception {
        Server server = start(dir, ROTATION);
        CommandSender console = Bukkit.getConsoleSender();
        Player bob = server.join("Bob", "world");
        run(server, console, "dance");
        assertEquals("chat: [Announcer] Unknown subcommand. Use /novarynannouncer help.", last(console));
        run(server, bob, "reload");
        assertEquals("chat: [Announcer] You do not have permission to do that.", last(bob));
        run(server, console, "send nothing");
        assertEquals("chat: [Announcer] No announcement with the id 'nothing'.", last(console));
        run(server, console, "preview a Nobody");
        assertEquals("chat: [Announcer] Player 'Nobody' is not online.", last(console));
        run(server, console, "toggle");
        assertEquals("chat: [Announcer] Only a player can do that.", last(console));
        // With allow-player-toggle false, toggle is answered as an unknown subcommand, even from
        // the console and with a player named.
        server = start(dir.resolve("no-toggle"), "allow-player-toggle: false\n" + ROTATION);
        run(server, Bukkit.getConsoleSender(), "toggle Bob");
        assertEquals("chat: [Announcer] Unknown subcommand. Use /novarynannouncer help.", last(Bukkit.getConsoleSender()));
    }

    @Test
    void configUpdaterAddsMissingKeysAndKeepsTheOwnersValuesAndAnnouncements() throws Exception {
        start(dir, """
                interval-seconds: 30
                chat: {center-lines: true}
                messages:
                  own: {lines: [Own]}
                """);
        // After one start the written file keeps the owner's 30 and center-lines, gains the
        // default rotation-mode and chat.separator, and its messages section holds only own, with
        // no default announcements merged in.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dir.resolve("plugins/NovarynAnnouncer/config.yml").toFile());
        assertEquals(30, config.getInt("interval-seconds", 0));
        assertTrue(config.getBoolean("chat.center-lines"));
        assertEquals("ordered", config.getString("rotation-mode"));
        assertEquals("&8&m------------------------", config.getString("chat.separator"));
        assertEquals(List.of("own"), new ArrayList<>(config.getConfigurationSection("messages").getKeys(false)));
    }

    @Test
    void chatLinesTakeTheirPrefixSeparatorCentringClearingAndBlankLineRules() throws Exception {
        Server server = start(dir, """
                chat: {clear-before-message: true, center-lines: true, separator-enabled: true, separator: "&8--"}
                messages:
                  a: {show-blank-lines: false, prefix-lines: {enabled: true, prefix: "&7> "}, lines: ["&aHi", ""]}
                """);
        Player alice = server.join("Alice", "world");
        run(server, Bukkit.getConsoleSender(), "preview a Alice");
        List<String> received = alice.received();
        // Clearing sends blank lines before the message, 83 lines in all; the last three are
        // separator, centred line and separator, and the one before them must be blank.
        // show-blank-lines false drops the empty second line.
        assertEquals(83, received.size());
        assertEquals("chat: ", received.get(79));
        // Centring pads with 28 spaces before "> Hi", measured on the text with its colour codes
        // stripped.
        assertEquals(List.of("chat: --", "chat: " + " ".repeat(28) + "> Hi", "chat: --"), received.subList(80, 83));
    }

    @Test
    void bossBarsCountDownFillOrStayAndShowBesideAnotherChannel() throws Exception {
        Server server = start(dir, """
                messages:
                  countdown: {channel: bossbar, bossbar: {enabled: true, text: C, duration-ticks: 20}}
                  fill: {channel: bossbar, bossbar: {enabled: true, text: F, duration-ticks: 20, progress-mode: fill}}
                  static: {channel: actionbar, bossbar: {enabled: true, text: S, duration-ticks: 20, progress-mode: static}, lines: [Bar]}
                """);
        Player alice = server.join("Alice", "world");
        List<List<String>> shown = new ArrayList<>();
        for (String id : List.of("countdown", "fill", "static")) {
            run(server, Bukkit.getConsoleSender(), "preview " + id + " Alice");
            // 25 ticks outlast the 20-tick duration, so each bar's whole life is recorded before
            // the list is cleared for the next.
            server.tick(25);
            shown.add(List.copyOf(alice.received()));
            alice.received().clear();
        }
        // A countdown bar starts full and loses 25% every five ticks until removed; fill runs the
        // other way from 0%; static stays at 100% with no updates and is shown alongside the
        // action bar line.
        assertEquals(List.of("bossbar: shown C (YELLOW, SOLID) 100%", "bossbar: 75%", "bossbar: 50%", "bossbar: 25%", "bossbar: removed"), shown.get(0));
        assertEquals(List.of("bossbar: shown F (YELLOW, SOLID) 0%", "bossbar: 25%", "bossbar: 50%", "bossbar: 75%", "bossbar: removed"), shown.get(1));
        assertEquals(List.of("actionbar: Bar", "bossbar: shown S (YELLOW, SOLID) 100%", "bossbar: removed"), shown.get(2));
    }
}
