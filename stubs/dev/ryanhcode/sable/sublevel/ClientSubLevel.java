// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

/** Client view of a server sub-level (same plot and pose objects in this one-process game). */
public class ClientSubLevel extends SubLevel {
    private final ServerSubLevel server;

    public ClientSubLevel(ServerSubLevel server) {
        super(server.getUniqueId(), server.getPlot(), server.logicalPose(), server.lastPose());
        this.server = server;
    }

    @Override
    public boolean isRemoved() { return server.isRemoved(); }

    public Pose3d renderPose(float partialTicks) {
        return lastPose.lerp(pose, partialTicks);
    }
}
