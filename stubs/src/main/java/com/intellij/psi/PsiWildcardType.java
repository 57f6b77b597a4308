package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a wildcard type argument, {@code ?}, {@code ? extends X} or {@code ? super X}. */
public class PsiWildcardType extends PsiType {
    private final PsiType extendsBound;
    private final PsiType superBound;

    public PsiWildcardType(@Nullable PsiType extendsBound, @Nullable PsiType superBound) {
        this.extendsBound = extendsBound;
        this.superBound = superBound;
    }

    @Nullable
    public PsiType getExtendsBound() {
        return extendsBound;
    }

    @Nullable
    public PsiType getSuperBound() {
        return superBound;
    }
}
