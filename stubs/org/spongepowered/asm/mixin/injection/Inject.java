// Stand-in for Mixin's @Inject (the real one ships with SpongePowered Mixin).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Calls the annotated handler inside the target's {@code method} at the point {@code at}. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Inject {
    /**
     * No default here, unlike Mixin.
     */
    String[] method();

    At[] at();
}
