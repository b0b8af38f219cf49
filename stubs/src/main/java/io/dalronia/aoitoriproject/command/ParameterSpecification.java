package io.dalronia.aoitoriproject.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the aoitoriproject framework: one argument of a handler (position, usage tip, type, optional). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(ParameterSpecifications.class)
public @interface ParameterSpecification {
    int index();

    String tip();

    Type type();

    boolean nullable() default false;

    enum Type {
        /** Name of an online player. */
        Player,
        /** Any text. */
        Text,
        /** An integer. */
        Int
    }
}
