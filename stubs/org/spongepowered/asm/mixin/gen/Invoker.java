// Stand-in for Mixin's @Invoker (the real one ships with SpongePowered Mixin).
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The method's body becomes a call of the named target member; "<init>" constructs the target. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Invoker {
    /**
     * Unlike Mixin, no default.
     */
    String value();
}
