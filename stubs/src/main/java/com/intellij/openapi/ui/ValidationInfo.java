package com.intellij.openapi.ui;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a validation message, optionally tied to the component at fault. */
public class ValidationInfo {
    public final String message;
    @Nullable
    public final JComponent component;

    public ValidationInfo(String message, @Nullable JComponent component) {
        this.message = message;
        this.component = component;
    }

    public ValidationInfo(String message) {
        this(message, null);
    }
}
