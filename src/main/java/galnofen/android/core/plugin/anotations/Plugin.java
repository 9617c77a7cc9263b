package galnofen.android.core.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed because PluginManager reads this annotation by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {

    /**
     * Only written to the load log.
     */
    String version();

    /** Loaded when the first activity is created. */
    boolean preload() default false;

    /** A class that must be on the classpath for the plugin to load. */
    String ensureExist() default "";
}
