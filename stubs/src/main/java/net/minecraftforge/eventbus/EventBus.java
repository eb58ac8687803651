// Stand-in of Forge's event bus: listeners by event type (and subtypes) in priority order; a cancelled
// event reaches only listeners that receive cancelled events.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: taken from the listener itself, learnt per event class on first delivery. */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call,
                            Map<Class<?>, Boolean> accepts) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> c = statics ? (Class<?>) target : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            // Forge throws when a method's static-ness does not match how its holder was
            // registered, but this stub skips such methods silently.
            if (s == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            add(new Listener(s.priority(), s.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, statics ? null : target, e), null));
        }
    }

    private static void invoke(Method m, Object target, Event e) {
        try {
            m.invoke(target, e);
        } catch (InvocationTargetException x) {
            if (x.getCause() instanceof RuntimeException r) throw r;
            if (x.getCause() instanceof Error r) throw r;
            // A checked exception from a listener is wrapped in RuntimeException here, unlike
            // Forge, which rethrows it as thrown.
            throw new RuntimeException(x.getCause());
        } catch (IllegalAccessException x) {
            throw new RuntimeException(x);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        add(new Listener(priority, false, null, (Consumer<Event>) listener, new ConcurrentHashMap<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) listener, null));
    }

    private void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.compareTo(l.priority) <= 0) i++;
        listeners.add(i, l);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
            } else if (l.accepts.getOrDefault(event.getClass(), true)) {
                // Forge reads a lambda listener's event type when the listener is added, but this
                // stub learns it separately for each event class by trying delivery.
                deliverUntyped(l, event);
            }
        }
        return event.isCanceled();
    }

    /**
     * A lambda listener's event type cannot be read from it: the lambda casts the event on entry, so a
     * ClassCastException raised right there (not inside the listener's own code) means "not this type".
     */
    private static void deliverUntyped(Listener l, Event event) {
        try {
            l.call.accept(event);
            l.accepts.put(event.getClass(), true);
        } catch (ClassCastException x) {
            StackTraceElement[] st = x.getStackTrace();
            String top = st.length == 0 ? EventBus.class.getName() : st[0].getClassName();
            if (!top.equals(EventBus.class.getName()) && !top.equals(l.call.getClass().getName())) throw x;
            l.accepts.put(event.getClass(), false);
        }
    }
}
