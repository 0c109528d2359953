// Stand-in for CC:Tweaked's ModRegistry (the real one ships with CC:Tweaked).
package dan200.computercraft.shared;

import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.RegistryObject;

public final class ModRegistry {
    private ModRegistry() {}

    public static final class Menus {
        private Menus() {}

        /** The menu of a computer opened without an inventory (the shell view). */
        public static final RegistryObject<MenuType<ComputerMenuWithoutInventory>> COMPUTER =
                RegistryObject.of(new ResourceLocation("computercraft", "computer"), MenuType::new);
    }
}
