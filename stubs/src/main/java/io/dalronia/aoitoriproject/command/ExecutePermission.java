package io.dalronia.aoitoriproject.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the aoitoriproject framework: isOp = false lets anyone run the handler; without it (or isOp = true) only ops and the console may. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExecutePermission {
    boolean isOp() default true;
}
