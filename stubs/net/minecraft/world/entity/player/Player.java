// Stand-in for Minecraft's Player (the real one ships with the game).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.nukateam.nukacraft.common.capabilities.special.PerkData;
import com.nukateam.nukacraft.common.capabilities.special.PerkProvider;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.capabilities.Capability;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private static final double EYE_HEIGHT = 1.62;

    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private boolean sneaking;
    @Nullable private BlockPos lookTarget;
    @Nullable public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        // NukaCraft attaches its perk data to every player.
        this(level, profile, new HashMap<>(Map.of(PerkProvider.PERK_CAPABILITY, new PerkData())));
    }

    /** A client copy of a player shares its capabilities, as NukaCraft keeps them in sync. */
    protected Player(Level level, Player source) {
        this(level, source.profile, source.capabilities);
    }

    private Player(Level level, GameProfile profile, Map<Capability<?>, Object> capabilities) {
        super(level, profile.getId(), capabilities);
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public boolean m_36341_() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public void lookAt(@Nullable BlockPos target) {
        this.lookTarget = target;
    }

    /** The aimed block when it is a block within reach of the eyes, else a miss. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        // The game casts a ray from the eyes along the look direction. Here the result comes only
        // from the target set by lookAt, and partialTick and fluids are ignored.
        if (lookTarget == null) return new BlockHitResult(new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ())), true);
        boolean hit = m_9236_().m_8055_(lookTarget).m_60734_() != Blocks.AIR
                && lookTarget.distToCenterSqr(getX(), getY() + EYE_HEIGHT, getZ()) <= distance * distance;
        return new BlockHitResult(lookTarget, !hit);
    }

    public void m_6915_() {
        // Sets null here, where the game's Player falls back to its own inventory menu.
        containerMenu = null;
    }
}
