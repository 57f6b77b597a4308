package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

/** Stand-in for the IntelliJ Platform. */
public final class CommonDataKeys {
    /**
     * Unlike the platform, same-named keys here are distinct objects.
     */
    public static final DataKey<VirtualFile> VIRTUAL_FILE = DataKey.create("virtualFile");
    public static final DataKey<PsiFile> PSI_FILE = DataKey.create("psi.File");
    public static final DataKey<Editor> EDITOR = DataKey.create("editor");

    private CommonDataKeys() {
    }
}
