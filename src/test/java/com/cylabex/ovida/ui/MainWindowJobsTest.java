/*
 * Drives the main window's jobs in two ways. In this JVM, each action runs on the event thread and
 * the window it opens is found, read through its Swing components and closed, with results checked
 * against the bundles, the configuration files and the static script flag. The nested hosts each
 * have a main that runProgram starts in a separate JVM, in a copy of the run directory, and they
 * report success as exit code 0 and failure as 3, with the program's log returned for further
 * checks. Tests that change shared files or System.err put them back in finally blocks.
 */
package com.cylabex.ovida.ui;

import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.comms.SerialStandIns;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.AboutAction;
import com.cylabex.ovida.ui.actions.ColorLegendsAction;
import com.cylabex.ovida.ui.actions.ExecuteScriptAction;
import com.cylabex.ovida.ui.actions.LoggingConfigurationAction;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.actions.OvidaManualAction;
import com.cylabex.ovida.ui.dialogs.AboutDialog;
import com.cylabex.ovida.ui.dialogs.BrowserDialog;
import com.cylabex.ovida.ui.dialogs.ColorLegend;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;
import com.cylabex.ovida.ui.dialogs.LoggingConfigDialog;
import com.cylabex.ovida.ui.dialogs.V24Pane;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.ProcessManager;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Help, Setup and Debug jobs of the main window: each action run as its menu item runs it (on
 * the event thread), the window it opens read and closed as a user would. Needs a display (CI
 * runs the tests under Xvfb).
 */
class MainWindowJobsTest {

    /**
     * Each test gets a fresh directory, and runProgram copies the run directory into it only while
     * config.properties is absent there.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void bundles() throws Exception {
        // Several tests read their expected labels and texts from the bundles, so these are loaded
        // once before any test.
        Localiser.initialise();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // The condition is polled through the harness with a limit of 10, and the test fails with
        // "timed out" if it never holds.
        assertTrue(OvidaHarness.within(10, condition::getAsBoolean), "timed out");
    }

    /** Starts the action on the event thread and returns the window of that type it shows. */
    private static <T extends Window> T open(Runnable action, Class<T> type) throws Exception {
        // The cast cannot fail, because the window was picked by the same type's isInstance.
        return type.cast(OvidaHarness.open(action, type::isInstance));
    }

    private static void click(Container c, String text) throws Exception {
        // The button is looked up on the calling thread, but the click runs on the event thread,
        // and invokeAndWait returns only after the click's listeners have run.
        SwingUtilities.invokeAndWait(button(c, text)::doClick);
    }

    private static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file.toFile())) {
            p.load(in);
        }
        return p;
    }

    /** Debug > Execute Script: chooses the script in the file chooser and executes it. */
    private void runScript(String script) throws Exception {
        // The script goes into job.bsh in the test directory and replaces any earlier content.
        Path file = Files.writeString(dir.resolve("job.bsh"), script);
        // The chooser's window is recognised as whichever window contains a JFileChooser.
        Window chooserDialog = OvidaHarness.open(() -> new ExecuteScriptAction().actionPerformed(null),
            w -> find(w, JFileChooser.class) != null);
        JFileChooser chooser = find(chooserDialog, JFileChooser.class);
        // Selecting the file and approving it run as one event-thread task, which works like the
        // chooser's approve button.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
    }

    @Test
    void executeScriptRunsTheBeanShellFileWhileTheFlagIsUp() throws Exception {
        Path out = dir.resolve("flag.txt");
        // The script writes the flag's value as seen while it runs, so reading "true" shows that
        // the flag is raised during execution.
        runScript("f = new java.io.FileWriter(\"" + out + "\");\n"
            + "f.write(\"\" + com.cylabex.ovida.ui.OvidaScripter.scriptExecuting);\nf.close();\n");

        // The script runs asynchronously, so the test waits until the file exists and the flag has
        // been lowered again.
        await(() -> Files.exists(out) && !OvidaScripter.scriptExecuting);
        assertEquals("true", Files.readString(out));
    }

    @Test
    void scriptErrorIsReportedAndClearsTheFlag() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream saved = System.err;
        // System.err is swapped for a buffer to catch the reported error, which names the unknown
        // command. The finally block restores it even if the wait times out.
        System.setErr(new PrintStream(err, true));
        try {
            runScript("noSuchCommand(1);\n");
            await(() -> err.toString().contains("noSuchCommand"));
        } finally {
            System.setErr(saved);
        }
        // The flag must also come down after a failed script.
        await(() -> !OvidaScripter.scriptExecuting);
    }

    @Test
    void loggingConfigurationWritesTheLevelAndReinitialisesLogManager() throws Exception {
        Path file = Path.of(ConfigurationManager.getInstance().getProperty("logmanager.properties"));
        // The original file content is kept so the finally block can write it back unchanged.
        String saved = Files.readString(file);
        // Picks the level that differs from the current one: "debug" gives "info", and anything
        // else, including a missing key, gives "debug". The dialog therefore always makes a
        // change.
        String level = "debug".equals(load(file).getProperty(LogManager.LEVEL)) ? "info" : "debug";
        try {
            LoggingConfigDialog d = open(() -> new LoggingConfigurationAction().actionPerformed(null),
                LoggingConfigDialog.class);
            // The combo box holds upper-case names, while the file is expected to store the
            // lower-case form.
            SwingUtilities.invokeAndWait(() -> find(d, JComboBox.class).setSelectedItem(level.toUpperCase()));
            click(d, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("OK"));

            assertEquals(level, load(file).getProperty(LogManager.LEVEL));
            // With these two levels, exactly one of debugOn and isInfoOn should be true.
            assertEquals(level.equals("debug"), LogManager.debugOn());
            assertEquals(level.equals("info"), LogManager.isInfoOn());
        } finally {
            Files.writeString(file, saved);
            // LogManager is re-initialised from the restored file so later tests log at the
            // original level.
            LogManager.initialise(load(file));
        }
    }

    @Test
    void colourLegendsShowsEachHighlightColourUnderItsName() throws Exception {
        ColorLegend d = open(() -> new ColorLegendsAction(null).actionPerformed(null), ColorLegend.class);
        JTable table = find(d, JTable.class);

        // The legend has seven rows. Row 0 holds a JLabel naming modified data, painted in the
        // table editor's changed colour.
        assertEquals(7, table.getRowCount());
        JLabel modified = (JLabel) table.getValueAt(0, 0);
        assertEquals(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("ModifiedData"), modified.getText());
        assertEquals(TableTextFieldEditor.CHANGED_COLOUR, modified.getBackground());
        // This button's label is the literal "OK", not a bundle string.
        click(d, "OK");
        assertFalse(d.isShowing());
    }

    @Test
    void manualShowsThePageManualFileNames() throws Exception {
        String page = Files.readString(Path.of(ConfigurationManager.getInstance().getProperty("manual_file")));
        // Keeps only the text between the title tags, and (?s) lets the match span lines. A page
        // without a title would be left whole, and the wait below would then time out.
        String title = page.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        // The manual action needs a real OvidaUi, where the other actions here are given null.
        OvidaUi ui = new OvidaUi();

        BrowserDialog d = open(() -> new OvidaManualAction(ui).actionPerformed(null), BrowserDialog.class);
        // The dialog's title is set after the page loads, so it is polled.
        await(() -> title.equals(d.getTitle()));
        d.dispose();
    }

    @Test
    void aboutShowsTheValuesOfTheAboutBundle() throws Exception {
        AboutDialog d = open(() -> new AboutAction(null).actionPerformed(null), AboutDialog.class);
        String text = find(d, JTextArea.class).getText();

        ResourceBundle about = Localiser.getBundle(Localiser.ABOUT_BUNDLE);
        for (String key : List.of("title", "market", "ovida_software_build", "pabx_system_software",
                "router_software_build", "copyright", "product_info")) {
            // Each value must appear followed by a newline, so a value cut short or run into the
            // next line fails. The key is used as the failure message.
            assertTrue(text.contains(about.getString(key) + "\n"), key);
        }
        click(d, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("close"));
        assertFalse(d.isShowing());
    }

    /** The started program: ends with 0 when its main window shows its menus, toolbar and status bar. */
    static class StartHost {
        public static void main(String[] args) throws Exception {
            OvidaHarness.startProgram();
            // A one-element array lets the event-thread lambda hand its result back to main.
            boolean[] whole = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                OvidaUi ui = OvidaActionContainer.ovidaUi;
                whole[0] = ui.isShowing() && ui.getJMenuBar().getMenuCount() > 0
                    && find(ui, OvidaToolBar.class).getComponentCount() > 0
                    && find(ui, com.cylabex.ovida.ui.panels.StatusPanel.class).isShowing();
            });
            // Exit code 3 fails the assertion in runProgram, whose message carries the output and
            // log.
            System.exit(whole[0] ? 0 : 3);
        }
    }

    /** The started program after garbage collections: ends with 0 when a second instance still finds the port taken. */
    static class SingleInstanceHost {
        public static void main(String[] args) throws Exception {
            OvidaHarness.startProgram();
            // Twenty collections with 100 ms pauses give the first instance's port about two
            // seconds in which it could be released.
            for (int i = 0; i < 20; i++) {
                System.gc();
                Thread.sleep(100);
            }
            ProcessManager second = new ProcessManager();
            // A second ProcessManager, set up from the same properties, checks whether the port is
            // already held.
            second.intialise(ConfigurationManager.getInstance().getProperties());
            System.exit(second.exists() ? 0 : 3);
        }
    }

    /** The started program, as a user has it: chooses File > Exit, which ends the JVM. */
    static class ExitHost {
        public static void main(String[] args) throws Exception {
            OvidaHarness.startProgram();
            SwingUtilities.invokeAndWait(() -> {
                OvidaUi ui = OvidaActionContainer.ovidaUi;
                for (int m = 0; m < ui.getJMenuBar().getMenuCount(); m++) {
                    JMenu menu = ui.getJMenuBar().getMenu(m);
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        // Separators come back as null items and are skipped. Only the item bound
                        // to exitAction_ is clicked.
                        if (menu.getItem(i) != null && menu.getItem(i).getAction() == ui.ovidaActionContainer_.exitAction_) {
                            menu.getItem(i).doClick();
                        }
                    }
                }
            });
            // Reached only if Exit did not end the JVM, so the test fails.
            System.exit(3);
        }
    }

    /**
     * The program in continual mode connected over V24 to the stand-in device's serial line
     * (args[0]), which starts the unattended connection loop: one Get All & Save, then ends with 0
     * once three get-alls have completed.
     */
    static class ContinualHost {
        public static void main(String[] args) throws Exception {
            OvidaHarness.startProgram();
            OvidaActionContainer actions = OvidaActionContainer.ovidaActionContainer_;
            ConnectionDialog dialog = open(() -> actions.connectAction_.actionPerformed(null), ConnectionDialog.class);
            // The V24 radio button is found by its component name.
            SwingUtilities.invokeAndWait(((AbstractButton) find(dialog, c -> "v24RadioButton_".equals(c.getName())))::doClick);
            V24Pane pane = find(dialog, V24Pane.class);
            SwingUtilities.invokeAndWait(() -> find(pane, JComboBox.class).setSelectedItem(args[0]));
            BlockingQueue<String> events = new LinkedBlockingQueue<>();
            // The listener is registered before Connect is clicked so that the "Connected" event
            // cannot be missed.
            OvidaActionContainer.ovidaUi.registerUiEventListener(e -> events.add(e.getDescription()));
            click(pane, "Connect");
            // Other events are skipped. Each poll waits up to 60 seconds, and a null result means
            // one such wait passed with no event, which ends the program with 3.
            for (String e; !"Connected".equals(e = events.poll(60, TimeUnit.SECONDS)); ) {
                if (e == null) {
                    System.exit(3);
                }
            }

            CountDownLatch getAlls = new CountDownLatch(3);
            // Each get-all status notification counts the latch down, so three notifications are
            // needed.
            OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().registerGetAllStatusListener(getAlls::countDown);
            // invokeLater leaves the main thread free to wait on the latch while the action runs
            // on the event thread.
            SwingUtilities.invokeLater(() -> actions.getAllAndSaveAction_.actionPerformed(null));
            System.exit(getAlls.await(60, TimeUnit.SECONDS) ? 0 : 3);
        }
    }

    /** Runs the host in a JVM of its own, in a copy of the run directory; returns the program's log. */
    private String runProgram(Class<?> host, String optional, String... args) throws Exception {
        if (!Files.exists(dir.resolve("config.properties"))) {
            OvidaHarness.copyRunDirectory(dir);
        }
        // The old log is deleted so the returned log covers only this run.
        Files.deleteIfExists(dir.resolve("ovida_log.txt"));
        // The option is appended between newlines, so repeated calls in one test add lines to
        // optional.properties instead of replacing them.
        Files.writeString(dir.resolve("optional.properties"), "\n" + optional + "\n", StandardOpenOption.APPEND);
        Path out = dir.resolve("out.txt");
        Process p = OvidaHarness.jvm(dir, out, List.of(), host, args).start();
        // Waits for the child JVM with a limit of 120. The exit-code check then carries the
        // captured output and log as its message.
        OvidaHarness.ended(p, 120);
        String log = Files.readString(dir.resolve("ovida_log.txt"));
        assertEquals(0, p.exitValue(), Files.readString(out) + log);
        return log;
    }

    @Test
    void startShowsTheMainWindowAndASecondStartLogsNoException() throws Exception {
        OvidaHarness.copyRunDirectory(dir);
        // Removed so that the first start has to create it. runProgram does not copy the directory
        // again, because config.properties is already there.
        Files.deleteIfExists(dir.resolve("basic_ol_instance.xml"));
        runProgram(StartHost.class, "");
        assertTrue(Files.exists(dir.resolve("basic_ol_instance.xml")));
        // The second start finds the file made by the first, and its log must not contain
        // "Exception".
        String log = runProgram(StartHost.class, "");
        assertFalse(log.contains("Exception"), log);
    }

    @Test
    void theStartedProgramKeepsItsSingleInstancePortThroughGarbageCollections() throws Exception {
        runProgram(SingleInstanceHost.class, "");
    }

    @Test
    void exitShutsTheProgramDown() throws Exception {
        assertTrue(runProgram(ExitHost.class, "").contains("Ui Shutdown due to window closing."));
    }

    @Test
    void continualModeRepeatsTheGetAllFromTheStandInDeviceOverV24() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            s.set("optional.properties", "continual_mode=true");
            // The device port goes in as the serial.ports system property of the child JVM and as
            // the host's args[0].
            String out = s.run(List.of("-Dserial.ports=" + s.devicePort()), ContinualHost.class, s.devicePort());
            assertTrue(out.contains("Get All Complete, going for another..."), out);
            String log = s.log();
            // The log must show the first-start connection routine, and no sleep error.
            assertTrue(log.contains("Connection Routine using first time start routine") && !log.contains("Error in sleep."));
            try (Stream<Path> reports = Files.list(dir.resolve("reports"))) {
                // Reads the first report whose name starts with "script_log_". get() fails the
                // test if there is none.
                String stats = Files.readString(reports.filter(f -> f.getFileName().toString().startsWith("script_log_")).findFirst().get());
                assertTrue(stats.contains("Upload finished starting next upload cycle."), stats);
            }
        }
    }
}
