package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: the primitive types. */
public final class PsiTypes {
    private PsiTypes() {
    }

    /**
     * Each call makes a new object, unlike the platform's shared constants; compare with equals.
     */
    public static PsiPrimitiveType booleanType() {
        return new PsiPrimitiveType("boolean");
    }

    public static PsiPrimitiveType charType() {
        return new PsiPrimitiveType("char");
    }

    public static PsiPrimitiveType byteType() {
        return new PsiPrimitiveType("byte");
    }

    public static PsiPrimitiveType shortType() {
        return new PsiPrimitiveType("short");
    }

    public static PsiPrimitiveType intType() {
        return new PsiPrimitiveType("int");
    }

    public static PsiPrimitiveType longType() {
        return new PsiPrimitiveType("long");
    }

    public static PsiPrimitiveType floatType() {
        return new PsiPrimitiveType("float");
    }

    public static PsiPrimitiveType doubleType() {
        return new PsiPrimitiveType("double");
    }
}
