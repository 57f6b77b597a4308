package com.intellij.openapi.project;

/** Stand-in for the IntelliJ Platform: an open project; the host start makes one per project folder. */
public interface Project {

    /** One instance of the service per project. */
    <T> T getService(Class<T> serviceClass);
}
