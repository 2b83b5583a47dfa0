// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import org.joml.Matrix4f;

// Reads assets/<ns>/shaders/core/<name>.json and its .vsh/.fsh from the resource provider; nothing is compiled.
public class ShaderInstance implements AutoCloseable {
    private static final Pattern IMPORT = Pattern.compile("#moj_import\\s*([<\"])([^>\"]+)[>\"]");
    private final String name;
    private final VertexFormat vertexFormat;
    private final List<String> samplerNames = new ArrayList<>();
    private final Map<String, Object> samplerMap = new HashMap<>();
    private final Map<String, Uniform> uniformMap = new LinkedHashMap<>();
    public final Uniform MODEL_VIEW_MATRIX;
    public final Uniform PROJECTION_MATRIX;
    public final Uniform SCREEN_SIZE;

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.getNamespace().equals("minecraft") ? shaderLocation.getPath() : shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        ResourceLocation jsonLocation = shaderLocation.withPath("shaders/core/" + shaderLocation.getPath() + ".json");
        try (Reader reader = resourceProvider.openAsReader(jsonLocation)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            readProgram(resourceProvider, json.get("vertex").getAsString(), "shaders/core/", ".vsh");
            readProgram(resourceProvider, json.get("fragment").getAsString(), "shaders/core/", ".fsh");
            if (json.has("samplers")) for (JsonElement sampler : json.getAsJsonArray("samplers")) samplerNames.add(sampler.getAsJsonObject().get("name").getAsString());
            if (json.has("uniforms")) for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject uniform = element.getAsJsonObject();
                String uniformName = uniform.get("name").getAsString();
                int type = Uniform.getTypeFromString(uniform.get("type").getAsString());
                int count = uniform.get("count").getAsInt();
                if (type < 0) throw new IOException("Invalid " + jsonLocation.getPath() + ": unknown uniform type " + uniform.get("type").getAsString());
                if (type <= 7) type += count > 1 && count <= 4 ? count - 1 : 0;
                uniformMap.put(uniformName, new Uniform(uniformName, type, count));
            }
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("Invalid " + jsonLocation.getPath() + ": " + e.getMessage(), e);
        }
        MODEL_VIEW_MATRIX = getUniform("ModelViewMat");
        PROJECTION_MATRIX = getUniform("ProjMat");
        SCREEN_SIZE = getUniform("ScreenSize");
    }

    // Reads a program's source and, as the game's preprocessor does, each #moj_import it names.
    static void readProgram(ResourceProvider provider, String program, String directory, String extension) throws IOException {
        ResourceLocation location = ResourceLocation.parse(program);
        readSource(provider, location.withPath(directory + location.getPath() + extension));
    }
    private static void readSource(ResourceProvider provider, ResourceLocation file) throws IOException {
        String source;
        try (BufferedReader reader = provider.openAsReader(file)) {
            source = reader.lines().collect(Collectors.joining("\n"));
        }
        Matcher imports = IMPORT.matcher(source);
        // Imports are not de-duplicated: a file reached twice is read twice and an import cycle
        // recurses until the stack overflows, whereas the game's preprocessor skips files it has
        // already imported.
        while (imports.find()) {
            String name = imports.group(2);
            ResourceLocation included;
            if (imports.group(1).equals("<")) {
                ResourceLocation id = ResourceLocation.parse(name);
                included = id.withPath("shaders/include/" + id.getPath());
            } else {
                String path = file.getPath();
                included = file.withPath(path.substring(0, path.lastIndexOf('/') + 1) + name);
            }
            if (provider.getResource(included).isEmpty()) throw new IOException("Could not open GLSL import " + name + " from " + file);
            readSource(provider, included);
        }
    }

    public String getName() { return name; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
    public Uniform getUniform(String name) { return uniformMap.get(name); }
    public void setSampler(String name, Object textureId) { samplerMap.put(name, textureId); }
    /**
     * Only these three uniforms are filled; the game also sets others here, such as
     * ColorModulator, the fog values and GameTime.
     */
    public void setDefaultUniforms(VertexFormat.Mode mode, Matrix4f modelView, Matrix4f projection, Window window) {
        if (MODEL_VIEW_MATRIX != null) MODEL_VIEW_MATRIX.set(modelView);
        if (PROJECTION_MATRIX != null) PROJECTION_MATRIX.set(projection);
        if (SCREEN_SIZE != null) SCREEN_SIZE.set((float) window.getWidth(), (float) window.getHeight());
    }
    /**
     * Both do nothing, unlike the game, where apply binds the program, samplers and changed
     * uniforms and clear unbinds them.
     */
    public void apply() {}
    public void clear() {}
    @Override public void close() {}
}
