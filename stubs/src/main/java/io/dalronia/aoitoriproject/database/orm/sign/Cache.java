package io.dalronia.aoitoriproject.database.orm.sign;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the aoitoriproject framework: how an entity is cached (the stand-in ORM always reads the database). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cache {
    CacheType cacheType();

    enum CacheType {
        /** Data owned by one player. */
        PLAYER_EXCLUSIVE_DATA
    }
}
