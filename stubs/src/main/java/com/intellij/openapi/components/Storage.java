package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the IntelliJ Platform: a file under the project's .idea folder. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
    String value();
}
