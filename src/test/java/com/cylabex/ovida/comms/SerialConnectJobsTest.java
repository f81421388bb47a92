/*
 * Runs each connection job in a separate program process that SerialStandIns starts with its own
 * JVM options. The process drives the main window as a user would and exits with 0 only if every
 * step did. ConnectHost sets the PSTN screen when asked, connects through the connection dialog,
 * receives a changed table back and disconnects. It follows the window's UI events, which arrive
 * through one queue that await consumes in order. ReconnectHost connects, then waits while the
 * test restarts the device. The test methods prepare the serial line, modem, ISDN driver and
 * properties, then check the exit value, logs and device state; the last test calls the PSTN
 * handler directly.
 */
package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.comms.SerialStandIns.BUSY;
import static com.cylabex.ovida.comms.SerialStandIns.ISDN_NUMBER;
import static com.cylabex.ovida.comms.SerialStandIns.NUMBER;
import static com.cylabex.ovida.comms.SerialStandIns.STUBS;
import static com.cylabex.ovida.comms.SerialStandIns.WRONG;
import static com.cylabex.ovida.comms.SerialStandIns.port;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.PstnCommsDeviceHandler;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;
import com.cylabex.ovida.ui.dialogs.IsdnPane;
import com.cylabex.ovida.ui.dialogs.PSTNConfigurationDialog;
import com.cylabex.ovida.ui.dialogs.PstnPane;
import com.cylabex.ovida.ui.dialogs.V24Pane;
import com.cylabex.ovida.util.Localiser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.device.CpeDevice;
import standin.modem.HayesModem;

/**
 * The main window's Connect over V24, over PSTN through the stand-in modem and over ISDN through
 * the stand-in driver, each run as a user runs it in a program of its own against the stand-in
 * device's serial line or UDP port; the PSTN modem settings screen; failed dials.
 */
public class SerialConnectJobsTest {

    @TempDir
    Path dir;

    /**
     * The program as a user has it (args: medium V24, PSTN or ISDN; port or number; for PSTN the
     * port, then what to set on Setup > PSTN configuration first: the highest modem speed, or, for
     * an AT command, the custom modem type with those init strings): Connect
     * through the connection dialog, Receive all of the System speed dials table, Disconnect;
     * ends with 0 when each step did.
     */
    public static class ConnectHost {

        /**
         * Filled by the UI event listener and drained by await; events skipped while waiting for
         * one are gone for later waits.
         */
        private static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<>();

        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            OvidaHarness.startProgram();
            // Registered before connecting, so the Connected event cannot be missed.
            OvidaActionContainer.ovidaUi.registerUiEventListener(e -> EVENTS.add(e.getDescription()));
            connect(args);
            receiveATableAndDisconnect(EVENTS);
        }

        /** Connect through the connection dialog (args as for main). */
        static void connect(String[] args) throws Exception {
            OvidaActionContainer actions = OvidaActionContainer.ovidaActionContainer_;

            // A fourth argument means the PSTN settings screen is filled in before connecting.
            if (args.length > 3) {
                Window settings = OvidaHarness.open(() -> actions.pstnConfigurationAction_.actionPerformed(null), PSTNConfigurationDialog.class::isInstance);
                // A value starting with "AT" selects the custom modem type and its init strings;
                // anything else is taken as a maximum speed item.
                if (args[3].startsWith("AT")) {
                    JComboBox<?> type = (JComboBox<?>) field(settings, "pstn_modem_type");
                    String custom = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("pstn_custom_identifier");
                    // Picks the first item whose text begins with the custom identifier; if none
                    // matches, the selection is left as it is.
                    SwingUtilities.invokeAndWait(() -> {
                        for (int i = 0; i < type.getItemCount(); i++) {
                            if (((String) type.getItemAt(i)).startsWith(custom)) {
                                type.setSelectedIndex(i);
                                break;
                            }
                        }
                    });
                    JTextField init = (JTextField) field(settings, "pstn_hayes_init_strings");
                    // The init strings field only shows once the custom type is selected, so a
                    // hidden field means no custom type was offered.
                    if (!init.isShowing()) {
                        throw new AssertionError("no custom modem type offered");
                    }
                    SwingUtilities.invokeAndWait(() -> init.setText(args[3]));
                } else {
                    JComboBox<?> max = (JComboBox<?>) field(settings, "pstn_maximum_connection_speed");
                    SwingUtilities.invokeAndWait(() -> max.setSelectedItem(args[3]));
                }
                click(settings, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("OK"));
            }

            Window dialog = OvidaHarness.open(() -> actions.connectAction_.actionPerformed(null), ConnectionDialog.class::isInstance);
            // Any medium other than V24 or PSTN is treated as ISDN.
            Class<? extends Container> paneType = args[0].equals("V24") ? V24Pane.class : args[0].equals("PSTN") ? PstnPane.class : IsdnPane.class;
            // The radio button is found by name, built from the lower-cased medium, for example
            // "pstnRadioButton_".
            SwingUtilities.invokeAndWait(((AbstractButton) find(dialog, c -> (args[0].toLowerCase() + "RadioButton_").equals(c.getName())))::doClick);
            Container pane = (Container) find(dialog, paneType::isInstance);
            SwingUtilities.invokeAndWait(() -> {
                if (args[0].equals("V24")) {
                    ((JComboBox<?>) find(pane, JComboBox.class::isInstance)).setSelectedItem(args[1]);
                    return;
                }
                // The editable combo box is the number list; when it is hidden, the pane's text
                // field takes the number instead.
                JComboBox<?> numbers = (JComboBox<?>) find(pane, c -> c instanceof JComboBox && ((JComboBox<?>) c).isEditable());
                if (numbers.isVisible()) {
                    // Both the editor and the selection are set, so the combo box holds the typed
                    // number whichever one the dial reads.
                    numbers.getEditor().setItem(args[1]);
                    numbers.setSelectedItem(args[1]);
                } else {
                    ((JTextField) find(pane, JTextField.class::isInstance)).setText(args[1]);
                }
                if (args[0].equals("PSTN")) {
                    ((JComboBox<?>) find(pane, c -> c instanceof JComboBox && !((JComboBox<?>) c).isEditable())).setSelectedItem(args[2]);
                }
            });
            // V24 connects with Connect; PSTN and ISDN use Dial.
            click(pane, Localiser.getBundle(Localiser.MISC_BUNDLE).getString(args[0].equals("V24") ? "Connect" : "Dial"));
        }

        /** The field beside the label of the misc bundle key on the PSTN settings screen. */
        private static Component field(Window settings, String key) {
            String label = Localiser.getBundle(Localiser.MISC_BUNDLE).getString(key);
            List<Component> fields = List.of(((PSTNConfigurationDialog) settings).getContentPane().getComponents());
            // Takes the component just after the label among the content pane's children, so each
            // field must directly follow its label there.
            return fields.get(fields.indexOf(find(settings, c -> c instanceof JLabel && label.equals(((JLabel) c).getText()))) + 1);
        }

        /**
         * Once the window reports Connected (its UI events): Receive all of a table, whose value
         * changed here comes back as the device holds it; then Disconnect.
         */
        public static void receiveATableAndDisconnect(BlockingQueue<String> events) throws Exception {
            OvidaActionContainer actions = OvidaActionContainer.ovidaActionContainer_;
            await(events, "Connected");
            SwingUtilities.invokeAndWait(() -> actions.systemSpeedDialsAction_.actionPerformed(null));
            UserSession session = OvidaActionContainer.ovidaUi.getUsersession();
            // Reads the first System speed dials entry (node 53, index 1), as received when the
            // table opened.
            String onDevice = session.getCpeConfigModel().findNode(53, new int[] {1}).getText();
            // Changes it locally, for example "abc" to "abcx", so Receive all has to bring back
            // the device's "abc".
            session.update(new ConfigUiCommand[] {new ConfigUiCommand('S', 53, new int[] {1}, onDevice + "x", onDevice + "x")});
            SwingUtilities.invokeAndWait(() -> actions.receiveAllAction_.actionPerformed(null));
            await(events, "EdgAck Received");
            // Polled after EdgAck, since the model may take the received value a moment later.
            waitFor(() -> onDevice.equals(session.getCpeConfigModel().findNode(53, new int[] {1}).getText()));

            SwingUtilities.invokeAndWait(() -> actions.disconnectAction_.actionPerformed(null));
            await(events, "Disconnected");
        }

        private static void await(BlockingQueue<String> events, String event) throws InterruptedException {
            // Waits up to 90 s for each event and skips the ones that do not match. A timeout
            // (null), or Disconnected arriving before the awaited event, fails; awaiting
            // Disconnected itself ends at the comparison first.
            for (String e; !event.equals(e = events.poll(90, TimeUnit.SECONDS)); ) {
                if (e == null || e.equals("Disconnected")) {
                    throw new AssertionError("no " + event);
                }
            }
        }
    }

    /**
     * The program connected over V24 (args as ConnectHost's) while the test restarts the device,
     * which drops the line (the test then writes the file "restarted"): Disconnect, then Connect
     * again; ends with 0 once the window reports Connected again.
     */
    public static class ReconnectHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> {
                OvidaHarness.startProgram();
                BlockingQueue<String> events = new LinkedBlockingQueue<>();
                OvidaActionContainer.ovidaUi.registerUiEventListener(e -> events.add(e.getDescription()));
                ConnectHost.connect(args);
                ConnectHost.await(events, "Connected");
                // Printed so the test, which waits for this output, knows it can restart the
                // device.
                System.out.println("connected");
                // A relative path, resolved against the process's working directory.
                waitFor(() -> Files.exists(Path.of("restarted")));
                SwingUtilities.invokeAndWait(() -> OvidaActionContainer.ovidaActionContainer_.disconnectAction_.actionPerformed(null));
                ConnectHost.await(events, "Disconnected");
                ConnectHost.connect(args);
                ConnectHost.await(events, "Connected");
            });
        }
    }

    /** Waits (at most 30 s) until the condition holds; fails otherwise. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // A false result after 30 s fails the step, so the process exits non-zero.
        if (!OvidaHarness.within(30, condition::getAsBoolean)) {
            throw new AssertionError("timed out");
        }
    }

    static void click(Container c, String text) {
        // Posted, so a button whose handler opens a modal dialog does not block the caller.
        SwingUtilities.invokeLater(button(c, text)::doClick);
    }

    @Test
    void v24ConnectReceivesATableAndDisconnects() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            // Only the device's port is listed as a serial port; after Disconnect the device must
            // have logged the program out.
            s.run(List.of("-Dserial.ports=" + s.devicePort()), ConnectHost.class, "V24", s.devicePort());
            assertFalse(s.device.isLoggedIn());
        }
    }

    @Test
    void afterTheV24LineIsLostDisconnectAndConnectWorkAgain() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            String port = s.devicePort();
            // start rather than run: the process has to keep running while the device is replaced.
            Process host = s.start(List.of("-Dserial.ports=" + port), ReconnectHost.class, "V24", port);
            s.expect(ReconnectHost.class, "connected");
            // Closing the device drops the V24 line the program is connected on.
            s.device.close();
            Properties settings = CpeDevice.settings(STUBS.resolve("device.properties").toFile());
            // UDP port 0 lets the system pick one; the serial port is the text after the last ':'
            // of the port name, so the new device takes over the same line.
            settings.setProperty("port", "0");
            settings.setProperty("serial.port", port.substring(port.lastIndexOf(':') + 1));
            CpeDevice restarted = new CpeDevice(settings, STUBS.toFile());
            restarted.start();
            try {
                // Written in the temp directory only after the new device has started, so the
                // reconnect finds it running.
                Files.writeString(dir.resolve("restarted"), "");
                // Waits up to 180 s for the process to end; its output and the log are the failure
                // message.
                OvidaHarness.ended(host, 180);
                assertEquals(0, host.exitValue(), s.output(ReconnectHost.class) + s.log());
                assertTrue(restarted.isLoggedIn());
            } finally {
                restarted.close();
            }
        }
    }

    @Test
    void pstnDialsThroughTheModemAtTheSpeedTheSettingsScreenChose() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            String modem = port(s.modem().getPort());
            // "9600" is chosen as the maximum speed on the settings screen; the log must show the
            // modem connecting at that speed.
            s.run(List.of("-Dserial.ports=" + modem), ConnectHost.class, "PSTN", NUMBER, modem, "9600");
            assertTrue(s.log().contains("Result of connect from modem: CONNECT 9600"), s.log());
            assertFalse(s.device.isLoggedIn());
        }
    }

    @Test
    void theInitStringsOfACustomModemTypeSetOnTheSettingsScreenAreWhatTheNextDialSends() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            // A modem of the test's own, whose number leads to the device's serial port over TCP.
            s.start(List.of(), HayesModem.class, STUBS.resolve("modem.properties").toString(), "port=0",
                "number." + NUMBER + "=127.0.0.1:" + s.device.getSerialPort());
            // The modem prints the TCP port of its serial side; the port is taken from that line
            // once it appears within 60 s.
            Pattern started = Pattern.compile("serial side on TCP 127\\.0\\.0\\.1:(\\d+)\\R");
            assertTrue(OvidaHarness.within(60, () -> started.matcher(s.output(HayesModem.class)).find()));
            Matcher port = started.matcher(s.output(HayesModem.class));
            port.find();
            String modem = port(Integer.parseInt(port.group(1)));
            s.run(List.of("-Dserial.ports=" + modem), ConnectHost.class, "PSTN", NUMBER, modem, "ATE0V1X3S7=45");
            // the last command before the dial: the type's hidden speed and speaker commands don't undo it
            assertTrue(Pattern.compile("HayesModem: ATE0V1X3S7=45\\R\\S+ HayesModem: ATD").matcher(s.output(HayesModem.class)).find(),
                s.output(HayesModem.class));
        }
    }

    @Test
    void isdnCallsThroughTheDriver() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            String driver = STUBS.resolve("isdn-driver.sh").toString();
            // ISDN connection is switched on, and the CAPI command and interface both point to the
            // driver script.
            s.set("optional.properties", "isdn_connection_enabled=true");
            s.set("config.properties", "rcs.libCapiCommand=" + driver);
            // Two separate free UDP ports, one for each listener socket.
            s.set("isdn.properties", "capiInterface=" + driver, "javaListenerSocket=" + SerialStandIns.freeUdpPort(),
                "nativeListenerSocket=" + SerialStandIns.freeUdpPort());
            // The native library path is needed for ISDN; no serial ports are listed.
            s.run(List.of("-Djava.library.path=" + SerialStandIns.nativeDir()), ConnectHost.class, "ISDN", ISDN_NUMBER);
            assertFalse(s.device.isLoggedIn());
        }
    }

    @Test
    void aBusyLineAndAWrongNumberAreReported() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            HayesModem modem = s.modem();
            // The handler is used directly, with a frame check that accepts every frame.
            PstnCommsDeviceHandler pstn = new PstnCommsDeviceHandler(port(modem.getPort()), frame -> true);
            try {
                // The busy number must fail with reason Busy and the wrong number with NoCarrier,
                // each as CommsConnectionFailedException.
                assertEquals(CommsExceptionType.Busy, assertThrows(CommsConnectionFailedException.class, () -> pstn.connect(BUSY, "")).reason);
                assertEquals(CommsExceptionType.NoCarrier, assertThrows(CommsConnectionFailedException.class, () -> pstn.connect(WRONG, "")).reason);
            } finally {
                // Disconnect and shutdown run even when an assertion fails, so the modem port is
                // released.
                pstn.disconnect();
                pstn.shutdown();
            }
        }
    }
}
