package com.intellij.openapi.application;

/** Stand-in for the IntelliJ Platform: the modality a runnable on the event thread waits for; only the default one exists. */
public final class ModalityState {
    private static final ModalityState DEFAULT = new ModalityState();

    private ModalityState() {
    }

    public static ModalityState defaultModalityState() {
        return DEFAULT;
    }
}
