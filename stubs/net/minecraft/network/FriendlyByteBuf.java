// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

// Shares the source's content; keeps its own read/write indices (netty's DuplicatedByteBuf does the delegation).
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends io.netty.buffer.DuplicatedByteBuf {
    /**
     * Reads and writes here leave the source's indices where they were, unlike the game's wrapper,
     * which forwards every call, indices included, to the source.
     */
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public int readVarInt() { return VarInt.read(this); }
    public FriendlyByteBuf writeVarInt(int v) { VarInt.write(this, v); return this; }
    public String readUtf(int max) { return Utf8String.read(this, max); }
    public FriendlyByteBuf writeUtf(String s, int max) { Utf8String.write(this, s, max); return this; }

    public static BlockPos readBlockPos(ByteBuf buf) { return BlockPos.of(buf.readLong()); }
    public static void writeBlockPos(ByteBuf buf, BlockPos pos) { buf.writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return readBlockPos(this); }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeBlockPos(this, pos); return this; }
    public static UUID readUUID(ByteBuf buf) { return new UUID(buf.readLong(), buf.readLong()); }
    public static void writeUUID(ByteBuf buf, UUID id) { buf.writeLong(id.getMostSignificantBits()); buf.writeLong(id.getLeastSignificantBits()); }

    public static Tag readNbt(ByteBuf buf, NbtAccounter accounter) {
        // Read failures come out as IllegalStateException, where the game throws netty's
        // EncoderException; a non-compound in readNbt also gives IllegalStateException instead of
        // DecoderException.
        try {
            Tag tag = NbtIo.readAnyTag(new ByteBufInputStream(buf), accounter);
            return tag.getId() == Tag.TAG_END ? null : tag;
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
    public static CompoundTag readNbt(ByteBuf buf) {
        Tag tag = readNbt(buf, NbtAccounter.create(2097152L));
        if (tag != null && !(tag instanceof CompoundTag)) throw new IllegalStateException("Not a compound tag: " + tag);
        return (CompoundTag) tag;
    }
    public static void writeNbt(ByteBuf buf, Tag tag) {
        try { NbtIo.writeAnyTag(tag == null ? EndTag.INSTANCE : tag, new ByteBufOutputStream(buf)); } catch (IOException e) { throw new IllegalStateException(e); }
    }
    public CompoundTag readNbt() { return readNbt(this); }
    public FriendlyByteBuf writeNbt(Tag tag) { writeNbt(this, tag); return this; }
}
