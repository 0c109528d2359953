// Stand-in for Mixin's @At (the real one ships with SpongePowered Mixin).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Where in the target method an injection goes; only "TAIL" (before each return) is supported. */
@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();
}
