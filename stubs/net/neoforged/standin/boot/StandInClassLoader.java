// Stand-in for NeoForge's mod loading (FML/ModLauncher): the class loader that applies the mod's mixins, written for blankmod.
package net.neoforged.standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Installed as the JVM's system class loader ({@code -Djava.system.class.loader}). Classes compiled into the project's
 * own class folders (the mod, the stand-ins, the example, the tests) are defined here, their bytes passed through
 * Mixin's transformer; libraries and this package come from the parent.
 */
public final class StandInClassLoader extends ClassLoader {
    static { ClassLoader.registerAsParallelCapable(); }
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "net.neoforged.standin.boot.", "org.spongepowered.", "org.objectweb.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.maven.");
    private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";
    private static IMixinTransformer transformer;
    private static boolean booting;

    public StandInClassLoader(ClassLoader parent) {
        super("blankmod-host", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> found = findLoadedClass(name);
            if (found == null && name.startsWith(SYNTHETIC)) {
                byte[] bytes = transformer().generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                found = defineClass(name, bytes, 0, bytes.length);
            }
            if (found == null) {
                byte[] bytes = ownClassBytes(name);
                if (bytes == null) return super.loadClass(name, resolve);
                IMixinTransformer mixins = transformer();
                if (mixins != null) bytes = mixins.transformClassBytes(name, name, bytes);
                found = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(found);
            return found;
        }
    }

    /** The class file's bytes when it lies in one of the project's class folders (not in a jar), else null. */
    byte[] ownClassBytes(String name) {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return null;
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null || !"file".equals(url.getProtocol())) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** Boots Mixin on first use (not while the JVM is still installing this loader). */
    private static synchronized IMixinTransformer transformer() {
        if (transformer != null || booting) return transformer;
        booting = true;
        MixinBootstrap.init();
        Mixins.addConfiguration("blankmod.mixins.json");
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin did not start", e);
        }
        transformer = (IMixinTransformer) MixinServiceStandIn.factory().createTransformer();
        return transformer;
    }
}
