/*
 * Each CSV row gives an action class, the panel class it should open and the expected root node
 * id. The action is built by reflection from its simple name in the actions package and run on the
 * event thread. The panel then in focus is checked for its exact class and for the node id of its
 * first population command.
 */
package com.cylabex.ovida.ui;

import static com.cylabex.ovida.OvidaHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.ui.actions.GenericTableAction;
import com.cylabex.ovida.ui.panels.GenericPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * These actions know their table panel only by name (GenericTableAction.initialiseTable): the
 * panel shown must be the named class, asking the CPE for the action's root node.
 */
class TablePanelByNameTest {

    /**
     * A single UI, started once, is shared by every row.
     */
    private static OvidaUi ui;

    @BeforeAll
    static void start() throws Exception {
        ui = OvidaHarness.start();
    }

    @AfterEach
    void closeTabs() throws Exception {
        OvidaHarness.reset();
    }

    @ParameterizedTest
    @CsvSource({
        "OutgoingLineGroupAction, OutgoingLineGroupTablePanel, 391",
        "PINCodesTableAction, PINCodesTablePanel, 346",
        "PhantomVoiceBoxesAction, PhantomVoiceBoxesTablePanel, 28",
        "PhysicalPortAction, PhysicalPortTablePanel, 45",
        "PriCasCallHandlingAction, PriCasCallHandlingTablePanel, 363",
        "PriCasLinesTableAction, PriCasLinesTablePanel, 362",
        "PersonalSpeedDialAction, PersonalSpeedDialTablePanel, 3",
        "OutgoingGroupPropertiesAction, OutgoingGroupPropertiesTablePanel, 202"
    })
    void actionShowsThePanelItNames(String action, String panel, int rootNode) throws Exception {
        // Each named action needs a public no-argument constructor and must extend
        // GenericTableAction, or the row fails.
        GenericTableAction tableAction = (GenericTableAction) Class.forName("com.cylabex.ovida.ui.actions." + action)
            .getConstructor().newInstance();

        // Running the action and reading the focused panel in one event-thread task means no other
        // event can change the focus in between.
        GenericPanel shown = onEdt(() -> {
            tableAction.actionPerformed(null);
            return (GenericPanel) ui.getConfigPanelInFocus();
        });

        assertEquals("com.cylabex.ovida.ui.panels." + panel, shown.getClass().getName());
        // Only the first population command's node id is compared.
        assertEquals(rootNode, shown.createPanelPopulationCommands()[0].getNodeId());
    }
}
