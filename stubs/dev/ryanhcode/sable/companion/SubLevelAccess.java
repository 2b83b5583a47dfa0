// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import java.util.UUID;

public interface SubLevelAccess {
    Pose3dc logicalPose();

    UUID getUniqueId();
}
