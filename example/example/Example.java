// The host's part (NeoForge's, played by the stand-in host): loads blankmod, starts a world with one player, ticks it
// and prints what the mod registered.
package example;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.standin.StandInHost;

/**
 * Loads the host, starts a world with one player, runs twenty ticks, then prints what the mod
 * added so the output can be checked by eye.
 */
public final class Example {
    public static void main(String[] args) {
        StandInHost host = StandInHost.load();
        // The returned player is used only for the final summary line, which reports the level's
        // game time after the ticks below.
        ServerPlayer player = host.startGame();
        host.tick(20);
        // Every registry is filtered to blankmod ids and sorted, and registries with none are
        // skipped, so only the ones the mod added to are printed.
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            var ids = registry.keySet().stream().filter(id -> id.getNamespace().equals("blankmod")).sorted().toList();
            if (!ids.isEmpty()) System.out.println(registry.key().location() + ": " + ids);
        }
        // Payload ids are printed by path alone because the filter already fixes their namespace
        // to blankmod.
        System.out.println("payloads: " + NetworkRegistry.payloads().keySet().stream()
                .filter(id -> id.getNamespace().equals("blankmod")).map(ResourceLocation::getPath).toList());
        System.out.println("subscribers: " + host.subscribers.stream().map(Class::getSimpleName).toList());
        System.out.println(player.getName().getString() + " played " + host.level.getGameTime() + " ticks in "
                + host.level.dimension().location());
    }
}
