// Stand-in for Minecraft's LootContextParams (the real one ships with the game).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class LootContextParams {
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>("block_entity");

    private LootContextParams() {
    }
}
