// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.sublevel.render;

import dev.ryanhcode.sable.sublevel.render.dispatcher.SubLevelRenderDispatcher;

public final class SubLevelRenderer {
    private static final SubLevelRenderDispatcher DISPATCHER = new SubLevelRenderDispatcher();

    private SubLevelRenderer() {}

    public static SubLevelRenderDispatcher getDispatcher() { return DISPATCHER; }
}
