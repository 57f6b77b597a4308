package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform: an action the user can run from a menu. */
public abstract class AnAction {

    public void update(@NotNull AnActionEvent e) {
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e);
}
