/*
 * Checks that dragging the main window with a Robot moves the window on screen by the distance the
 * pointer travelled while the button was held.
 */
package bellarix.paap.migrationscantool.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainGUITest {

    @Test
    void dragMovesWindow() throws Exception {
        // The one-element array lets the lambda, which runs on the event thread, hand the new
        // window back to the test thread.
        MainGUI[] gui = new MainGUI[1];
        SwingUtilities.invokeAndWait(() -> {
            gui[0] = new MainGUI();
            gui[0].setVisible(true);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        robot.waitForIdle();
        Point start = gui[0].getLocationOnScreen();

        robot.mouseMove(start.x + 300, start.y + 30);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseMove(start.x + 320, start.y + 45);
        robot.mouseMove(start.x + 340, start.y + 60);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();

        // The press is at offset (300, 30) and the release at (340, 60), so the window must end up
        // 40 right and 30 down from where it started.
        assertEquals(new Point(start.x + 40, start.y + 30), gui[0].getLocationOnScreen());
        SwingUtilities.invokeAndWait(gui[0]::dispose);
    }
}
