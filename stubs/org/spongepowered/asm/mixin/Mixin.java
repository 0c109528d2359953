// Stand-in for Mixin's @Mixin (the real one ships with SpongePowered Mixin).
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the class this one is merged into; kept in the class file for MixinApplier. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Mixin {
    Class<?>[] value();

    /**
     * Never read by MixinApplier; Mixin remaps names when true.
     */
    boolean remap() default true;
}
