package bellarix.paap.migrationscantool.gui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the window that sends the events, so that the pointer keeps the spot where it was pressed.
 */
public class DragListener extends MouseAdapter {

    private Point pressedAt;

    @Override
    public void mousePressed(final MouseEvent e) {
        pressedAt = e.getPoint();
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        Point location = e.getComponent().getLocation();
        e.getComponent().setLocation(location.x + e.getX() - pressedAt.x, location.y + e.getY() - pressedAt.y);
    }
}
