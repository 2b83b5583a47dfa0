// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** What Sable.HELPER answers about plot-space positions. */
public class ActiveSableCompanion {
    public SubLevel getContaining(Level level, Position pos) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        return container == null ? null : container.getContaining(pos.x(), pos.z());
    }

    public Vec3 projectOutOfSubLevel(Level level, Position pos) {
        SubLevel subLevel = getContaining(level, pos);
        Vec3 vec = new Vec3(pos.x(), pos.y(), pos.z());
        return subLevel == null ? vec : subLevel.logicalPose().transformPosition(vec);
    }

    /** World velocity (blocks per tick) of the sub-level point at the plot-space position; zero outside plots. */
    public Vec3 getVelocity(Level level, Position pos) {
        SubLevel subLevel = getContaining(level, pos);
        ServerSubLevel body = subLevel instanceof ClientSubLevel client
                ? (ServerSubLevel) SubLevelContainer.getContainer(subLevel.getPlot().getLevel()).getSubLevel(client.getUniqueId())
                : (ServerSubLevel) subLevel;
        return body == null ? Vec3.ZERO : body.velocityAt(projectOutOfSubLevel(level, pos));
    }
}
