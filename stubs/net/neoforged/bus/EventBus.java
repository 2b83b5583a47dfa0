// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.bus;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;

// Listeners by event type, ordered by priority then registration; cancelled events skip listeners that don't receive them.
public class EventBus implements IEventBus {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private static final Map<String, Class<?>> LAMBDA_TYPES = new ConcurrentHashMap<>();

    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + method);
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(method.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // NeoForge resolves the event type from the consumer's generic signature; this stub reads
        // the caller's bytecode instead, so it throws unless the lambda or method reference is
        // written directly in the call.
        addListener(EventPriority.NORMAL, false, (Class<T>) lambdaEventType(), consumer);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, eventType, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCanceled, (Consumer<Event>) consumer));
    }

    private synchronized void add(Listener listener) {
        int at = listeners.size();
        while (at > 0 && listeners.get(at - 1).priority().ordinal() > listener.priority().ordinal()) at--;
        listeners.add(at, listener);
    }

    @Override
    public <T extends Event> T post(T event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(listeners);
        }
        for (Listener listener : snapshot) {
            if (!listener.type().isInstance(event)) continue;
            if (!listener.receiveCanceled() && event instanceof ICancellableEvent c && c.isCanceled()) continue;
            listener.consumer().accept(event);
        }
        return event;
    }

    // The event type of addListener(Consumer): read the caller's class file and take the parameter type of the
    // invokedynamic (LambdaMetafactory) that built the consumer right before the addListener call.
    private static Class<?> lambdaEventType() {
        StackWalker.StackFrame frame = WALKER.walk(s -> s.filter(f -> f.getDeclaringClass() != EventBus.class).findFirst()).orElseThrow();
        String key = frame.getClassName() + "." + frame.getMethodName() + frame.getDescriptor() + "@" + frame.getByteCodeIndex();
        return LAMBDA_TYPES.computeIfAbsent(key, k -> readLambdaType(frame));
    }

    private static Class<?> readLambdaType(StackWalker.StackFrame frame) {
        Class<?> caller = frame.getDeclaringClass();
        try (InputStream in = caller.getResourceAsStream("/" + caller.getName().replace('.', '/') + ".class")) {
            ClassReader r = new ClassReader(in);
            char[] buf = new char[r.getMaxStringLength()];
            int u = r.header + 6;
            u += 2 + 2 * r.readUnsignedShort(u);
            for (int pass = 0, code = -1; pass < 2; pass++) { // pass 0: fields, pass 1: methods
                int count = r.readUnsignedShort(u);
                u += 2;
                for (int i = 0; i < count; i++) {
                    boolean match = pass == 1 && r.readUTF8(u + 2, buf).equals(frame.getMethodName())
                            && r.readUTF8(u + 4, buf).equals(frame.getDescriptor());
                    int attributes = r.readUnsignedShort(u + 6);
                    u += 8;
                    for (int j = 0; j < attributes; j++) {
                        if (match && r.readUTF8(u, buf).equals("Code")) code = u + 14;
                        u += 6 + r.readInt(u + 2);
                    }
                }
                if (pass == 1) return lambdaType(r, buf, u, code, frame, caller);
            }
            throw new IllegalStateException();
        } catch (java.io.IOException | NullPointerException e) {
            throw new IllegalArgumentException("cannot read " + caller, e);
        }
    }

    private static Class<?> lambdaType(ClassReader r, char[] buf, int u, int code, StackWalker.StackFrame frame, Class<?> caller) {
        int at = code + frame.getByteCodeIndex() - 5;
        if (code < 0 || r.readByte(at) != 0xBA || r.readByte(r.getItem(r.readUnsignedShort(at + 1)) - 1) != 18)
            throw new IllegalArgumentException("addListener(Consumer) needs a lambda or method reference written in the call at "
                    + frame + "; use addListener(Class, Consumer)");
        int bootstrap = r.readUnsignedShort(r.getItem(r.readUnsignedShort(at + 1)));
        int count = r.readUnsignedShort(u);
        u += 2;
        for (int i = 0; i < count; i++, u += 6 + r.readInt(u + 2)) {
            if (!r.readUTF8(u, buf).equals("BootstrapMethods")) continue;
            int v = u + 8;
            for (int k = 0; k < bootstrap; k++) v += 4 + 2 * r.readUnsignedShort(v + 2);
            if (r.readUnsignedShort(v + 2) < 3 || !(r.readConst(r.readUnsignedShort(v + 8), buf) instanceof Type type)) break;
            try {
                return Class.forName(type.getArgumentTypes()[0].getClassName(), false, caller.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no lambda metafactory call before addListener at " + frame);
    }
}
