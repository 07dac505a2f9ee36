package com.renmera.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an activity's page in the automatic page enter and exit logs. arg and args name fields of
 * the activity whose values go with those logs (args only when the field holds a JSONObject).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Logable {
    String id();

    String arg() default "";

    String args() default "";
}
