package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

/** Stand-in for the IntelliJ Platform: a tool window, holding its contents. */
public interface ToolWindow {
    ContentManager getContentManager();
}
