/*
 * Looks up each colour by key in the Swing UIManager defaults, so a key the current look and feel
 * lacks yields null.
 */
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.UIManager;

/** Stand-in for the IntelliJ Platform: the look and feel's colours from {@link UIManager}. */
public final class UIUtil {
    private UIUtil() {
    }

    public static Color getPanelBackground() {
        return UIManager.getColor("Panel.background");
    }

    public static Color getTextFieldBackground() {
        return UIManager.getColor("TextField.background");
    }

    public static Color getTextFieldForeground() {
        return UIManager.getColor("TextField.foreground");
    }

    public static Color getListBackground() {
        return UIManager.getColor("List.background");
    }

    public static Color getListSelectionBackground() {
        return UIManager.getColor("List.selectionBackground");
    }

    public static Color getListSelectionForeground() {
        return UIManager.getColor("List.selectionForeground");
    }

    public static Color getLabelForeground() {
        return UIManager.getColor("Label.foreground");
    }

    public static Color getTreeForeground() {
        return UIManager.getColor("Tree.foreground");
    }

    public static Color getBoundsColor() {
        return UIManager.getColor("Separator.foreground");
    }
}
