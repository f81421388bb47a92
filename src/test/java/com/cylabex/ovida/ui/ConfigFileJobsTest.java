/*
 * Exercises the file and editing actions on one window, started once for the whole class, driving
 * Swing from the test thread. onEdt runs a step on the event thread and returns its result.
 * perform queues an action without waiting, so that choose and awaitShown can answer the choosers
 * and confirmations it opens. await and within poll for the outcome. Most tests open the Extension
 * settings table and type into it through the cell editor, and reset restores the default instance
 * after each test. The last test builds a separate model without the window and checks the shape
 * of its instance tree.
 */
package com.cylabex.ovida.ui;

import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.choose;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.OvidaHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.actions.ExtensionSettingsAction;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.util.ConfigurationManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Open, Save, Save As, Set range on/off, Default values, Close and a cell edit on the Extension
 * settings screen (row 0: extension name, ISO-8859 up to 10 characters; row 1: do not disturb, a
 * boolean), then the rules they rest on. File choosers are answered as a user would; each test
 * ends on the default instance.
 */
class ConfigFileJobsTest {

    /**
     * Shared by all tests and set once in start; the window stays open from one test to the next.
     */
    private static OvidaUi ui;
    private static OvidaActionContainer actions;
    private static CpeConfigModel model;
    /**
     * The file named by basic_ol_instance; the open test loads it again so that Open has something
     * to replace.
     */
    private static File defaultInstance;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        ui = OvidaHarness.start();
        actions = ui.ovidaActionContainer_;
        model = ui.getUsersession().getCpeConfigModel();
        defaultInstance = new File(ConfigurationManager.getInstance().load("model_file")
            .getProperty("basic_ol_instance"));
    }

    /** Each test leaves the window as it found it, with the default instance and router instance. */
    @AfterEach
    void backToDefaultInstance() throws Exception {
        OvidaHarness.reset();
    }

    /**
     * Runs the action on the event thread and returns the panel left in focus; the cast fails if
     * focus is on a panel of another kind.
     */
    private static GenericPanel openExtensionSettings() throws Exception {
        return onEdt(() -> {
            new ExtensionSettingsAction().actionPerformed(null);
            return (GenericPanel) ui.getConfigPanelInFocus();
        });
    }

    /** Types the text into the cell's editor as a user would and ends the edit. */
    private static void type(GenericPanel panel, int row, int column, String text) throws Exception {
        // editCellAt opens the editor and stopCellEditing ends the edit, which is where a refused
        // value is dropped; its boolean is returned only so that onEdt has a result.
        onEdt(() -> {
            JTable table = panel.getTable();
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
            return table.getCellEditor().stopCellEditing();
        });
    }

    private static Object value(GenericPanel panel, int row, int column) {
        // Cells hold TableData, and getValue returns the stored value inside it.
        return ((TableData) panel.getTable().getValueAt(row, column)).getValue();
    }

    /** Runs the action as its menu item or button does, without waiting for the dialogs it opens. */
    private static void perform(javax.swing.Action action) {
        // Returns at once, so the caller can answer the dialogs while the action runs on the event
        // thread.
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
    }

    private static void await(File file) throws Exception {
        // Polls for up to 10 s, because a queued save writes its file after perform has returned.
        assertTrue(OvidaHarness.within(10, file::exists), file + " not written");
    }

    @Test
    void editGoesThroughTheCellEditorIntoTheTable() throws Exception {
        GenericPanel panel = openExtensionSettings();

        type(panel, 0, 0, "Reception");

        assertEquals("Reception", value(panel, 0, 0));
        // A value the editor accepts marks the panel as modified.
        assertTrue(panel.isModified());
    }

    @Test
    void validatorRefusesAValueOutsideTheModelRule() throws Exception {
        GenericPanel panel = openExtensionSettings();

        // "Eleven chrs" has 11 characters, one over the 10-character limit, so the cell keeps its
        // empty value and the panel stays unmodified.
        type(panel, 0, 0, "Eleven chrs");

        assertEquals("", value(panel, 0, 0));
        assertFalse(panel.isModified());
    }

    @Test
    void saveAsRefusesTheModelFolderThenWritesTheChosenFile() throws Exception {
        type(openExtensionSettings(), 0, 0, "Reception");
        // refused.xml lies in the working directory, the folder that the test name calls the model
        // folder; it must never be written.
        File refused = new File("refused.xml").getAbsoluteFile();

        perform(actions.saveAsAction_);
        // The first answer is the refused file, after which the chooser asks again.
        choose(refused);
        // A name given without .xml; the assertions below show that it is written as site.xml.
        choose(dir.resolve("site").toFile());
        // The next prompt is for the router instance; the wait below is on this file.
        choose(dir.resolve("site_router.xml").toFile());

        await(dir.resolve("site_router.xml").toFile());
        assertFalse(refused.exists());
        assertTrue(Files.readString(dir.resolve("site.xml")).contains("Reception"));
        // Save As also switches the model over to the file just written.
        assertEquals(dir.resolve("site.xml").toString(), model.getInstanceFile());
    }

    @Test
    void saveOnTheDefaultInstanceAsksForANameThenSavesInPlace() throws Exception {
        GenericPanel panel = openExtensionSettings();
        type(panel, 0, 0, "Reception");
        perform(actions.saveAction_);
        // The default instance has no file of its own to save over, so the first Save asks for a
        // name.
        choose(dir.resolve("site.xml").toFile());
        await(dir.resolve("site.xml").toFile());

        type(panel, 0, 0, "Porter");
        // The instance now has a file, so this Save asks for nothing and can run directly, with
        // the file read right after it.
        onEdt(() -> {
            actions.saveAction_.actionPerformed(null);
            return null;
        });

        assertTrue(Files.readString(dir.resolve("site.xml")).contains("Porter"));
    }

    @Test
    void openLoadsASavedInstanceBack() throws Exception {
        type(openExtensionSettings(), 0, 0, "Reception");
        File site = dir.resolve("site.xml").toFile();
        onEdt(() -> {
            // Pushes the panel's changes into the session before saving, so the saved file holds
            // Reception.
            ui.getUsersession().update(ui.getConfigChanges(false));
            ui.getUsersession().saveAs(site.getPath());
            ui.getUsersession().getCommunicationsStack().getRouterConfigModel()
                .saveAs(dir.resolve("router.xml").toString());
            // Loads the default instance again, so the later Open has to bring Reception back.
            return model.loadInstance(defaultInstance);
        });

        perform(actions.loadAction_);
        // Open asks for the instance file first and then for the router file.
        choose(site);
        choose(dir.resolve("router.xml").toFile());

        // Waits for the model to report the opened file; the value check below is what the test
        // asserts.
        OvidaHarness.within(10, () -> site.getPath().equals(model.getInstanceFile()));
        assertEquals("Reception", value(openExtensionSettings(), 0, 0));
    }

    /** Open of a file that is no instance reports that nothing was loaded. */
    @Test
    void openOfAFileThatIsNoInstanceLoadsNothing() throws Exception {
        File bad = dir.resolve("bad.xml").toFile();
        Files.writeString(bad.toPath(), "not an instance");
        CompletableFuture<Boolean> loaded = new CompletableFuture<>();

        // load runs on the event thread with its result captured, leaving this thread free to
        // answer the chooser that load opens.
        SwingUtilities.invokeLater(() -> loaded.complete(ui.load()));
        choose(bad);

        // false means nothing was loaded; get fails the test if load has not returned within 10 s.
        assertFalse(loaded.get(10, TimeUnit.SECONDS));
    }

    @Test
    void defaultValuesPutsTheModelDefaultsBack() throws Exception {
        GenericPanel panel = openExtensionSettings();
        type(panel, 0, 0, "Reception");

        perform(actions.defaultValuesAction_);
        // Default values asks for confirmation first, and setValue on the option pane answers Yes.
        JOptionPane confirm = awaitShown(JOptionPane.class);
        onEdt(() -> {
            confirm.setValue(JOptionPane.YES_OPTION);
            return null;
        });

        OvidaHarness.within(10, () -> "".equals(value(panel, 0, 0)));
        assertEquals("", value(panel, 0, 0));
    }

    @Test
    void setRangeOnAndOffSwitchTheBooleansOfTheSelectedColumn() throws Exception {
        GenericPanel panel = openExtensionSettings();
        // as a user does: once the tab is shown, click the header of an equipped extension's
        // column (which ones are equipped is what the window last learnt), then the toolbar button
        assertTrue(OvidaHarness.within(10, () -> onEdt(() -> panel.isShowing() && ui.getConfigPanelInFocus() == panel)));
        int column = onEdt(() -> {
            int c = 0;
            // Scans row 1 from column 0 for the first cell marked required, which is the column of
            // an equipped extension.
            while (!((TableData) panel.getTable().getValueAt(1, c)).isRequired()) {
                c++;
            }
            // Selecting the header cell selects the column that the range actions act on.
            find(panel, ColumnHeaderTable.class).changeSelection(0, c, false, false);
            return c;
        });
        // The next column's value is kept, to show that Set range on changes only the selected
        // column.
        Object next = value(panel, 1, column + 1);
        perform(actions.setRangeOnAction);
        OvidaHarness.within(10, () -> onEdt(() -> new BooleanType(true).equals(value(panel, 1, column))));
        assertEquals(new BooleanType(true), value(panel, 1, column));
        assertEquals(next, value(panel, 1, column + 1));

        perform(actions.setRangeOffAction);
        OvidaHarness.within(10, () -> onEdt(() -> new BooleanType(false).equals(value(panel, 1, column))));
        assertEquals(new BooleanType(false), value(panel, 1, column));
    }

    @Test
    void closeTabRemovesTheCurrentPane() throws Exception {
        GenericPanel panel = openExtensionSettings();

        onEdt(() -> {
            // Runs the close action directly on the event thread; nothing asks for confirmation,
            // since the panel was not edited.
            actions.closeCurrentPaneAction_.actionPerformed(null);
            return null;
        });

        assertFalse(ui.isTabOpen(panel));
        assertNull(ui.getConfigPanelInFocus());
    }

    @Test
    void instanceHoldsOneNumberedCopyPerIndexWithItsRangeDefault() {
        // The model and the equipment refer to each other, and both links are set before the model
        // is loaded and its DOM instance generated.
        CpeConfigModel fresh = new CpeConfigModel();
        CpeEquipment equipment = new CpeEquipment();
        equipment.setCpeModel(fresh);
        fresh.setCpeEquipment(equipment);
        fresh.loadModelFromProperty("basic_ol_model");
        fresh.generateDomInstance();

        int last = CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION;
        // The path {last, 10} leads into the 10th speed-dial copy of the last wired extension.
        // speedDial_10 beside a count of 10 shows that the copies are numbered from 1, one per
        // index.
        Element copy = fresh.findNode(5, new int[] {last, 10}).getParent();
        assertEquals("speedDial_10", copy.getName());
        assertEquals(10, copy.getParent().getChildren().size());
        assertEquals("extension_" + last, copy.getParent().getParent().getName());
        // Node 1 holds one child for each wired extension, LAST_LOGICAL_WIRED_EXTENSION in all.
        assertEquals(last, fresh.findNode(1).getChildren().size());
        // Index 3 of node 228 holds its range default, which here is the text 3.
        assertEquals("3", fresh.findNode(228, new int[] {3}).getText());
    }
}
