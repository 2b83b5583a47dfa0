// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server.packs.resources;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

// One pack: the classpath (assets/<ns>/... or data/<ns>/...).
public class MultiPackResourceManager implements ResourceManager {
    private final String root;

    public MultiPackResourceManager(PackType type) { this.root = type.getDirectory(); }

    private static Resource resource(String file) {
        return new Resource("classpath", () -> {
            java.io.InputStream in = MultiPackResourceManager.class.getClassLoader().getResourceAsStream(file);
            if (in == null) throw new java.io.FileNotFoundException(file);
            return in;
        });
    }
    @Override public Optional<Resource> getResource(ResourceLocation id) {
        String file = root + "/" + id.getNamespace() + "/" + id.getPath();
        return MultiPackResourceManager.class.getClassLoader().getResource(file) == null ? Optional.empty() : Optional.of(resource(file));
    }
    @Override public Set<String> getNamespaces() {
        Set<String> out = new LinkedHashSet<>();
        for (String f : RegistryDataLoader.classpathFiles(root)) { String[] p = f.split("/"); if (p.length > 2) out.add(p[1]); }
        return out;
    }
    @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (String f : RegistryDataLoader.classpathFiles(root)) {
            String[] p = f.split("/", 3);
            if (p.length < 3 || !p[2].startsWith(path + "/")) continue;
            ResourceLocation id = ResourceLocation.tryBuild(p[1], p[2]);
            if (id != null && filter.test(id)) out.put(id, resource(f));
        }
        return out;
    }
}
