package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a Java class, interface, enum or record. */
public interface PsiClass extends PsiElement {
    /** Null for an anonymous class. */
    @Nullable
    String getName();

    /** Null for an anonymous or local class. */
    @Nullable
    String getQualifiedName();

    /** Null when the class has no name in source. */
    @Nullable
    PsiIdentifier getNameIdentifier();

    boolean isEnum();

    /** The class's own fields, enum constants included. */
    PsiField[] getFields();

    /** Its own fields and those of its superclasses and interfaces. */
    PsiField[] getAllFields();
}
