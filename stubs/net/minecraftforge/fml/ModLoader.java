// Stand-in for FML's mod loading (the real one ships with Forge): reads mods.toml, constructs the @Mod
// class, registers its subscribers, fires the registry and setup events, and serves server start.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD_ANNOTATION = "net/minecraftforge/fml/common/Mod";
    private static boolean loaded;

    private ModLoader() {
    }

    /** Loads the mod on the classpath once per game. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
            String modId;
            try (InputStream in = toml.openStream()) {
                List<Config> mods = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
                // Only the first [[mods]] entry is read, whereas FML loads every mod that a
                // mods.toml lists.
                modId = mods.get(0).get("modId");
            }
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> annotated = annotatedClasses(root);
            Class<?> modClass = annotated.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
            ModLoadingContext.get().activeModId = modId;
            modClass.getConstructor().newInstance();
            for (Class<?> type : annotated) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)
                        && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                    // Every matching subscriber goes on the game bus, because this stub's
                    // EventBusSubscriber has no bus element; Forge's has one, which can send a
                    // subscriber to the mod bus instead.
                    MinecraftForge.EVENT_BUS.register(type);
                }
            }
            // One RegisterEvent stands for all registries here, whereas Forge posts one for each
            // registry.
            FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent());
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            FMLJavaModLoadingContext.get().getModEventBus().post(setup);
            setup.runEnqueuedWork();
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** Classes whose file names the Mod annotation, found without running their static initialisers. */
    private static List<Class<?>> annotatedClasses(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> found = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) continue;
            String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
            found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
        }
        return found;
    }

    /** At server start: load each server config from the world, then let the mods register commands. */
    public static void serverStarting(MinecraftServer server) {
        for (ModConfig config : ModLoadingContext.get().configs()) {
            if (config.type() == ModConfig.Type.SERVER) {
                config.spec().load(server.getWorldPath().resolve("serverconfig").resolve(config.getFileName()));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
    }
}
