// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable
                    && cancellable.isCancelled()) {
                continue;
            }
            // A handler that throws ends the call here with IllegalStateException, whereas Bukkit
            // logs the error and goes on to the next handler.
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(),
                        exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }
}
