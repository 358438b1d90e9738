/*
 * Entry point that creates the main window, centers it on screen, prevents resizing and shows it.
 */
package bellarix.paap.migrationscantool.main;

import javax.swing.JFrame;

import bellarix.paap.migrationscantool.gui.MainGUI;

public class MigrationScanTool {

	public static void main(String[] args) {

	    MainGUI gui = new MainGUI();
        gui.setLocationRelativeTo(null);
        gui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        gui.setResizable(false);
        gui.setVisible(true);

    }
}
