// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// Reads a post chain's JSON (targets, passes and their shaders/program files) as the game does; process() draws nothing.
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final String name;
    private final Map<String, RenderTarget> customRenderTargets = new HashMap<>();
    private final List<RenderTarget> fullSizedTargets = new ArrayList<>();
    private final List<String> passes = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;

    public PostChain(TextureManager textureManager, ResourceProvider resourceProvider, RenderTarget screenTarget, ResourceLocation location) throws IOException {
        this.screenTarget = screenTarget;
        this.screenWidth = screenTarget.viewWidth;
        this.screenHeight = screenTarget.viewHeight;
        this.name = location.toString();
        try (Reader reader = resourceProvider.openAsReader(location)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            if (json.has("targets")) for (JsonElement target : json.getAsJsonArray("targets")) {
                if (target.isJsonObject()) {
                    JsonObject object = target.getAsJsonObject();
                    int width = object.has("width") ? object.get("width").getAsInt() : screenWidth;
                    int height = object.has("height") ? object.get("height").getAsInt() : screenHeight;
                    // Counts a target as full-sized only when it has no width; the game counts any
                    // target whose size equals the screen's, so it also resizes explicit
                    // screen-sized ones.
                    addTempTarget(object.get("name").getAsString(), width, height, !object.has("width"));
                } else {
                    addTempTarget(target.getAsString(), screenWidth, screenHeight, true);
                }
            }
            if (json.has("passes")) for (JsonElement pass : json.getAsJsonArray("passes")) parsePassNode(resourceProvider, pass.getAsJsonObject());
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("Invalid " + location.getPath() + ": " + e.getMessage(), e);
        }
    }

    private void parsePassNode(ResourceProvider provider, JsonObject pass) throws IOException {
        String program = pass.get("name").getAsString();
        checkTarget(pass.get("intarget").getAsString(), "Input");
        checkTarget(pass.get("outtarget").getAsString(), "Output");
        ResourceLocation programId = ResourceLocation.parse(program);
        // Opens the program JSON and its vertex and fragment sources only to fail if missing; no
        // pass is built and uniforms, aux sizes and filtering are not read.
        try (Reader reader = provider.openAsReader(programId.withPath("shaders/program/" + programId.getPath() + ".json"))) {
            JsonObject effect = new JsonParser().parse(reader).getAsJsonObject();
            ShaderInstance.readProgram(provider, effect.get("vertex").getAsString(), "shaders/program/", ".vsh");
            ShaderInstance.readProgram(provider, effect.get("fragment").getAsString(), "shaders/program/", ".fsh");
        }
        if (pass.has("auxtargets")) for (JsonElement aux : pass.getAsJsonArray("auxtargets")) {
            String id = aux.getAsJsonObject().get("id").getAsString();
            String targetName = id.endsWith(":depth") ? id.substring(0, id.length() - 6) : id;
            if (getRenderTarget(targetName) == null) {
                ResourceLocation texture = ResourceLocation.parse(id);
                if (provider.getResource(texture.withPath("textures/effect/" + texture.getPath() + ".png")).isEmpty())
                    throw new IOException("Render target or texture '" + id + "' does not exist");
            }
        }
        passes.add(program);
    }
    private void checkTarget(String target, String kind) throws IOException {
        if (getRenderTarget(target) == null) throw new IOException(kind + " target '" + target + "' does not exist");
    }

    private void addTempTarget(String name, int width, int height, boolean fullSized) {
        RenderTarget target = new TextureTarget(width, height, true, false);
        customRenderTargets.put(name, target);
        if (fullSized) fullSizedTargets.add(target);
    }
    private RenderTarget getRenderTarget(String target) {
        return target == null ? null : target.equals("minecraft:main") ? screenTarget : customRenderTargets.get(target);
    }
    public RenderTarget getTempTarget(String target) { return customRenderTargets.get(target); }
    public void resize(int width, int height) {
        screenWidth = screenTarget.width;
        screenHeight = screenTarget.height;
        for (RenderTarget target : fullSizedTargets) target.resize(width, height, false);
    }
    public void process(float partialTick) {}
    public String getName() { return name; }
    @Override public void close() {
        for (RenderTarget target : customRenderTargets.values()) target.destroyBuffers();
        passes.clear();
    }
}
