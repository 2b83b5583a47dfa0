// Stand-in for CBC MSMW compat (com.qkdream.cbcmsmwcompat), written for blankmod.
package com.qkdream.cbcmsmwcompat;

import com.qkdream.cbcmsmwcompat.ammorack.CookOffHandler;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(CBCMSMWCompat.MOD_ID)
public final class CBCMSMWCompat {
    public static final String MOD_ID = "cbcmsmwcompat";

    public CBCMSMWCompat(IEventBus modBus) {
        NeoForge.EVENT_BUS.register(CookOffHandler.class);
    }
}
