// Stand-in for the Bukkit API's plug-in manager: the other plug-ins present, and the listeners events go to.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    public Plugin getPlugin(String name) { return plugins.get(name); }

    /** Another plug-in of that name is now present on the server. */
    public void install(String name) { plugins.put(name, new Plugin() { }); }

    /** Hands the event to each registered listener's @EventHandler methods that take it. */
    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
    }
}
