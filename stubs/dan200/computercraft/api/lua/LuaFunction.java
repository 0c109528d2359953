// Stand-in for CC:Tweaked's LuaFunction annotation (the real one ships with CC:Tweaked).
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a public method of an ILuaAPI as callable from Lua under its own name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    /** Run on the server thread rather than the computer's. */
    boolean mainThread() default false;
}
