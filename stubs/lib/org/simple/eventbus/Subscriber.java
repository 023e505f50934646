/*
 * Small working replacement of the org.simple.eventbus library (AndroidEventBus), which no registry
 * serves: only the members this app uses. Marks a one-parameter method that receives the events
 * posted with the same tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default EventBus.DEFAULT_TAG;
}
