/*
 * Bukkit plugin entry point that builds every announcement component and hands them out through
 * accessors; each component gets a reference back to this class. onEnable constructs them all,
 * then detects placeholders, loads player data and calls reloadPluginState. That method stops the
 * scheduler, clears boss bars, reloads config and messages and restarts the scheduler. onDisable
 * stops tasks, clears bars and saves player data.
 */
package com.brisavan.announcements;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class NovarynAnnouncerPlugin extends JavaPlugin {
    private ConfigManager configManager;
    private MessageManager messageManager;
    private PlaceholderService placeholderService;
    private PlayerDataManager playerDataManager;
    private BossBarManager bossBarManager;
    private AudienceFilter audienceFilter;
    private MessageSender messageSender;
    private AnnouncementScheduler scheduler;
    private DebugUtil debugUtil;
    private CommandHandler commandHandler;
    private SchedulerAdapter schedulerAdapter;

    @Override
    public void onEnable() {
        this.debugUtil = new DebugUtil(this);
        // Updating the config and copying messages.yml happen before any manager is constructed,
        // so both files are in place for ConfigManager and MessageManager; saveResource with false
        // leaves an existing messages.yml untouched.
        new ConfigUpdater(this).update();
        saveResource("messages.yml", false);

        this.schedulerAdapter = new SchedulerAdapter(this);
        this.configManager = new ConfigManager(this);
        this.placeholderService = new PlaceholderService(this);
        this.playerDataManager = new PlayerDataManager(this);
        this.bossBarManager = new BossBarManager(this);
        this.audienceFilter = new AudienceFilter(this);
        this.messageSender = new MessageSender(this);
        this.scheduler = new AnnouncementScheduler(this);
        this.messageManager = new MessageManager(this);

        placeholderService.detect();
        playerDataManager.load();
        // Must come after every constructor above, because reloadPluginState calls configManager,
        // messageManager and scheduler without null checks; false is passed because detect was
        // just called.
        reloadPluginState(false);

        registerCommands();
        getServer().getPluginManager().registerEvents(new AnnouncementListener(this), this);
        sendStartupBanner();
    }

    private void sendStartupBanner() {
        new StartupBanner(this).send();
    }

    @Override
    public void onDisable() {
        // Null checks cover an onEnable that failed before these fields were assigned.
        if (scheduler != null) {
            scheduler.stop();
        }
        if (bossBarManager != null) {
            bossBarManager.clearAll();
        }
        if (playerDataManager != null) {
            playerDataManager.save();
        }
        getLogger().info("Acme Announcer disabled cleanly.");
    }

    public void reloadPluginState(boolean reloadPapi) {
        // Stopping tasks and clearing bars before loading keeps anything started under the
        // previous configuration from outliving the reload.
        if (scheduler != null) {
            scheduler.stop();
        }
        if (bossBarManager != null) {
            bossBarManager.clearAll();
        }
        configManager.load();
        if (reloadPapi) {
            placeholderService.detect();
        }
        messageManager.reload();
        scheduler.start();
    }

    private void registerCommands() {
        this.commandHandler = new CommandHandler(this);
        // getCommand returns null when the command is not declared in plugin.yml; then no executor
        // or tab completer is attached and the command goes unhandled.
        PluginCommand command = getCommand("novarynannouncer");
        if (command != null) {
            command.setExecutor(commandHandler);
            command.setTabCompleter(commandHandler);
        }
    }

    /**
     * These accessors return null until onEnable has built the components.
     */
    public ConfigManager configManager() {
        return configManager;
    }

    public MessageManager messageManager() {
        return messageManager;
    }

    public PlaceholderService placeholderService() {
        return placeholderService;
    }

    public PlayerDataManager playerDataManager() {
        return playerDataManager;
    }

    public BossBarManager bossBarManager() {
        return bossBarManager;
    }

    public AudienceFilter audienceFilter() {
        return audienceFilter;
    }

    public MessageSender messageSender() {
        return messageSender;
    }

    public AnnouncementScheduler scheduler() {
        return scheduler;
    }

    public DebugUtil debugUtil() {
        return debugUtil;
    }

    public SchedulerAdapter schedulerAdapter() {
        return schedulerAdapter;
    }
}
