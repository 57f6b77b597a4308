package com.intellij.openapi.application;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/** Stand-in for the IntelliJ Platform: the one application, on the Swing event thread. */
public final class ApplicationManager {
    private static final Application APPLICATION = new Application() {
        @Override
        public void invokeLater(Runnable runnable) {
            SwingUtilities.invokeLater(runnable);
        }

        // The modality state is ignored here; the platform would hold the runnable until that
        // modality allows it.
        @Override
        public void invokeAndWait(Runnable runnable, ModalityState modalityState) {
            if (isDispatchThread()) {
                runnable.run();
                return;
            }
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }

        @Override
        public boolean isDispatchThread() {
            return SwingUtilities.isEventDispatchThread();
        }
    };

    private ApplicationManager() {
    }

    public static Application getApplication() {
        return APPLICATION;
    }
}
