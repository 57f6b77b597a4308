package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: walks a syntax tree. */
public final class PsiTreeUtil {
    private PsiTreeUtil() {
    }

    /** The nearest ancestor of the element, not the element itself, of the given type. */
    @Nullable
    public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, Class<T> type) {
        for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }
}
