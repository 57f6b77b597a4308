package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;

/** Stand-in for the IntelliJ Platform: a tool window whose stripe title can be set. */
public interface ToolWindowEx extends ToolWindow {
    void setStripeTitle(String title);
}
