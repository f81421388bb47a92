package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.find;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.UdpPane;
import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import standin.device.CpeDevice;

/**
 * Test helper: the stand-in device of stubs/device.properties on a free loopback port, with the
 * program's udp_host_port pointed at it, and the program of OvidaHarness. Tests act as the user
 * does and wait on the window's UI events or on the state they change.
 */
final class UdpDeviceHarness implements UiEventListener, AutoCloseable {

    private static OvidaUi ui_;

    final CpeDevice device;

    private final BlockingQueue<String> events_ = new LinkedBlockingQueue<>();

    /** The device's settings file, as the README starts it. */
    static Properties settings() throws Exception {
        return CpeDevice.settings(new File(System.getProperty("basedir", "../.."), CpeDevice.DEFAULT_SETTINGS));
    }

    UdpDeviceHarness(Properties settings) throws Exception {
        settings.setProperty("port", "0");
        settings.setProperty("serial.port", "0");
        device = new CpeDevice(settings, new File(System.getProperty("basedir", "../.."), "stubs"));
        device.start();
        ConfigurationManager.getInstance().getProperties().setProperty("udp_host_port", "" + device.getPort());
        ui().registerUiEventListener(this);
    }

    static synchronized OvidaUi ui() throws Exception {
        ui_ = OvidaHarness.start();
        return ui_;
    }

    static OvidaActionContainer actions() {
        return OvidaActionContainer.getInstance();
    }

    static UserSession session() {
        return ui_.getUsersession();
    }

    public void eventOccurred(UiEvent e) {
        events_.add(e.getDescription());
    }

    /**
     * Waits for one of the named UI events, skipping others, and until the window takes a new
     * task; fails after 60 s. The device's answer ends a task ("EdgAck Received") while the
     * window's worker may not yet have let it go, and the window drops a task given before then.
     */
    String await(String... names) throws Exception {
        for (String e; (e = events_.poll(60, TimeUnit.SECONDS)) != null; ) {
            if (Arrays.asList(names).contains(e)) {
                Field running = OvidaUi.class.getDeclaredField("isTaskRunning_");
                running.setAccessible(true);
                awaitTrue(() -> !getBoolean(running), "the window's task ended");
                return e;
            }
        }
        throw new AssertionError("none of " + Arrays.toString(names) + " came");
    }

    private static boolean getBoolean(Field field) {
        try {
            return field.getBoolean(ui_);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets the events so far, including those still queued on the event thread. */
    private void clearEvents() throws Exception {
        onEdt(() -> { });
        events_.clear();
    }

    /** Toolbar Connect, then the UDP option and its Connect button; true when the window reports Connected. */
    boolean connect() throws Exception {
        clearEvents();
        SwingUtilities.invokeLater(() -> actions().connectAction_.actionPerformed(null));
        UdpPane pane = awaitShown(UdpPane.class);
        click(find(SwingUtilities.getWindowAncestor(pane), c -> "udpTestRadioButton_".equals(c.getName())));
        AbstractButton connect = button(pane, "Connect");
        SwingUtilities.invokeLater(connect::doClick);
        return await("Connected", "Disconnected").equals("Connected");
    }

    /** Toolbar Disconnect. */
    void disconnect() throws Exception {
        clearEvents();
        SwingUtilities.invokeLater(() -> actions().disconnectAction_.actionPerformed(null));
        await("Disconnected");
    }

    /** Disconnects, stops the device and leaves the window as OvidaHarness gives it: no dialogs, tabs or loaded file. */
    public void close() throws Exception {
        if (session().isConnected()) {
            disconnect();
        }
        ui_.unRegisterUiEventListener(this);
        device.close();
        OvidaHarness.reset();
    }

    /** Reads extents and equipment as ConnectionManager does after a login on V24, PSTN and ISDN (UDP skips it). */
    static void readEquipment() {
        session().getConnectionManager().obtainSystemExtents();
        session().getConnectionManager().obtainCpeEquipment();
    }

    /** Waits until the condition holds, e.g. the window's model has applied what the device sent; fails after 60 s. */
    static void awaitTrue(BooleanSupplier condition, String what) throws Exception {
        if (!OvidaHarness.within(60, condition::getAsBoolean)) {
            throw new AssertionError("not so: " + what);
        }
    }

    /** Waits until a text area inside the container shows the text. */
    static void awaitText(Container c, String text) throws Exception {
        awaitTrue(() -> find(c, x -> x instanceof JTextArea && ((JTextArea) x).getText().contains(text)) != null, "shown: " + text);
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void click(Component button) throws Exception {
        onEdt(((AbstractButton) button)::doClick);
    }
}
