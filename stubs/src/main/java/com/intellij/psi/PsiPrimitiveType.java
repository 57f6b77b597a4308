package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: a primitive type, equal to another of the same name. */
public final class PsiPrimitiveType extends PsiType {
    private final String name;

    PsiPrimitiveType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PsiPrimitiveType && ((PsiPrimitiveType) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
