package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a class type with its type arguments. */
public abstract class PsiClassType extends PsiType {
    /** Null when the class can't be found. */
    @Nullable
    public abstract PsiClass resolve();

    public abstract PsiType[] getParameters();
}
