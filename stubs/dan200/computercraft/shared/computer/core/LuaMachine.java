// Stand-in for CC:Tweaked's Lua machine (the real one, on Cobalt, ships with CC:Tweaked); this one runs LuaJ.
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.component.ComputerComponent;
import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.core.computer.ComputerSide;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.UpValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseMathLib;

/**
 * The programs of one running computer: its globals, and a coroutine per rom/autorun file.
 * Those coroutines yield to the host for events (os.pullEvent) and for mainThread API calls,
 * which the host runs on the server thread before resuming them.
 */
final class LuaMachine {
    private static final String AUTORUN = "data/computercraft/lua/rom/autorun/";
    /** How long Lua may run without yielding before it gets an error; as long again, and it is stopped. */
    private static final long TIMEOUT = 3_000_000_000L;
    private static final LuaValue TASK = LuaValue.userdataOf(new Object());
    private static final LuaValue PLAIN = fn(a -> a.arg1());

    private final ServerComputer computer;
    private final Globals g = new Globals();
    /** Live coroutines, in start order, with the event name each waits for (null: any). */
    private final Map<LuaThread, String> waiting = new LinkedHashMap<>();
    private final StringBuilder line = new StringBuilder();
    private volatile long deadline;
    private volatile boolean warned;
    private volatile boolean closed;

    /** Thrown into Lua to end a coroutine: an Error, so pcall cannot catch it. */
    private static final class Stop extends Error {
        Stop(String message) {
            super(message, null, false, false);
        }
    }

    private interface Fn {
        Varargs call(Varargs args);
    }

    private static LuaValue fn(Fn f) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return f.call(args);
            }
        };
    }

    LuaMachine(ServerComputer computer) {
        this.computer = computer;
        g.load(new BaseLib());
        g.load(new PackageLib());
        g.load(new Bit32Lib());
        g.load(new TableLib());
        g.load(new StringLib());
        g.load(new CoroutineLib());
        g.load(new JseMathLib());
        // The debug library is here only for its per-instruction hook; programs do not see it.
        g.load(new DebugLib() {
            @Override
            public void onInstruction(int pc, Varargs v, int top) {
                check();
                super.onInstruction(pc, v, top);
            }
        });
        LoadState.install(g);
        LuaC.install(g);
        LuaValue pkg = g.get("package");
        // Programs get no debug library here; CC:Tweaked gives them one.
        g.set("debug", LuaValue.NIL);
        pkg.get("loaded").set("debug", LuaValue.NIL);
        pkg.get("searchers").set(3, LuaValue.NIL); // no loading of Java classes by require
        pkg.set("loadlib", LuaValue.NIL);

        // loadfile, dofile and require read the computer's drive; nothing reads the host's stdin.
        Mount drive = computer.createRootMount();
        g.STDIN = InputStream.nullInputStream();
        g.finder = name -> {
            try {
                return Channels.newInputStream(drive.openForRead(name));
            } catch (IOException e) {
                return null;
            }
        };
        LuaValue load = g.get("load");
        g.set("load", fn(a -> setEnv(load.invoke(LuaValue.varargsOf(new LuaValue[] {a.arg(1), a.arg(2), a.arg(3), g})),
                a.arg(4))));
        g.set("loadfile", fn(a -> {
            String path = a.checkjstring(1);
            try (InputStream in = g.finder.findResource(path)) {
                if (in == null) return LuaValue.varargsOf(LuaValue.NIL, LuaValue.valueOf("File not found"));
                return setEnv(g.baselib.loadStream(in, path, a.optjstring(2, "bt"), g), a.arg(3));
            } catch (IOException e) {
                return LuaValue.varargsOf(LuaValue.NIL, LuaValue.valueOf(String.valueOf(e.getMessage())));
            }
        }));
        g.set("print", fn(a -> {
            StringBuilder text = new StringBuilder();
            for (int i = 1; i <= a.narg(); i++) text.append(i > 1 ? "\t" : "").append(str(a.arg(i)));
            out(text.append('\n').toString());
            // Returns nothing; CC's print returns the number of lines it printed.
            return LuaValue.NONE;
        }));
        g.set("write", fn(a -> {
            out(str(a.arg1()));
            return LuaValue.NONE;
        }));

        LuaValue coroutine = g.get("coroutine");
        coroutine.set("create", fn(a -> thread(a.checkfunction(1))));
        coroutine.set("wrap", fn(a -> {
            LuaThread co = thread(a.checkfunction(1));
            return fn(b -> {
                Varargs result = co.resume(b);
                if (!result.arg1().toboolean()) throw new LuaError(result.arg(2).tojstring(), 0);
                return result.subargs(2);
            });
        }));

        LuaTable os = new LuaTable();
        LuaValue pull = fn(a -> g.yield(a)); // the filter goes to the host, the event comes back
        os.set("pullEvent", pull);
        // Both names yield alike, so a terminate event comes back like any other, where CC's
        // pullEvent raises "Terminated".
        os.set("pullEventRaw", pull);
        os.set("getComputerID", fn(a -> LuaValue.valueOf(computer.getID())));
        os.set("getComputerLabel", fn(a -> toLua(computer.getLabel())));
        os.set("setComputerLabel", fn(a -> {
            computer.setLabel(a.optjstring(1, null));
            return LuaValue.NONE;
        }));
        g.set("os", os);
        // Only fs.exists here; CC:Tweaked's fs also lists, reads and writes files.
        LuaTable fs = new LuaTable();
        fs.set("exists", fn(a -> {
            try {
                return LuaValue.valueOf(drive.exists(a.checkjstring(1)));
            } catch (IOException e) {
                return LuaValue.FALSE;
            }
        }));
        g.set("fs", fs);
        LuaTable redstone = new LuaTable();
        redstone.set("getInput", fn(a -> LuaValue.valueOf(computer.getRedstoneInput(side(a)) > 0)));
        redstone.set("getOutput", fn(a -> LuaValue.valueOf(computer.getRedstoneOutput(side(a)) > 0)));
        redstone.set("setOutput", fn(a -> {
            computer.setRedstoneOutput(side(a), a.checkboolean(2) ? 15 : 0);
            return LuaValue.NONE;
        }));
        g.set("redstone", redstone);
        addApis();

        // Each autorun file gets its own coroutine here; CC:Tweaked's shell runs them one after
        // another.
        for (Map.Entry<String, URL> file : autorun().entrySet()) {
            LuaThread co;
            try (InputStream in = file.getValue().openStream()) {
                co = thread(g.load(in, "rom/autorun/" + file.getKey(), "t", g));
            } catch (IOException | LuaError e) {
                log(e.getMessage());
                continue;
            }
            waiting.put(co, null);
            resume(co, LuaValue.NONE);
        }
    }

    /** A coroutine whose errors read as Lua's do: LuaJ adds a traceback unless it has an error function. */
    private LuaThread thread(LuaValue body) {
        LuaThread co = new LuaThread(g, body);
        co.errorfunc = PLAIN;
        return co;
    }

    /** LuaJ hooks only functions loaded with the globals as env: load so, then swap in the env asked for. */
    private static Varargs setEnv(Varargs loaded, LuaValue env) {
        if (!env.isnil() && loaded.arg1() instanceof LuaClosure chunk && chunk.upValues.length > 0) {
            chunk.upValues[0] = new UpValue(new LuaValue[] {env}, 0);
        }
        return loaded;
    }

    /** Each registered factory's API, as a table of its @LuaFunction methods under each of its names. */
    private void addApis() {
        IComputerSystem system = new IComputerSystem() {
            @Override
            public <T> T getComponent(ComputerComponent<T> component) {
                return computer.getComponents().get(component);
            }
        };
        for (ILuaAPIFactory factory : ComputerCraftAPI.apiFactories()) {
            ILuaAPI api = factory.create(system);
            if (api == null) continue;
            LuaTable table = new LuaTable();
            for (Method method : api.getClass().getMethods()) {
                LuaFunction info = method.getAnnotation(LuaFunction.class);
                if (info != null) table.set(method.getName(), fn(a -> call(api, method, info.mainThread(), a)));
            }
            for (String name : api.getNames()) g.set(name, table);
        }
    }

    private Varargs call(ILuaAPI api, Method method, boolean mainThread, Varargs a) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) args[i] = toJava(types[i], a.arg(i + 1));
        Supplier<Varargs> task = () -> {
            try {
                return toLua(method.invoke(api, args));
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof LuaError error ? error : new LuaError(String.valueOf(e.getCause()));
            } catch (IllegalAccessException e) {
                throw new LuaError(e.toString());
            }
        };
        // Only the host's own coroutines can hand work to it; deeper ones call in place.
        if (!mainThread || !waiting.containsKey(g.running)) return task.get();
        Varargs result = g.yield(LuaValue.varargsOf(TASK, LuaValue.userdataOf(task)));
        if (!result.arg1().toboolean()) throw new LuaError(result.arg(2).tojstring());
        return result.subargs(2);
    }

    /** Hands an event to every coroutine waiting for it, in start order. */
    void handle(String name, Object[] args) {
        LuaValue[] event = new LuaValue[args.length + 1];
        event[0] = LuaValue.valueOf(name);
        for (int i = 0; i < args.length; i++) event[i + 1] = toLua(args[i]);
        for (LuaThread co : new ArrayList<>(waiting.keySet())) {
            if (closed) return;
            String filter = waiting.get(co);
            if (waiting.containsKey(co) && (filter == null || filter.equals(name))) {
                resume(co, LuaValue.varargsOf(event));
            }
        }
    }

    /** Runs a coroutine until it waits for an event, running the main-thread calls it asks for. */
    @SuppressWarnings("unchecked")
    private void resume(LuaThread co, Varargs args) {
        // Three seconds here; by default CC:Tweaked errors after seven and stops the program 1.5 s
        // later.
        deadline = System.nanoTime() + TIMEOUT;
        warned = false;
        Varargs result = co.state.status == LuaThread.STATUS_INITIAL ? start(co, args) : co.resume(args);
        while (result.arg1().toboolean() && result.arg(2) == TASK) {
            Varargs answer;
            try {
                answer = LuaValue.varargsOf(LuaValue.TRUE, ((Supplier<Varargs>) result.arg(3).touserdata()).get());
            } catch (LuaError e) {
                answer = LuaValue.varargsOf(LuaValue.FALSE, LuaValue.valueOf(String.valueOf(e.getMessage())));
            }
            deadline = System.nanoTime() + TIMEOUT;
            result = co.resume(answer);
        }
        if (!result.arg1().toboolean() && !closed) log(result.arg(2).tojstring());
        if (!result.arg1().toboolean() || co.getStatus().equals("dead")) waiting.remove(co);
        else waiting.put(co, result.arg(2).isstring() ? result.arg(2).tojstring() : null);
    }

    /** LuaJ gives each coroutine a thread; started from a daemon, they are daemons and never hold the JVM open. */
    private static Varargs start(LuaThread co, Varargs args) {
        Varargs[] result = new Varargs[1];
        Thread starter = new Thread(() -> result[0] = co.resume(args));
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return result[0];
    }

    /** Ends every coroutine: each is resumed once and stopped at its first instruction. */
    void close() {
        closed = true;
        for (LuaThread co : new ArrayList<>(waiting.keySet())) co.resume(LuaValue.NONE);
        waiting.clear();
    }

    private void check() {
        if (closed) throw new Stop("Computer shut down");
        if (System.nanoTime() < deadline) return;
        // A first error lets pcall'ing code report it; a program that still runs on is stopped.
        if (warned) throw new Stop("Too long without yielding");
        warned = true;
        deadline = System.nanoTime() + TIMEOUT;
        throw new LuaError("Too long without yielding");
    }

    private ComputerSide side(Varargs a) {
        ComputerSide side = ComputerSide.valueOfInsensitive(a.checkjstring(1));
        if (side == null) throw new LuaError("bad argument #1 (unknown side '" + a.tojstring(1) + "')");
        return side;
    }

    private String str(LuaValue value) {
        return g.get("tostring").call(value).tojstring();
    }

    /** Program output goes to the host's log a whole line at a time. */
    private void out(String text) {
        line.append(text);
        for (int nl; (nl = line.indexOf("\n")) >= 0; line.delete(0, nl + 1)) log(line.substring(0, nl));
    }

    private void log(String text) {
        System.out.println("[computer " + computer.getID() + "] " + text);
    }

    private static Object toJava(Class<?> type, LuaValue v) {
        if (type == boolean.class) return v.checkboolean();
        if (type == String.class) return v.checkjstring();
        if (type == int.class) return v.checkint();
        if (type == long.class) return v.checklong();
        if (type == double.class) return v.checkdouble();
        if (v.isnil()) return null;
        if (v.isboolean()) return v.toboolean();
        return v.type() == LuaValue.TNUMBER ? (Object) v.todouble() : v.tojstring();
    }

    static LuaValue toLua(Object value) {
        if (value == null) return LuaValue.NIL;
        if (value instanceof Boolean b) return LuaValue.valueOf(b);
        if (value instanceof Number n) return LuaValue.valueOf(n.doubleValue());
        return LuaValue.valueOf(value.toString());
    }

    /** The rom/autorun files of every resource root, by name; the first root to have a name wins. */
    private static Map<String, URL> autorun() {
        Map<String, URL> files = new TreeMap<>();
        try {
            for (URL root : Collections.list(LuaMachine.class.getClassLoader().getResources(AUTORUN))) {
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> list = Files.list(Path.of(root.toURI()))) {
                        for (Path file : (Iterable<Path>) list::iterator) {
                            if (!Files.isRegularFile(file)) continue;
                            files.putIfAbsent(file.getFileName().toString(), file.toUri().toURL());
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            String path = entry.getName();
                            String name = path.substring(Math.min(AUTORUN.length(), path.length()));
                            if (path.startsWith(AUTORUN) && !name.isEmpty() && !name.contains("/")) {
                                files.putIfAbsent(name, new URL(root, name));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }
}
