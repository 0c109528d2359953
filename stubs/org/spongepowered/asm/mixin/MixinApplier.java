// Stand-in for Mixin's class transformer (the real one ships with SpongePowered Mixin).
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the mixins at build time (process-classes) instead of at class loading: each mixin
 * listed in a {@code *.mixins.json} of the classes folder is merged into its target's class file,
 * so tests and the example then run on a plain classpath.
 */
public final class MixinApplier implements Opcodes {
    private static final String SHADOW = Type.getDescriptor(Shadow.class);
    private static final String MUTABLE = Type.getDescriptor(Mutable.class);
    private static final String INVOKER = Type.getDescriptor(Invoker.class);
    private static final String INJECT = Type.getDescriptor(Inject.class);
    private static final String CALLBACK = Type.getInternalName(CallbackInfo.class);
    /** Left on a target so a second build over the same classes does not merge a mixin twice. */
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    private final Path classes;

    private MixinApplier(Path classes) {
        this.classes = classes;
    }

    public static void main(String[] args) throws IOException {
        MixinApplier applier = new MixinApplier(Path.of(args[0]));
        try (DirectoryStream<Path> configs = Files.newDirectoryStream(applier.classes, "*.mixins.json")) {
            for (Path config : configs) applier.applyConfig(Files.readString(config));
        }
    }

    /** The config is small and flat: a "package" string and a "mixins" array of class names. */
    private void applyConfig(String json) throws IOException {
        Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        // Only the "mixins" list is read; a real Mixin config may also list "client" and "server"
        // mixins, which this stub ignores.
        Matcher list = Pattern.compile("\"mixins\"\\s*:\\s*\\[([^]]*)]").matcher(json);
        if (!pkg.find() || !list.find()) throw new IllegalStateException("Mixin config needs \"package\" and \"mixins\"");
        Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
        // Mixins are merged in list order, whereas real Mixin orders the mixins on one target by
        // priority, which this stub's @Mixin does not carry.
        while (name.find()) {
            ClassNode mixin = read((pkg.group(1) + "." + name.group(1)).replace('.', '/'));
            AnnotationNode at = find(mixin.invisibleAnnotations, Type.getDescriptor(Mixin.class));
            if (at == null) throw new IllegalStateException(mixin.name + " has no @Mixin");
            for (Object target : (List<?>) value(at, "value")) apply(mixin, ((Type) target).getInternalName());
        }
    }

    private void apply(ClassNode original, String targetName) throws IOException {
        ClassNode target = read(targetName);
        String mixinName = original.name.replace('/', '.');
        if (target.invisibleAnnotations == null) target.invisibleAnnotations = new ArrayList<>();
        for (AnnotationNode a : target.invisibleAnnotations) {
            if (a.desc.equals(MERGED) && mixinName.equals(value(a, "mixin"))) {
                System.out.println("Mixin " + mixinName + " already applied to " + Type.getObjectType(targetName).getClassName());
                return;
            }
        }

        // Every reference to the mixin becomes one to the target; its lambdas get the mixin's
        // name added so they cannot replace the target's own lambda$ methods.
        Map<String, String> mapping = new HashMap<>();
        mapping.put(original.name, targetName);
        for (MethodNode m : original.methods) {
            if (m.name.startsWith("lambda$")) {
                mapping.put(original.name + "." + m.name + m.desc, m.name + "$" + original.name.substring(original.name.lastIndexOf('/') + 1));
            }
        }
        ClassNode mixin = new ClassNode();
        original.accept(new ClassRemapper(mixin, new SimpleRemapper(mapping)));

        for (String itf : mixin.interfaces) if (!target.interfaces.contains(itf)) target.interfaces.add(itf);

        for (FieldNode f : mixin.fields) {
            if (find(f.invisibleAnnotations, SHADOW) == null) {
                target.fields.removeIf(t -> t.name.equals(f.name));
                target.fields.add(f);
            } else if (find(f.invisibleAnnotations, MUTABLE) != null) {
                target.fields.stream().filter(t -> t.name.equals(f.name)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("No field " + f.name + " in " + targetName))
                        .access &= ~ACC_FINAL;
            }
        }

        MethodNode staticInit = null;
        List<MethodNode> tail = new ArrayList<>();
        // Each mixin constructor is skipped, along with any instance-field initialisers compiled
        // into it; real Mixin copies such initialisers into the target's constructors.
        for (MethodNode m : mixin.methods) {
            // The constructor only exists to satisfy javac (it calls the superclass's); shadows stay the target's.
            if (m.name.equals("<init>") || find(m.invisibleAnnotations, SHADOW) != null || (m.access & ACC_ABSTRACT) != 0) continue;
            if (m.name.equals("<clinit>")) {
                staticInit = m;
                continue;
            }
            AnnotationNode invoker = find(m.invisibleAnnotations, INVOKER);
            // Real Mixin's @Invoker can also call ordinary methods, but construct accepts only a
            // constructor.
            if (invoker != null) construct(m, target, (String) value(invoker, "value"));
            AnnotationNode inject = find(m.invisibleAnnotations, INJECT);
            if (inject != null) {
                List<?> at = (List<?>) value(inject, "at");
                // Real Mixin's @Inject allows many target methods and injection points, but only a
                // static handler at the TAIL of <clinit> passes here.
                if (!((List<?>) value(inject, "method")).equals(List.of("<clinit>")) || at.size() != 1
                        || !"TAIL".equals(value((AnnotationNode) at.get(0), "value")) || (m.access & ACC_STATIC) == 0) {
                    throw new UnsupportedOperationException("Only a static @Inject at the TAIL of <clinit> is supported: " + m.name);
                }
                tail.add(m);
            }
            // super.x() in the mixin names the mixin's superclass; in the target it is the target's.
            for (AbstractInsnNode insn : m.instructions) {
                if (insn instanceof MethodInsnNode call && call.getOpcode() == INVOKESPECIAL
                        && call.owner.equals(mixin.superName) && !call.name.equals("<init>")) {
                    call.owner = target.superName;
                }
            }
            target.methods.removeIf(t -> t.name.equals(m.name) && t.desc.equals(m.desc));
            target.methods.add(m);
        }
        if (staticInit != null || !tail.isEmpty()) mergeStaticInit(target, staticInit, tail);

        AnnotationNode marker = new AnnotationNode(MERGED);
        marker.values = new ArrayList<>(List.of("mixin", mixinName));
        target.invisibleAnnotations.add(marker);
        write(target);
        System.out.println("Mixin " + mixinName + " applied to " + Type.getObjectType(targetName).getClassName());
    }

    /** @Invoker("<init>"): the body becomes {@code return new Target(args...)}; for an enum the args start with name and ordinal. */
    private static void construct(MethodNode m, ClassNode target, String member) {
        Type[] args = Type.getArgumentTypes(m.desc);
        String init = Type.getMethodDescriptor(Type.VOID_TYPE, args);
        if (!member.equals("<init>")) throw new UnsupportedOperationException("Only @Invoker(\"<init>\") is supported: " + m.name);
        if (target.methods.stream().noneMatch(c -> c.name.equals("<init>") && c.desc.equals(init))) {
            throw new IllegalStateException("No constructor " + init + " in " + target.name + " for " + m.name);
        }
        InsnList code = new InsnList();
        code.add(new TypeInsnNode(NEW, target.name));
        code.add(new InsnNode(DUP));
        int slot = (m.access & ACC_STATIC) != 0 ? 0 : 1;
        for (Type arg : args) {
            code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
        code.add(new MethodInsnNode(INVOKESPECIAL, target.name, "<init>", init, false));
        code.add(new InsnNode(ARETURN));
        m.instructions = code;
        m.tryCatchBlocks.clear();
        m.localVariables = null;
    }

    /** Before each return of the target's <clinit>: the mixin's static initialiser, then each TAIL handler. */
    private static void mergeStaticInit(ClassNode target, MethodNode mixinInit, List<MethodNode> tail) {
        MethodNode init = target.methods.stream().filter(m -> m.name.equals("<clinit>")).findFirst().orElse(null);
        if (init == null) {
            init = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
            init.instructions.add(new InsnNode(RETURN));
            target.methods.add(init);
        }
        List<AbstractInsnNode> returns = new ArrayList<>();
        for (AbstractInsnNode insn : init.instructions) if (insn.getOpcode() == RETURN) returns.add(insn);
        for (AbstractInsnNode ret : returns) {
            InsnList code = new InsnList();
            if (mixinInit != null) {
                // A fresh copy per return; its own returns jump to its end instead.
                Map<LabelNode, LabelNode> labels = new HashMap<>();
                for (AbstractInsnNode insn : mixinInit.instructions) if (insn instanceof LabelNode l) labels.put(l, new LabelNode());
                LabelNode end = new LabelNode();
                for (AbstractInsnNode insn : mixinInit.instructions) {
                    code.add(insn.getOpcode() == RETURN ? new JumpInsnNode(GOTO, end) : insn.clone(labels));
                }
                code.add(end);
                for (TryCatchBlockNode t : mixinInit.tryCatchBlocks) {
                    init.tryCatchBlocks.add(new TryCatchBlockNode(labels.get(t.start), labels.get(t.end), labels.get(t.handler), t.type));
                }
            }
            for (MethodNode handler : tail) {
                code.add(new TypeInsnNode(NEW, CALLBACK));
                code.add(new InsnNode(DUP));
                code.add(new LdcInsnNode("<clinit>"));
                code.add(new InsnNode(ICONST_0));
                code.add(new MethodInsnNode(INVOKESPECIAL, CALLBACK, "<init>", "(Ljava/lang/String;Z)V", false));
                code.add(new MethodInsnNode(INVOKESTATIC, target.name, handler.name, handler.desc, false));
            }
            init.instructions.insertBefore(ret, code);
        }
    }

    private static AnnotationNode find(List<AnnotationNode> annotations, String desc) {
        if (annotations != null) for (AnnotationNode a : annotations) if (a.desc.equals(desc)) return a;
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        List<Object> values = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i < values.size(); i += 2) if (values.get(i).equals(key)) return values.get(i + 1);
        return null;
    }

    private ClassNode read(String name) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(classes.resolve(name + ".class"))).accept(node, 0);
        return node;
    }

    /** Frames are recomputed; superclasses are looked up in the classes folder, then on the classpath. */
    private void write(ClassNode target) throws IOException {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                List<String> chain = new ArrayList<>();
                for (String s = a; s != null; s = superName(s)) chain.add(s);
                for (String s = b; s != null; s = superName(s)) if (chain.contains(s)) return s;
                return "java/lang/Object";
            }
        };
        target.accept(writer);
        Files.write(classes.resolve(target.name + ".class"), writer.toByteArray());
    }

    private String superName(String name) {
        Path file = classes.resolve(name + ".class");
        try (InputStream in = Files.exists(file) ? Files.newInputStream(file)
                : MixinApplier.class.getClassLoader().getResourceAsStream(name + ".class")) {
            return in == null ? null : new ClassReader(in).getSuperName();
        } catch (IOException e) {
            return null;
        }
    }
}
