package com.intellij.psi;

import javax.lang.model.element.Element;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: the name of a class or field, equal to another naming the same declaration. */
final class PsiJavacIdentifier implements PsiIdentifier {
    private final PsiElement parent;
    private final Element declaration;

    PsiJavacIdentifier(PsiElement parent, Element declaration) {
        this.parent = parent;
        this.declaration = declaration;
    }

    /** The class or field that it names. */
    @Nullable
    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PsiJavacIdentifier && ((PsiJavacIdentifier) o).declaration.equals(declaration);
    }

    @Override
    public int hashCode() {
        return declaration.hashCode();
    }
}
