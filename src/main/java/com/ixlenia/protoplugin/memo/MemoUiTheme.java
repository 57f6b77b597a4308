/*
 * Lists the five panel themes, each with a display label and a persistence id that the project
 * service stores. toString returns the display label, which is the text the JComboBox in MemoPanel
 * shows. fromPersistenceId maps stored ids back, returning IDE_DEFAULT for null, empty or unknown
 * ids.
 */
package com.ixlenia.protoplugin.memo;

import org.jetbrains.annotations.NotNull;

/**
 * 备忘录工具窗界面风格（项目级持久化）。
 */
public enum MemoUiTheme {
    /**
     * The second argument is the saved id, and for IDE_DEFAULT it differs from the constant name.
     * Renaming an id makes previously saved values fall back to IDE_DEFAULT.
     */
    IDE_DEFAULT("IDE 默认", "IDE"),
    DARK_FOCUS("深色专注", "DARK_FOCUS"),
    PAPER("护眼纸张", "PAPER"),
    OCEAN("海洋", "OCEAN"),
    CUTE_CANDY("可爱糖果", "CUTE_CANDY");

    private final String displayName;
    private final String persistenceId;

    MemoUiTheme(String displayName, String persistenceId) {
        this.displayName = displayName;
        this.persistenceId = persistenceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPersistenceId() {
        return persistenceId;
    }

    /**
     * Exact, case-sensitive match against each constant's persistence id in declaration order.
     */
    public static @NotNull MemoUiTheme fromPersistenceId(String id) {
        if (id == null || id.isEmpty()) {
            return IDE_DEFAULT;
        }
        for (MemoUiTheme t : values()) {
            if (t.persistenceId.equals(id)) {
                return t;
            }
        }
        return IDE_DEFAULT;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
