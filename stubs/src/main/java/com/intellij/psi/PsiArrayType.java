package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: an array type. */
public class PsiArrayType extends PsiType {
    private final PsiType componentType;

    public PsiArrayType(PsiType componentType) {
        this.componentType = componentType;
    }

    public PsiType getComponentType() {
        return componentType;
    }
}
