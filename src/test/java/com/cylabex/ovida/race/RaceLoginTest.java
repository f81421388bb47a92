/*
 * Runs the program's RACE login in a child JVM and checks, from what it prints, how LoginDialog
 * answers each user name and password typed into it. In the child, LoginHost's main thread blocks
 * in Ovida.login while a driver thread types each pair through LoginDriver and prints the message
 * pane that RACE's answer brings up. LoginDriver counts showings of the dialog through an AWT
 * listener, so each attempt waits for a fresh showing. The parent keeps only the message and
 * logged-in lines of the output.
 */
package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylabex.ovida.Ovida;
import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.race.dialogs.LoginDialog;
import com.cylabex.ovida.ui.OvidaUi;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RACE login of Ovida.login through LoginDialog against the stand-in database. */
class RaceLoginTest {

    @TempDir
    Path dir;

    @Test
    void loginAsksAgainUntilRaceAcceptsTheUser() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        // Three pairs: a user name with an x in front, then a password with an x after, then both
        // right. The last pair brings no pane, so the driver prints null, the dialog closes and
        // Ovida.login returns.
        String out = RaceStandIn.runChild(dir, LoginHost.class, "x" + user, password, user, password + "x", user, password);
        assertEquals(List.of("message: Bad username. ", "message: Bad password. ", "message: null", "logged in: " + user),
            lines(out), out);
    }

    @Test
    void theThirdBadAnswerEndsTheProgram() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        // Three wrong pairs. The third pane adds the supervisor sentence, and no logged-in line
        // follows, so Ovida.login never returned to print it.
        String out = RaceStandIn.runChild(dir, LoginHost.class, user, password + "x", "x" + user, password, user, "y");
        assertEquals(List.of("message: Bad password. ", "message: Bad username. ",
            "message: Bad password. Please contact your supervisor for assistance."), lines(out), out);
    }

    private static List<String> lines(String out) {
        return out.lines().filter(l -> l.startsWith("message: ") || l.startsWith("logged in: ")).toList();
    }

    /**
     * The program at Ovida.login; args are user name and password pairs typed in turn. Prints the
     * message each answer brings up and, should Ovida.login return, the user logged in.
     */
    static class LoginHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> {
                OvidaUi ui = OvidaHarness.start();
                RaceStandIn.use(Path.of(""));
                LoginDriver d = new LoginDriver();
                Thread driver = new Thread(() -> {
                    try {
                        for (int i = 0; i < args.length; i += 2) {
                            System.out.println("message: " + d.attempt(args[i], args[i + 1]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                driver.start();
                // Blocks this thread until RACE accepts a user; the dialog is answered meanwhile
                // by the driver thread.
                Ovida.login(ui, ui.getUsersession());
                // Joining first makes every message line print before the logged-in line, which is
                // the order the test asserts.
                driver.join();
                System.out.println("logged in: " + ui.getUsersession().getRaceDbSession().getUserName());
            });
        }
    }

    /**
     * Answers the login dialog as a user would. Made before the program shows the dialog, it counts
     * each time the dialog is shown.
     */
    static class LoginDriver {
        /**
         * Updated by the listener on the event thread and read by the driver thread, hence atomic.
         */
        private final AtomicInteger shows_ = new AtomicInteger();
        private int attempts_ = 0;

        LoginDriver() {
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
                if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof LoginDialog) {
                    shows_.incrementAndGet();
                }
            }, AWTEvent.COMPONENT_EVENT_MASK);
        }

        /**
         * Types the credentials into the login dialog (once shown for this attempt) and presses
         * OK; returns the message shown for RACE's answer, dismissed, or null when the dialog
         * closed without one.
         */
        String attempt(String user, String password) throws Exception {
            // Attempt n needs the nth showing, so a dialog still visible from the last attempt is
            // not typed into until it has been hidden and shown again.
            int shows = ++attempts_;
            LoginDialog d = OvidaHarness.awaitShown(LoginDialog.class);
            RaceStandIn.await(() -> shows_.get() >= shows && d.isShowing());
            SwingUtilities.invokeAndWait(() -> {
                for (JTextField f : OvidaHarness.all(d, JTextField.class)) {
                    // JPasswordField extends JTextField, so one pass fills the password field and
                    // the user field alike.
                    f.setText(f instanceof JPasswordField ? password : user);
                }
            });
            AbstractButton ok = OvidaHarness.all(d, AbstractButton.class).stream()
                .filter(b -> "OK".equals(b.getText())).findFirst().get();
            // invokeLater rather than invokeAndWait: the click's handling may show a modal pane
            // that holds the event call until this same thread dismisses it below.
            SwingUtilities.invokeLater(ok::doClick);
            JOptionPane[] pane = new JOptionPane[1];
            RaceStandIn.await(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !OvidaHarness.all(w, JOptionPane.class).isEmpty()) {
                        pane[0] = OvidaHarness.all(w, JOptionPane.class).get(0);
                    }
                }
                // Done once any showing window holds a pane (the last one found is kept), or once
                // the dialog is hidden with no new showing, which means it closed with no message.
                return pane[0] != null || shows_.get() == shows && !d.isShowing();
            });
            if (pane[0] == null) {
                return null;
            }
            String message = String.valueOf(pane[0].getMessage());
            // The OK value is what closes the pane, letting the program show the login dialog
            // again or end.
            SwingUtilities.invokeAndWait(() -> pane[0].setValue(JOptionPane.OK_OPTION));
            return message;
        }
    }
}
