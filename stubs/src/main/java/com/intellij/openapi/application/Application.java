package com.intellij.openapi.application;

/** Stand-in for the IntelliJ Platform: the application, whose UI thread is the Swing event thread. */
public interface Application {
    void invokeLater(Runnable runnable);

    void invokeAndWait(Runnable runnable, ModalityState modalityState);

    boolean isDispatchThread();
}
