package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the IntelliJ Platform: a modal JDialog, made only when shown, so the object can be built and its
 * validation called without a display. OK runs {@link #doValidate()} first and stays open with
 * its message.
 */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private String title = "";
    private JComponent centerPanel;
    private JDialog dialog;
    private final JLabel errorLabel = new JLabel(" ");
    private int exitCode = CANCEL_EXIT_CODE;

    private final Action okAction = new AbstractAction("确定") {
        @Override
        public void actionPerformed(ActionEvent e) {
            ValidationInfo info = doValidate();
            if (info != null) {
                errorLabel.setText(info.message);
                if (info.component != null) {
                    info.component.requestFocusInWindow();
                }
                return;
            }
            errorLabel.setText(" ");
            doOKAction();
        }
    };

    private final Action cancelAction = new AbstractAction("取消") {
        @Override
        public void actionPerformed(ActionEvent e) {
            doCancelAction();
        }
    };

    /**
     * The project is ignored and the dialog gets no owner window; the platform parents it to the
     * project's frame.
     */
    protected DialogWrapper(@Nullable Project project) {
        errorLabel.setForeground(Color.RED);
    }

    /**
     * Only the centre panel is made here; buttons and window come at show, whereas the platform
     * builds the whole dialog in init.
     */
    protected void init() {
        centerPanel = createCenterPanel();
    }

    @Nullable
    protected abstract JComponent createCenterPanel();

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    protected ValidationInfo doValidate() {
        return null;
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        if (dialog != null) {
            dialog.dispose();
        }
    }

    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction()};
    }

    protected Action getOKAction() {
        return okAction;
    }

    protected Action getCancelAction() {
        return cancelAction;
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    /** Blocks until the dialog closes; runs on the event thread. */
    public void show() {
        // The platform requires the event thread here; this stub instead hands a call from another
        // thread over to it and waits.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(this::show);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        exitCode = CANCEL_EXIT_CODE;
        dialog = new JDialog((java.awt.Frame) null, title, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }
        });
        JPanel root = new JPanel(new BorderLayout(8, 8));
        if (centerPanel != null) {
            root.add(centerPanel, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) {
            JButton button = new JButton(action);
            buttons.add(button);
            if (action == okAction) {
                dialog.getRootPane().setDefaultButton(button);
            }
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(errorLabel, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);
        root.add(south, BorderLayout.SOUTH);
        dialog.setContentPane(root);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        JComponent focus = getPreferredFocusedComponent();
        if (focus != null) {
            SwingUtilities.invokeLater(focus::requestFocusInWindow);
        }
        dialog.setVisible(true);
        dialog = null;
    }

    /** True when the dialog was closed by OK. */
    public boolean showAndGet() {
        show();
        return exitCode == OK_EXIT_CODE;
    }

    /** Option to stop asking a question again; the host never offers it. */
    public interface DoNotAskOption {
    }
}
