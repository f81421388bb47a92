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
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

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
        ErrorManager.initialise(Localiser.getBundle(3));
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

    /** Waits until a shown window holds a component of the type (a dialog's pane) and returns it. */
    public static <T extends Component> T awaitShown(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            T found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && find(w, type) != null) {
                        return find(w, type);
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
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
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
