/*
 * Drives the whole plug-in through the Server class, one behaviour per test. start writes an
 * optional config.yml into the data folder and then constructs the Server, which enables the
 * plug-in; each test then joins players, types /novarynannouncer lines through run, advances the
 * scheduler with tick and checks the formatted lines each CommandSender has recorded. Times are
 * counted in ticks at 20 a second, so a delay of n seconds is n * 20 ticks. Tests that start more
 * than one server give each its own subfolder so their data files stay apart.
 */
package com.brisavan.announcements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of ../shared/JOBS.md, each on the stand-in server that loads the plug-in from plugin.yml. */
class JobsTest {
    /** Two announcements a, b and c, one second to the first and five between them, with extra settings before. */
    static final String ROTATION = """
            first-message-delay-seconds: 1
            interval-seconds: 5
            messages:
              a: {lines: [A]}
              b: {lines: [B]}
              c: {lines: [C]}
            """;
    /**
     * JUnit gives each test method a new empty directory, so files the plug-in writes in one test
     * never reach another.
     */
    @TempDir
    Path dir;

    /**
     * The data folder is created first so config.yml exists before the Server constructor enables
     * the plug-in. With a null config nothing is written; the first test expects the plug-in to
     * write its own defaults then, and a later start on the same folder keeps the files left by
     * the earlier one. The folder name has to match the name the Server takes from plugin.yml.
     */
    static Server start(Path folder, String config) throws Exception {
        Path data = Files.createDirectories(folder.resolve("plugins/NovarynAnnouncer"));
        if (config != null) {
            Files.writeString(data.resolve("config.yml"), config);
        }
        return new Server(folder.toFile());
    }

    /**
     * Lines come back as strings such as "log: INFO ..." or "chat: ...", in the order they were
     * received.
     */
    static List<String> console() { return Bukkit.getConsoleSender().received(); }

    /**
     * Only the arguments are written by the tests; an empty line leaves just the command name,
     * which reaches the executor with no arguments.
     */
    static void run(Server server, CommandSender sender, String line) { server.dispatch(sender, "novarynannouncer " + line); }

    /**
     * Throws IndexOutOfBoundsException when the sender has received nothing, so call it only after
     * a reply is expected.
     */
    static String last(CommandSender sender) { return sender.received().get(sender.received().size() - 1); }

    @Test
    void enablesWritesItsFilesAndDisablesCleanly() throws Exception {
        Server server = start(dir, null);
        Path data = dir.resolve("plugins/NovarynAnnouncer");
        assertTrue(Files.exists(data.resolve("config.yml")) && Files.exists(data.resolve("messages.yml")));
        assertTrue(console().contains("log: INFO [NovarynAnnouncer] PlaceholderAPI hook enabled: false"));
        assertTrue(console().stream().anyMatch(line -> line.contains("NOVARYN ANNOUNCER")));
        Player alice = server.join("Alice", "world");
        // Fifteen seconds plus one tick (301 ticks). Within that the default rotation must send
        // exactly one announcement: three chat lines, one with click and hover parts, then a
        // sound.
        server.tick(15 * 20 + 1);
        assertEquals(List.of("chat: Welcome to Example Network, Alice!", "chat: ",
                "chat: Visit our website [click OPEN_URL https://example.com] [hover Click to open the website]",
                "sound: BLOCK_NOTE_BLOCK_PLING 1.0 1.0"), alice.received());
        // The store announcement puts up a boss bar, so disable has a bar to take down and Alice's
        // last line must be its removal.
        run(server, Bukkit.getConsoleSender(), "send store");
        server.tick(1);
        server.disable();
        assertEquals("bossbar: removed", last(alice));
        assertEquals("log: INFO [NovarynAnnouncer] Acme Announcer disabled cleanly.", last(Bukkit.getConsoleSender()));
        assertTrue(Files.exists(data.resolve("players.yml")));
        int received = alice.received().size();
        // Two hundred seconds of ticks after disable must bring Alice nothing, so disabling has to
        // stop every scheduled task.
        server.tick(200 * 20);
        assertEquals(received, alice.received().size());
    }

    /**
     * For the first 20 seconds nobody is online and the rotation must not move, so Alice's first
     * line is A. The next 5 * 4 * 20 = 400 ticks hold four 5-second intervals: A, B, C, then back
     * to A.
     */
    @Test
    void rotatesEveryIntervalOnlyWhilePlayersAreOnline() throws Exception {
        Server server = start(dir, ROTATION);
        server.tick(20 * 20);
        Player alice = server.join("Alice", "world");
        server.tick(5 * 4 * 20);
        assertEquals(List.of("chat: A", "chat: B", "chat: C", "chat: A"), alice.received());
    }

    @Test
    void deliversEachChannel() throws Exception {
        Server server = start(dir, null);
        Player alice = server.join("Alice", "world");
        for (String id : List.of("vote", "event", "store")) {
            run(server, Bukkit.getConsoleSender(), "send " + id);
        }
        // The three sends are delivered on this tick: vote on the action bar, event as a title
        // followed by its sound, store as a boss bar at full progress.
        server.tick(1);
        assertEquals(List.of("actionbar: Vote for us with /vote! (1/20 online)",
                "title: Weekend event | Double rewards until Sunday (10/50/10)", "sound: ENTITY_PLAYER_LEVELUP 1.0 1.0",
                "bossbar: shown The store is open: store.example (YELLOW, SOLID) 100%"), alice.received());
        // The bar must be gone 101 ticks later, and its 50% update in between shows it counts down
        // rather than vanishing at once.
        server.tick(101);
        assertEquals("bossbar: removed", last(alice));
        assertTrue(alice.received().contains("bossbar: 50%"));
    }

    @Test
    void keepsAnnouncementsFromOptedOutPlayersAndThoseWithoutReceivePermission() throws Exception {
        // Bob joins without novarynannouncer.receive and Carol opts out. After 21 ticks (the
        // one-second first delay plus a tick) only Alice gets A; Carol's single line is the toggle
        // reply.
        Server server = start(dir, "require-receive-permission: true\n" + ROTATION);
        Player alice = server.join("Alice", "world", "novarynannouncer.receive");
        Player bob = server.join("Bob", "world");
        Player carol = server.join("Carol", "world", "novarynannouncer.receive");
        run(server, carol, "toggle");
        server.tick(21);
        assertEquals(List.of("chat: A"), alice.received());
        assertEquals(List.of(), bob.received());
        assertEquals(1, carol.received().size());
    }

    @Test
    void fillsPlaceholdersAndPlaceholderApiOnceItIsPresent() throws Exception {
        Server server = start(dir, """
                server-name: Test
                timezone: Asia/Tokyo
                remove-unknown-placeholders: true
                messages:
                  a: {lines: ["%player%|%player_name%|%online%|%max_players%|%world%|%server_name%|%prefix%%suffix%|%date% %time%|%player_uuid%%unknown%|x%newline%y"]}
                  b: {channel: title, lines: ["x%newline%y%unknown%"]}
                """);
        Player alice = server.join("Alice", "nether");
        run(server, Bukkit.getConsoleSender(), "preview a Alice");
        String date = LocalDate.now(java.time.ZoneId.of("Asia/Tokyo")).toString();
        // %prefix%%suffix% become empty, %player_uuid% and %unknown% are removed because no
        // PlaceholderAPI is hooked and remove-unknown-placeholders is on, and %newline% becomes a
        // real line break. The date is read in the configured zone to match the plug-in's clock.
        assertTrue(alice.received().get(0).matches("chat: Alice\\|Alice\\|1\\|20\\|nether\\|Test\\|\\|" + date + " \\d\\d:\\d\\d\\|\\|x\ny"));
        run(server, Bukkit.getConsoleSender(), "preview b Alice");
        // On a title the same %newline% becomes a space, and the unknown placeholder is removed.
        assertEquals("title: x y |  (10/50/10)", last(alice));
        // Once PlaceholderAPI is installed and the plug-in reloaded, %player_uuid% is no longer
        // removed but replaced by Alice's UUID.
        Bukkit.getPluginManager().install("PlaceholderAPI");
        run(server, Bukkit.getConsoleSender(), "reload");
        run(server, Bukkit.getConsoleSender(), "preview a Alice");
        assertTrue(last(alice).contains("|" + alice.getUniqueId() + "|"));
    }

    @Test
    void sendsTheConfiguredOrFirstEnabledAnnouncementOnJoin() throws Exception {
        // The 600-second first delay keeps the rotation silent, so any line comes from the join
        // announcement. The %s is filled with the message-id.
        String config = """
                first-message-delay-seconds: 600
                send-on-join: {enabled: true, delay-seconds: 2, message-id: "%s"}
                messages:
                  a: {enabled: false, lines: [A]}
                  b: {lines: [B]}
                  c: {lines: [C]}
                """;
        Server server = start(dir.resolve("first"), config.formatted(""));
        Player alice = server.join("Alice", "world");
        // The two-second join delay is 40 ticks: nothing at 39, B at 40. With an empty message-id
        // the first enabled announcement is sent, and a is disabled.
        server.tick(39);
        assertEquals(List.of(), alice.received());
        server.tick(1);
        assertEquals(List.of("chat: B"), alice.received());
        // A second server in its own folder, with message-id c, sends c rather than the first
        // enabled one.
        server = start(dir.resolve("configured"), config.formatted("c"));
        Player bob = server.join("Bob", "world");
        server.tick(40);
        assertEquals(List.of("chat: C"), bob.received());
    }

    @Test
    void answersEachSubcommandAndCompletesTabs() throws Exception {
        Server server = start(dir, ROTATION);
        CommandSender console = Bukkit.getConsoleSender();
        Player alice = server.join("Alice", "world", "novarynannouncer.admin");
        run(server, console, "");
        // With no arguments the help is printed; its entry for help itself is the ninth line from
        // the end.
        assertEquals("chat: /novarynannouncer help - this help", console.received().get(console.received().size() - 9));
        run(server, console, "reload");
        assertEquals("chat: [Announcer] Reloaded: 3 announcements enabled.", last(console));
        run(server, console, "list");
        // c sets no interval or weight, so the listing shows the defaults 0 and 1.
        assertEquals("chat: - c channel=CHAT enabled=true interval=0 weight=1", last(console));
        run(server, alice, "preview b");
        run(server, console, "send c Alice");
        run(server, console, "next");
        server.tick(1);
        // preview sends b to Alice and confirms it to her as well; send c reaches her directly;
        // next starts the ordered rotation at A, delivered on the tick.
        assertEquals(List.of("chat: B", "chat: [Announcer] Showed 'b' to Alice.", "chat: C", "chat: A"), alice.received());
        // The console turns Alice's announcements off, and Alice's own toggle then turns them back
        // on.
        run(server, console, "toggle Alice");
        assertEquals("chat: [Announcer] Toggled announcements for Alice.", last(console));
        run(server, alice, "toggle");
        assertEquals("chat: [Announcer] You will receive announcements again.", last(alice));
        run(server, console, "status");
        assertEquals("chat: [Announcer] Enabled: 3 Interval: 5s Mode: ORDERED PlaceholderAPI: false Running: true", last(console));
        run(server, console, "debug");
        assertEquals("chat: - c lines=1 worlds-blacklist=[]", last(console));
        // Completion filters subcommands by prefix, offers announcement ids after preview, and
        // names online players in the player positions.
        assertEquals(List.of("send", "status"), server.tabComplete(console, "novarynannouncer s"));
        assertEquals(List.of("a", "b", "c"), server.tabComplete(console, "novarynannouncer preview "));
        assertEquals(List.of("Alice"), server.tabComplete(console, "novarynannouncer send a A"));
        assertEquals(List.of("Alice"), server.tabComplete(console, "novarynannouncer toggle "));
    }

    @Test
    void remembersAnOptOutAcrossARestartOnlyWithRememberToggle() throws Exception {
        for (boolean remember : List.of(true, false)) {
            Path folder = dir.resolve(String.valueOf(remember));
            // For each setting Alice opts out and the server shuts down, then a new one starts on
            // the same folder with start(folder, null), keeping the config just used. After 21
            // ticks she gets A only when the opt-out was not remembered.
            Server server = start(folder, "remember-toggle: " + remember + "\n" + ROTATION);
            run(server, server.join("Alice", "world"), "toggle");
            server.disable();
            server = start(folder, null);
            Player alice = server.join("Alice", "world");
            server.tick(21);
            assertEquals(remember ? List.of() : List.of("chat: A"), alice.received());
        }
    }

    @Test
    void clampsTheIntervalFixesCommandsAndWarnsOnceAboutInvalidValues() throws Exception {
        Server server = start(dir, """
                interval-seconds: 1
                timezone: Mars/Olympus
                messages:
                  a:
                    sound: {enabled: true, name: NOT_A_SOUND}
                    time-windows: [noon]
                    bossbar: {enabled: true, color: PLAID, style: WAVY}
                    lines:
                      - {text: Run, click: {type: run_command, value: spawn}}
                """);
        run(server, Bukkit.getConsoleSender(), "reload");
        // The six warnings must appear in this order and only once, even though the configuration
        // is read at enable and again at reload.
        List<String> warnings = console().stream().filter(line -> line.startsWith("log: WARNING")).toList();
        assertEquals(List.of("Interval 'interval-seconds' is below 5 seconds, clamped.",
                "Invalid timezone 'Mars/Olympus', using system timezone.",
                "Invalid sound 'NOT_A_SOUND' for message 'a', sound disabled.",
                "Invalid time window 'noon' for message 'a'.",
                "Invalid bossbar-color:a value 'PLAID', using YELLOW.",
                "Invalid bossbar-style:a value 'WAVY', using SOLID."),
                warnings.stream().map(line -> line.substring("log: WARNING [NovarynAnnouncer] ".length())).toList());
        run(server, Bukkit.getConsoleSender(), "status");
        // The 1-second interval is raised to the 5-second minimum.
        assertTrue(last(Bukkit.getConsoleSender()).contains("Interval: 5s"));
        Player alice = server.join("Alice", "world");
        run(server, Bukkit.getConsoleSender(), "preview a Alice");
        // A run_command value without a slash is sent with one put in front.
        assertEquals("chat: Run [click RUN_COMMAND /spawn]", alice.received().get(0));
    }

    @Test
    void removesTheBossBarAndCooldownsOfAPlayerWhoQuits() throws Exception {
        // With a 600-second cooldown, a second A can only come if quitting clears Alice's cooldown
        // as well as removing her bar.
        Server server = start(dir, """
                messages:
                  a: {cooldown-seconds: 600, bossbar: {enabled: true, text: Bar}, lines: [A]}
                """);
        Player alice = server.join("Alice", "world");
        run(server, Bukkit.getConsoleSender(), "next");
        server.tick(1);
        server.quit("Alice");
        assertEquals("bossbar: removed", last(alice));
        alice = server.join("Alice", "world");
        run(server, Bukkit.getConsoleSender(), "next");
        server.tick(1);
        assertEquals("chat: A", alice.received().get(0));
    }
}
