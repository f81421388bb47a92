package com.cylabex.ovida;

import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.CrossPointModel;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.OvidaColors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * The program as Ovida.main joins it (configuration, bundles, logging, model and instance, comms
 * stack, user session, main window and its debug listeners), started once per test JVM, offline and without RACE. Left out:
 * splash screen, stream capture and the single-instance port, which would clash with other runs.
 * Needs the run directory as working directory (surefire) and a display (Xvfb in CI).
 */
public final class OvidaHarness {

    private static OvidaUi ui_;
    private static OvidaActionContainer actions_;

    private OvidaHarness() {
    }

    /**
     * Starts the program on first call; returns its main window. Later calls point the window
     * statics back at it, since tests of bare windows replace them.
     */
    public static synchronized OvidaUi start() throws Exception {
        if (ui_ != null) {
            OvidaActionContainer.ovidaUi = ui_;
            OvidaActionContainer.ovidaActionContainer_ = actions_;
            return ui_;
        }
        Localiser.initialise();
        ConfigurationManager config = ConfigurationManager.getInstance();
        LogManager.initialise(config.load("logmanager.properties"));
        ErrorManager.initialise(Localiser.getBundle(Localiser.ERROR_BUNDLE));
        OvidaColors.initialise();

        CpeConfigModel model = new CpeConfigModel();
        CpeEquipment equipment = new CpeEquipment();
        equipment.setCpeModel(model);
        model.setCpeEquipment(equipment);
        model.loadModelFromProperty("basic_ol_model");
        try {
            model.loadInstanceFromProperty("basic_ol_instance");
        } catch (FileNotFoundException e) {
            generateInstance(model);
        }
        model.readUsedInstanceXmlValues();
        if (!model.isInstanceBuildNoCurrent()) {
            generateInstance(model);
        }
        model.registerChangeListenerChildren(equipment, 227);
        model.registerChangeListener(equipment, new int[] {317, 359});

        CpeSession cpeSession = new CpeSession((byte) 0, (byte) 0, (byte) 6, (byte) 6);
        CommunicationsStack stack = new CommunicationsStack(cpeSession, model);
        model.start();
        UserSession session = new UserSession(model, cpeSession, stack);
        session.setCpeEquipment(equipment);
        session.setCrossPointModel(new CrossPointModel(stack, equipment));
        session.setDiagnosticModel(new DiagnosticModel(stack.getDebugApe((byte) 0), equipment));
        stack.getDbaseApe((byte) 0).registerCommandReceivedEventListener(session);

        ui_ = new OvidaUi(session, false);
        actions_ = OvidaActionContainer.getInstance();
        for (byte tei : new byte[] {0, 5}) {
            stack.getDebugApe(tei).registerTextReceivedEventListener(ui_.getDebugModel());
            stack.getDebugApe(tei).registerTextReceivedEventListener(ui_.getDebugView());
        }
        TableTextFieldEditor.setValidators(model.getValidators());
        session.registerErrorEventListener(ui_);
        session.setUiEventDistributor(ui_);
        return ui_;
    }

    private static void generateInstance(CpeConfigModel model) throws Exception {
        model.generateDomInstance();
        model.setFilenameFromProperty("basic_ol_instance");
        model.save();
    }

    /** Runs the call on the event thread and hands back its result or exception. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        if (result[1] instanceof Exception) {
            throw (Exception) result[1];
        } else if (result[1] != null) {
            throw (Error) result[1];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Waits until a shown window is of the type or holds a component of it (a dialog's pane) and returns it. */
    public static <T extends Component> T awaitShown(Class<T> type) throws Exception {
        return type.cast(awaitShown(type::isInstance, type.getSimpleName()));
    }

    /** Waits until a shown window passes the test or holds a component that does, and returns it. */
    public static Component awaitShown(Predicate<Component> test, String what) throws Exception {
        Component found = shown(60, test);
        if (found == null) {
            throw new AssertionError("no " + what + " shown");
        }
        return found;
    }

    /**
     * Waits (at most the seconds) for a shown window that passes the test, or a component in one
     * (looked for on the event thread); returns it (of several the newest window's), or null.
     */
    public static Component shown(int seconds, Predicate<Component> test) throws Exception {
        Component[] found = new Component[1];
        within(seconds, () -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                Component c = !w.isShowing() ? null : test.test(w) ? w : find(w, test);
                found[0] = c != null ? c : found[0];
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Runs the action on the event thread (as its menu item does) and returns the shown window that passes the test. */
    public static Window open(Runnable action, Predicate<Window> test) throws Exception {
        SwingUtilities.invokeLater(action);
        return (Window) awaitShown(c -> c instanceof Window && test.test((Window) c), "window");
    }

    /** Waits (at most the seconds) until the condition holds; true if it does. */
    public static boolean within(int seconds, Callable<Boolean> condition) throws Exception {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds); !condition.call(); Thread.sleep(50)) {
            if (System.nanoTime() > end) {
                return false;
            }
        }
        return true;
    }

    /** Answers the next file chooser the program shows with the file, as a user would. */
    public static void choose(File file) throws Exception {
        JFileChooser chooser = awaitShown(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** The first component of the type inside the container, or null. */
    public static <T extends Component> T find(Container c, Class<T> type) {
        return type.cast(find(c, type::isInstance));
    }

    /** The first component inside the container that passes the test, or null. */
    public static Component find(Container c, Predicate<Component> test) {
        for (Component child : c.getComponents()) {
            Component found = test.test(child) ? child
                : child instanceof Container ? find((Container) child, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All components of the type inside the container. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The button of the text inside the container, or null. */
    public static AbstractButton button(Container c, String text) {
        return (AbstractButton) find(c, x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
    }

    /**
     * Leaves the window of start() as it gives it: no dialogs or tabs, the default instance and
     * router instance loaded, no router type (the one a device reported outlives the connection:
     * the program clears it only when it reads the extents).
     */
    public static void reset() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
            ui_.closeAllOpenTabs();
            return null;
        });
        Properties files = ConfigurationManager.getInstance().load("model_file");
        ui_.getUsersession().getCpeConfigModel().loadInstance(new File(files.getProperty("basic_ol_instance")));
        ui_.getUsersession().getCommunicationsStack().getRouterConfigModel()
            .loadInstance(new File(files.getProperty("router_ol_instance")));
        ui_.getUsersession().getCpeEquipment().setRouterType(0);
    }

    /** Starts the program as Ovida.main does (in a JVM of its own), on a free single-instance port of its own. */
    public static void startProgram() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            ConfigurationManager.getInstance().getProperties().setProperty("process_manager_port", "" + free.getLocalPort());
        }
        Ovida.main(new String[0]);
    }

    /** The steps a program of its own runs (host). */
    public interface Body {
        void run() throws Exception;
    }

    /** The main of a JVM of its own: runs the body, then ends the JVM with 0, or with 4 after printing a failure. */
    public static void host(Body body) {
        try {
            body.run();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            System.exit(4);
        }
        System.exit(0);
    }

    /** Copies the run directory (the working directory of the tests) into the folder, without its logs. */
    public static void copyRunDirectory(Path to) throws IOException {
        Path run = Path.of("").toAbsolutePath();
        try (Stream<Path> files = Files.walk(run)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(run.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(copy);
                } else if (!f.getFileName().toString().endsWith(".log") && !f.getFileName().toString().startsWith("ovida_log")) {
                    Files.copy(f, copy);
                }
            }
        }
    }

    /**
     * The class's main in a JVM of its own with the tests' class path and the program's
     * configuration (JVM options, then arguments), working in the folder (a copy of the run
     * directory), its output and errors to the file.
     */
    public static ProcessBuilder jvm(Path dir, Path out, List<String> options, Class<?> main, String... args) {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Dovida.config.file=config.properties"));
        cmd.addAll(options);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(List.of(args));
        return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile());
    }

    /** Waits (at most the seconds) for the process to end, else kills it; true if it ended by itself. */
    public static boolean ended(Process p, int seconds) throws InterruptedException {
        boolean ended = p.waitFor(seconds, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly().waitFor();
        }
        return ended;
    }
}
