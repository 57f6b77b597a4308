package com.intellij.ui.content;

import javax.swing.JComponent;

/** Stand-in for the IntelliJ Platform. */
public final class ContentFactory {
    private static final ContentFactory INSTANCE = new ContentFactory();

    public static ContentFactory getInstance() {
        return INSTANCE;
    }

    /**
     * isLockable is ignored, unlike in the platform.
     */
    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        return new Content(component, displayName);
    }
}
