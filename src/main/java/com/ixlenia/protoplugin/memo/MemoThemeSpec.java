/*
 * Immutable palette of ten colors for each non-default theme, built by forTheme and read by
 * MemoPanel's styling helpers and list renderer. Each forTheme call returns a new instance.
 * IDE_DEFAULT has no palette and throws here, so callers must branch on it first.
 */
package com.ixlenia.protoplugin.memo;

import java.awt.Color;

/** 各 {@link MemoUiTheme} 的配色规格（{@link MemoUiTheme#IDE_DEFAULT} 不走此处）。 */
final class MemoThemeSpec {

    final Color panelBg;
    final Color editorBg;
    final Color text;
    final Color accent;
    final Color listBg;
    final Color listSelectedBg;
    final Color listSelectedFg;
    final Color buttonBg;
    final Color buttonFg;
    final Color fieldBorder;

    private MemoThemeSpec(Color panelBg, Color editorBg, Color text, Color accent,
                          Color listBg, Color listSelectedBg, Color listSelectedFg,
                          Color buttonBg, Color buttonFg, Color fieldBorder) {
        this.panelBg = panelBg;
        this.editorBg = editorBg;
        this.text = text;
        this.accent = accent;
        this.listBg = listBg;
        this.listSelectedBg = listSelectedBg;
        this.listSelectedFg = listSelectedFg;
        this.buttonBg = buttonBg;
        this.buttonFg = buttonFg;
        this.fieldBorder = fieldBorder;
    }

    /**
     * Arguments follow the constructor order: panelBg, editorBg, text, accent, listBg,
     * listSelectedBg, listSelectedFg, buttonBg, buttonFg, fieldBorder. The switch expression has
     * no default, so Java requires a case for every MemoUiTheme constant, and a new constant will
     * not compile until it gets one.
     */
    static MemoThemeSpec forTheme(MemoUiTheme theme) {
        return switch (theme) {
            case IDE_DEFAULT -> throw new IllegalArgumentException("IDE 默认请走 UIUtil");
            case DARK_FOCUS -> new MemoThemeSpec(
                    c(0x1e293b), c(0x0f172a), c(0xe2e8f0), c(0x22d3ee),
                    c(0x334155), c(0x0e7490), c(0xecfeff),
                    c(0x22d3ee), c(0x0f172a), c(0x475569));
            case PAPER -> new MemoThemeSpec(
                    c(0xf5f0e6), c(0xfffbf5), c(0x3d3428), c(0x8b6914),
                    c(0xede4d3), c(0xd4c4a8), c(0x2c2416),
                    c(0x8b6914), c(0xfffbf5), c(0xc4b59a));
            case OCEAN -> new MemoThemeSpec(
                    c(0xe0f2fe), c(0xffffff), c(0x0c4a6e), c(0x0284c7),
                    c(0xf0f9ff), c(0xbae6fd), c(0x0c4a6e),
                    c(0x0284c7), c(0xffffff), c(0x7dd3fc));
            case CUTE_CANDY -> new MemoThemeSpec(
                    c(0xfff5f9), c(0xffffff), c(0x6b2d5c), c(0xff6b9d),
                    c(0xffe4f0), c(0xffc8e6), c(0x4a1942),
                    c(0xff8fab), c(0xffffff), c(0xffb3d1));
        };
    }

    /**
     * Builds an opaque Color from a 24-bit RGB value; Color(int) ignores any alpha bits.
     */
    private static Color c(int rgb) {
        return new Color(rgb);
    }
}
