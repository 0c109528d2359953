/*
 * Checks that the terminal mod registers and that placing a terminal records the placer as owner.
 * It also checks that a terminal's settings survive being broken and placed again, and a world
 * save and reload. Several sessions open the same temporary directory in turn, which is how
 * reloading is tested. blocks.txt there holds the saved block data that the last test edits by
 * hand.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import com.alsaria.robco.terminal.LockState;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.nukateam.nukacraft.common.capabilities.special.PerkType;
import com.nukateam.nukacraft.common.capabilities.special.SpecialStat;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalPlacementTest {
    /**
     * Fixed ids for the two players, compared against owner and hack marks.
     */
    static final UUID DEV = uuid("Dev"), BOB = uuid("Bob");

    /**
     * A name-based UUID built from "OfflinePlayer:" plus the name, so the same name always yields
     * the same id.
     */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every test puts its terminal at 1 64 0. This fetches what the overworld holds there, cast to
     * the terminal type; any other non-null object fails the cast.
     */
    static RobCoTerminalBlockEntity terminal(Session s) {
        return (RobCoTerminalBlockEntity) s.example().server().overworld().m_7702_(new BlockPos(1, 64, 0));
    }

    @Test // job: the mod loads (block entity type, HACKER perk); placing a terminal makes an owned one, stone none
    void modLoadsAndPlacedTerminalIsOwned(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("robco:terminal")));
            PerkType hacker = PerkType.valueOf("HACKER");
            // HACKER is tied to Intelligence, needs level 4 and has three ranks.
            assertEquals(List.of(SpecialStat.INTELLIGENCE, 4, 3),
                    List.of(hacker.getStat(), hacker.getRequiredLevel(), hacker.getMaxRank()));
            s.run("give nukacraft:basic_terminal", "place 1 64 0 north", "give minecraft:stone", "place 2 64 0");
            assertEquals(DEV, terminal(s).getOwner());
            // Stone gets no block entity, so this position holds null.
            assertNull(s.example().server().overworld().m_7702_(new BlockPos(2, 64, 0)));
        }
    }

    @Test // job: a broken terminal placed again keeps id, label, owner and lock; the new placer does not take it
    void brokenTerminalKeepsItsSettings(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            s.run("give nukacraft:basic_terminal", "place 1 64 0 north", "look 1 64 0", "/terminal lock novice");
            terminal(s).setLabel("Vault");
            int id = terminal(s).getComputerID();
            // Bob, who is not the owner, breaks the terminal and places it again at the same spot.
            s.run("as Bob look 1 64 0", "as Bob break", "as Bob place 1 64 0 north");
            RobCoTerminalBlockEntity t = terminal(s);
            // All four settings match those from before the break, with Dev still the owner.
            assertEquals(Arrays.asList(id, "Vault", DEV, LockState.NOVICE),
                    Arrays.asList(t.getComputerID(), t.getLabel(), t.getOwner(), t.getLock()));
        }
    }

    @Test // job: a saved world loads back its terminals; a legacy Lock string is read when RobCoLock is missing
    void savedTerminalLoadsBack(@TempDir Path dir) throws Exception {
        try (Session s = new Session(dir, "Dev")) {
            s.run("give nukacraft:basic_terminal", "place 1 64 0 north");
            RobCoTerminalBlockEntity t = terminal(s);
            t.setLock(LockState.EXPERT);
            // setPassword reports success, and the reload shows the password stored as ABCDEFGH.
            assertTrue(t.setPassword("abcdefgh"));
            t.setTerminalName("Vault");
            t.markHacked(BOB);
        }
        // A second session on the same directory reads back what the first saved when it closed.
        try (Session s = new Session(dir, "Dev")) {
            RobCoTerminalBlockEntity t = terminal(s);
            assertEquals(Arrays.asList(DEV, LockState.EXPERT, "ABCDEFGH", "Vault"),
                    Arrays.asList(t.getOwner(), t.getLock(), t.getPassword(), t.getTerminalName()));
            // resetHacks returns the players it cleared, so Bob's hack mark also survived the
            // reload.
            assertEquals(Set.of(BOB), t.resetHacks());
        }
        Path blocks = dir.resolve("blocks.txt");
        String saved = Files.readString(blocks);
        assertTrue(saved.contains("RobCoLock:\"expert\""), saved);
        // Renames the saved key to the legacy Lock key, so the third load can only read that one.
        Files.writeString(blocks, saved.replace("RobCoLock:\"expert\"", "Lock:\"expert\""));
        try (Session s = new Session(dir, "Dev")) {
            // The tier is still expert, read from the legacy key.
            assertEquals(LockState.EXPERT, terminal(s).getLock());
        }
    }
}
