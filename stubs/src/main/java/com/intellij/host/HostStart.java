/*
 * Runs the plugin's registered classes without an IDE. main parses plugin.xml, builds one
 * HostProject over the given folder, runs one of four modes chosen by the second argument, and
 * then saves the state of the loaded services and exits.
 */
package com.intellij.host;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.openapi.vcs.checkin.CheckinHandlerFactory;
import com.intellij.openapi.vcs.checkin.CommitCheck;
import com.intellij.openapi.vcs.checkin.CommitInfo;
import com.intellij.openapi.vcs.checkin.CommitProblem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the IntelliJ Platform: the host start. It reads META-INF/plugin.xml from the
 * classpath, creates the registered classes and hands them their input, as the IDE would:
 * <pre>
 *   &lt;projectDir&gt; action &lt;actionId&gt; &lt;path&gt; [caretOffset]
 *   &lt;projectDir&gt; intention &lt;file.java&gt; &lt;caretOffset&gt;
 *   &lt;projectDir&gt; toolwindow &lt;id&gt;
 *   &lt;projectDir&gt; commit
 * </pre>
 */
public final class HostStart {

    private HostStart() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("用法: <projectDir> action <actionId> <path> [caretOffset] | intention <file.java> <caretOffset>"
                    + " | toolwindow <id> | commit");
            System.exit(2);
        }
        Document plugin;
        try (InputStream in = HostStart.class.getResourceAsStream("/META-INF/plugin.xml")) {
            plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        HostProject project = new HostProject(new File(args[0]).getAbsoluteFile(), plugin);
        switch (args[1]) {
            case "action" -> runAction(project, plugin, args[2], args[3], args.length > 4 ? Integer.valueOf(args[4]) : null);
            case "intention" -> runIntentions(project, plugin, args[2], Integer.parseInt(args[3]));
            case "toolwindow" -> openToolWindow(project, plugin, args[2]);
            case "commit" -> runCommitChecks(project, plugin);
            default -> System.err.println("未知命令: " + args[1]);
        }
        project.save();
        System.exit(0);
    }

    private static void runAction(Project project, Document plugin, String actionId, String path, Integer offset)
            throws Exception {
        Element def = find(plugin, "action", "id", actionId);
        AnAction action = (AnAction) create(def.getAttribute("class"));
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
        Map<DataKey<?>, Object> data = new HashMap<>();
        data.put(CommonDataKeys.VIRTUAL_FILE, file);
        if (file != null) {
            data.put(CommonDataKeys.PSI_FILE, PsiManager.getInstance(project).findFile(file));
        }
        if (offset != null) {
            data.put(CommonDataKeys.EDITOR, editorAt(offset));
        }
        String place = offset != null ? ActionPlaces.EDITOR_POPUP : ActionPlaces.PROJECT_VIEW_POPUP;
        AnActionEvent event = new AnActionEvent(project, place, data);
        SwingUtilities.invokeAndWait(() -> {
            action.update(event);
            if (event.getPresentation().isEnabled() && event.getPresentation().isVisible()) {
                action.actionPerformed(event);
            } else {
                System.out.println(actionId + " 在此处不可用: " + path);
            }
        });
    }

    private static void runIntentions(Project project, Document plugin, String path, int offset) throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(project).findFile(file);
        PsiElement element = psiFile == null ? null : psiFile.findElementAt(offset);
        Editor editor = editorAt(offset);
        // Every intention listed under className is created and, when available, invoked at once
        // in plugin.xml order, with no chooser and no write action. The IDE lets the user pick
        // from a menu and wraps invoke in a write action when startInWriteAction returns true.
        for (String className : texts(plugin, "className")) {
            PsiElementBaseIntentionAction intention = (PsiElementBaseIntentionAction) create(className);
            SwingUtilities.invokeAndWait(() -> {
                if (element != null && intention.isAvailable(project, editor, element)) {
                    System.out.println(intention.getText());
                    intention.invoke(project, editor, element);
                } else {
                    System.out.println(intention.getFamilyName() + " 在此处不可用: " + path + ":" + offset);
                }
            });
        }
    }

    /** Shows the tool window in a frame titled by its stripe title, until the frame is closed. */
    private static void openToolWindow(Project project, Document plugin, String id) throws Exception {
        ToolWindowFactory factory = (ToolWindowFactory) create(find(plugin, "toolWindow", "id", id).getAttribute("factoryClass"));
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            HostToolWindow toolWindow = new HostToolWindow(id);
            factory.init(toolWindow);
            factory.createToolWindowContent(project, toolWindow);
            JFrame frame = new JFrame(toolWindow.stripeTitle);
            JTabbedPane tabs = new JTabbedPane();
            for (Content content : toolWindow.contentManager.getContents()) {
                tabs.addTab(content.getDisplayName(), content.getComponent());
            }
            frame.setContentPane(tabs);
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    closed.countDown();
                }
            });
            frame.setSize(800, 500);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
        closed.await();
    }

    private static void runCommitChecks(Project project, Document plugin) throws Exception {
        CheckinProjectPanel panel = () -> project;
        for (Element def : elements(plugin, "checkinHandlerFactory")) {
            CheckinHandlerFactory factory = (CheckinHandlerFactory) create(def.getAttribute("implementation"));
            CheckinHandler handler = factory.createHandler(panel, new CommitContext());
            // Checks run in plugin.xml order and stop at the first problem, which is printed
            // instead of shown in a commit dialog.
            if (handler instanceof CommitCheck check && check.isEnabled()) {
                CommitInfo info = new CommitInfo() {
                };
                CommitProblem problem = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> check.runCheck(info, continuation));
                if (problem != null) {
                    System.out.println(problem.getText());
                    return;
                }
            }
        }
        System.out.println("提交可以继续。");
    }

    private static Editor editorAt(int offset) {
        return () -> () -> offset;
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static List<Element> elements(Document plugin, String tag) {
        NodeList nodes = plugin.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static List<String> texts(Document plugin, String tag) {
        return elements(plugin, tag).stream().map(e -> e.getTextContent().trim()).toList();
    }

    private static Element find(Document plugin, String tag, String attribute, String value) {
        return elements(plugin, tag).stream().filter(e -> value.equals(e.getAttribute(attribute))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("plugin.xml 中没有 " + tag + " " + value));
    }

    /** A tool window shown in a frame of its own. */
    private static final class HostToolWindow implements ToolWindowEx {
        private final ContentManager contentManager = new ContentManager();
        private String stripeTitle;

        HostToolWindow(String id) {
            stripeTitle = id;
        }

        @Override
        public ContentManager getContentManager() {
            return contentManager;
        }

        @Override
        public void setStripeTitle(String title) {
            stripeTitle = title;
        }
    }

    /**
     * The project: one instance of each registered project service; a persistent component's state
     * is loaded from .idea/&lt;storage file&gt; when first asked for, and saved there by {@link #save()}.
     */
    public static final class HostProject implements Project {
        private final File dir;
        private final List<String> serviceClasses;
        private final Map<Class<?>, Object> services = new LinkedHashMap<>();

        public HostProject(File dir, Document plugin) {
            this.dir = dir;
            this.serviceClasses = elements(plugin, "projectService").stream()
                    .map(e -> e.getAttribute("serviceImplementation")).toList();
        }

        @Override
        public synchronized <T> T getService(Class<T> serviceClass) {
            if (!serviceClasses.contains(serviceClass.getName())) {
                return null;
            }
            return serviceClass.cast(services.computeIfAbsent(serviceClass, this::load));
        }

        @SuppressWarnings("unchecked")
        private Object load(Class<?> serviceClass) {
            try {
                Object service = serviceClass.getDeclaredConstructor().newInstance();
                File file = storage(serviceClass);
                if (service instanceof PersistentStateComponent && file != null && file.isFile()) {
                    PersistentStateComponent<Object> component = (PersistentStateComponent<Object>) service;
                    try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(file))) {
                        component.loadState(fromTree(decoder.readObject(), component.getState().getClass()));
                    }
                }
                return service;
            } catch (Exception e) {
                throw new IllegalStateException("无法创建服务 " + serviceClass.getName(), e);
            }
        }

        public synchronized void save() throws Exception {
            for (Map.Entry<Class<?>, Object> e : services.entrySet()) {
                File file = storage(e.getKey());
                if (e.getValue() instanceof PersistentStateComponent<?> component && file != null) {
                    file.getParentFile().mkdirs();
                    // State is written with java.beans.XMLEncoder as nested maps and lists of
                    // public fields, and only when save is called. The platform instead writes
                    // state in its own XML format.
                    try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file))) {
                        encoder.writeObject(toTree(component.getState()));
                    }
                }
            }
        }

        /**
         * The state's public fields as maps and lists, which XMLEncoder writes in order; it would
         * reorder objects whose fields it sets itself.
         */
        private static Object toTree(Object value) throws IllegalAccessException {
            if (value instanceof List<?> list) {
                List<Object> tree = new ArrayList<>();
                for (Object item : list) {
                    tree.add(toTree(item));
                }
                return tree;
            }
            if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                return value;
            }
            Map<String, Object> tree = new LinkedHashMap<>();
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    tree.put(field.getName(), toTree(field.get(value)));
                }
            }
            return tree;
        }

        private static Object fromTree(Object tree, Type type) throws Exception {
            if (tree instanceof List<?> list) {
                Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
                List<Object> value = new ArrayList<>();
                for (Object item : list) {
                    value.add(fromTree(item, itemType));
                }
                return value;
            }
            if (!(tree instanceof Map<?, ?> map)) {
                return tree;
            }
            Object value = ((Class<?>) type).getDeclaredConstructor().newInstance();
            for (Field field : value.getClass().getFields()) {
                if (map.containsKey(field.getName())) {
                    field.set(value, fromTree(map.get(field.getName()), field.getGenericType()));
                }
            }
            return value;
        }

        private File storage(Class<?> serviceClass) {
            State state = serviceClass.getAnnotation(State.class);
            return state == null || state.storages().length == 0 ? null
                    : new File(new File(dir, ".idea"), state.storages()[0].value());
        }
    }
}
