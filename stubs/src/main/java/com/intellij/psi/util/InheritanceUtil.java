package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavacClass;

/** Stand-in for the IntelliJ Platform: class hierarchy questions. */
public final class InheritanceUtil {
    private InheritanceUtil() {
    }

    /** True when the class is the named class or extends or implements it, directly or not. */
    public static boolean isInheritor(PsiClass candidate, String baseClassName) {
        return candidate instanceof PsiJavacClass && ((PsiJavacClass) candidate).isInheritor(baseClassName);
    }
}
