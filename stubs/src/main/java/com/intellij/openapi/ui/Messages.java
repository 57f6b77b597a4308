package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.KeyboardFocusManager;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: message dialogs as JOptionPane dialogs, returning what was clicked. */
public final class Messages {
    public static final int YES = 0;
    public static final int NO = 1;

    private Messages() {
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    public static Icon getWarningIcon() {
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    public static void showErrorDialog(@Nullable Project project, String message, String title) {
        show(message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarningDialog(@Nullable Project project, String message, String title) {
        show(message, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void showInfoMessage(@Nullable Project project, String message, String title) {
        show(message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** {@link #YES} or {@link #NO}; closing the dialog counts as NO. */
    public static int showYesNoDialog(@Nullable Project project, String message, String title, @Nullable Icon icon) {
        return showDialog(project, message, title, new String[]{"是", "否"}, 0, icon, null) == 0 ? YES : NO;
    }

    /** The index of the button clicked, or -1 when the dialog was closed. */
    public static int showDialog(@Nullable Project project, String message, String title, String[] options,
                                 int defaultOptionIndex, @Nullable Icon icon,
                                 @Nullable DialogWrapper.DoNotAskOption doNotAskOption) {
        // Unlike the platform, each message here is also printed to standard output with its
        // title, as show below does too.
        System.out.println("[" + title + "] " + message);
        // The project and the do-not-ask option are ignored; the dialog is parented to whatever
        // window has focus, or none.
        return JOptionPane.showOptionDialog(activeWindow(), message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, icon, options, options[defaultOptionIndex]);
    }

    private static void show(String message, String title, int type) {
        System.out.println("[" + title + "] " + message);
        JOptionPane.showMessageDialog(activeWindow(), message, title, type);
    }

    private static java.awt.Window activeWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
