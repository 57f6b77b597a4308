package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/** Stand-in for the IntelliJ Platform: insets and borders, unscaled. */
public final class JBUI {
    private JBUI() {
    }

    /**
     * insets(4) stays 4 pixels on every side whatever the screen's scale.
     */
    public static Insets insets(int all) {
        return new Insets(all, all, all, all);
    }

    public static final class Borders {
        private Borders() {
        }

        public static EmptyBorder empty() {
            return empty(0);
        }

        public static EmptyBorder empty(int all) {
            return new EmptyBorder(all, all, all, all);
        }

        public static EmptyBorder empty(int topAndBottom, int leftAndRight) {
            return new EmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
        }

        public static Border compound(Border outside, Border inside) {
            return BorderFactory.createCompoundBorder(outside, inside);
        }

        public static Border customLine(Color color, int thickness) {
            return BorderFactory.createLineBorder(color, thickness);
        }
    }
}
