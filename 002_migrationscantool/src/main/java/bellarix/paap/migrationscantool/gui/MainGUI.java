/*
 * Builds a borderless dark Swing window whose custom header holds the logo, minimize and close
 * controls. The window also has a folder path field with a picker button, a Download Report button
 * and a read-only log area. The user picks or types a folder, then Download Report scans it
 * through PaaPMigrationUtils, asks where to save, builds the workbook from the scan result and
 * writes it, reporting progress in the log. The fields txtSourceLocation and logField are created
 * during construction and later read by the button handlers and setLogMessage. Every component
 * sits at fixed pixel coordinates because the content pane has no layout manager.
 */
package bellarix.paap.migrationscantool.gui;

import com.formdev.flatlaf.FlatDarkLaf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import org.apache.poi.ss.usermodel.Workbook;

import bellarix.paap.migrationscantool.dto.Customer;
import bellarix.paap.migrationscantool.utils.PaaPMigrationUtils;

public class MainGUI extends JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Created by addPickSourceFolder; downloadReportFile reads it both to scan and to label the
     * report.
     */
    private JTextField txtSourceLocation;
    /**
     * Stays null until the constructor reaches the log area setup, so setLogMessage needs
     * construction to have finished.
     */
    private JTextArea logField;

    public MainGUI() {
        try {
            // Must run before the frame becomes displayable or Swing throws; removing the native
            // title bar is why the header supplies its own minimize, close and drag handling.
            setUndecorated(true);
            // Installed before any component is created so they all take the FlatDarkLaf styling;
            // if this throws, the catch skips the rest of the setup and the frame stays empty.
            UIManager.setLookAndFeel(new FlatDarkLaf());

            // handle closing of application
            setTitle("PaaP Migration Scantool");
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            setBounds(100, 100, 650, 400);
            // A one-pixel border outlines the window, since there is no native frame edge.
            getRootPane().setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.decode("#565656")));
            
            // base panel
            JPanel contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            setContentPane(contentPane);
            // With no layout manager, each child is placed only by its setBounds call, so changing
            // the frame size means adjusting those coordinates by hand.
            contentPane.setLayout(null);

            // drag frame
            DragListener dragListener = new DragListener();
            // Both registrations are needed because AWT delivers presses through MouseListener and
            // drags through MouseMotionListener.
            this.addMouseListener(dragListener);
            this.addMouseMotionListener(dragListener);

            // header
            JLabel header = new JLabel("");
            // The header spans the full 650-pixel frame width; a JLabel has no layout manager by
            // default, so the logo and buttons added to it keep coordinates relative to the
            // header.
            header.setBounds(0, 0, 650, 60);
            header.setCursor(new Cursor(Cursor.MOVE_CURSOR));
            contentPane.add(header);

            // add logo
            JLabel lblLogo = new JLabel("");
            lblLogo.setBounds(12, 10, 131, 35);
            header.add(lblLogo);
            // getResource resolves relative to MainGUI's package, and a missing image gives null,
            // which the ImageIcon constructor rejects with an exception.
            lblLogo.setIcon(new ImageIcon(MainGUI.class.getResource("resources/header_logo.png")));

            JLabel lblMinimize = new JLabel("");
            // Minimize sits at x 600 and close at x 625; both are 12 pixels wide, so they end at
            // 612 and 637, inside the 650-pixel header.
            lblMinimize.setBounds(600, 8, 12, 12);
            lblMinimize.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Only the click and the hover enter/exit events matter; the icon swaps to its hover
            // image on entry and back on exit.
            lblMinimize.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    setState(Frame.ICONIFIED);
                }

                @Override
                public void mousePressed(final MouseEvent e) {
                }

                @Override
                public void mouseReleased(final MouseEvent e) {
                }

                @Override
                public void mouseEntered(final MouseEvent e) {
                    lblMinimize.setIcon(new ImageIcon(MainGUI.class.getResource("resources/minimize_hover.png")));
                }

                @Override
                public void mouseExited(final MouseEvent e) {
                    lblMinimize.setIcon(new ImageIcon(MainGUI.class.getResource("resources/minimize.png")));
                }
            });
            header.add(lblMinimize);
            // Sets the resting icon up front, because mouseExited only restores it after a first
            // hover.
            lblMinimize.setIcon(new ImageIcon(MainGUI.class.getResource("resources/minimize.png")));

            JLabel lblClose = new JLabel("");
            lblClose.setBounds(625, 8, 12, 12);
            lblClose.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            lblClose.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    // Disposing first releases the window before System.exit ends the JVM.
                    MainGUI.this.dispose();
                    System.exit(0);
                }

                @Override
                public void mousePressed(final MouseEvent e) {
                }

                @Override
                public void mouseReleased(final MouseEvent e) {
                }

                @Override
                public void mouseEntered(final MouseEvent e) {
                    lblClose.setIcon(new ImageIcon(MainGUI.class.getResource("resources/close_hover.png")));
                }

                @Override
                public void mouseExited(final MouseEvent e) {
                    lblClose.setIcon(new ImageIcon(MainGUI.class.getResource("resources/close.png")));
                }
            });
            header.add(lblClose);
            lblClose.setIcon(new ImageIcon(MainGUI.class.getResource("resources/close.png")));

            // add download report button
            JButton btnDownloadReport = new JButton("Download Report");
            // Runs on the Swing event thread, so the scan and the save dialog block the window
            // until they finish.
            btnDownloadReport.addActionListener(e -> {
                downloadReportFile(contentPane);
            });
            // Placed to the right of the folder field and picker button, which addPickSourceFolder
            // puts on the same row at y 60.
            btnDownloadReport.setBounds(460, 60, 175, 28);
            contentPane.add(btnDownloadReport);

            // add source folder picker and text field
            addPickSourceFolder(contentPane);


            // add logging area
            logField = new JTextArea();
            logField.setBackground(Color.decode("#565656"));
            logField.setAutoscrolls(true);
            logField.setWrapStyleWord(true);
            logField.setLineWrap(true);
            // Replaced by the first non-appending setLogMessage call when a report starts.
            logField.setText(
                    "Select a folder above to scan for PaaP migration issues. The folder should be similar to a customer folder in SVN, e.g. a root folder containting the TMS projects for a customer.");
            logField.setEditable(false);
            // Starts at y 110, below the controls row, and fills the remaining 275 pixels of the
            // 400-pixel frame.
            logField.setBounds(12, 110, 625, 275);
            contentPane.add(logField);


        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    private void downloadReportFile(JPanel contentPanel){
        // An empty path does nothing at all: no scan runs and no message is logged.
        if (txtSourceLocation.getText() != null && !txtSourceLocation.getText().isEmpty()) {
            setLogMessage("Please wait, generating report...", false);
            // The scan finishes before the save dialog opens, so its result is computed even if
            // the user then cancels.
            Customer scanResult = PaaPMigrationUtils.scanFolder(txtSourceLocation.getText());

            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Specify a file to save");
            fileChooser.setSelectedFile(new File("PaaPMigrationReport.xlsx"));
             
            // A modal dialog, positioned relative to the content panel.
            int userSelection = fileChooser.showSaveDialog(contentPanel);
             
            if (userSelection == JFileChooser.APPROVE_OPTION) {
                File fileToSave = fileChooser.getSelectedFile();

                // Opening the stream creates or truncates the chosen file before the workbook is
                // generated; try-with-resources closes the workbook and then the stream, even when
                // writing fails.
                try (FileOutputStream outputStream = new FileOutputStream(fileToSave);
                        Workbook workbook = PaaPMigrationUtils.generateReport(scanResult, txtSourceLocation.getText())) {
                    workbook.write(outputStream);

                    setLogMessage("PaaP Migration Report successfully saved!", true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Appended beneath "Please wait, generating report...", so both lines stay
                    // visible.
                    setLogMessage("Saving the PaaP Migration Report failed: " + e.getMessage(), true);
                }

            }

        }

    }

    private void addPickSourceFolder(JPanel contentPanel) {
        txtSourceLocation = new JTextField();
        txtSourceLocation.setBounds(12, 60, 369, 22);
        contentPanel.add(txtSourceLocation);
        txtSourceLocation.setColumns(10);
        // Editable so a path can be typed or pasted as well as picked.
        txtSourceLocation.setEditable(true);

        JButton btnChooseSourceLocation = new JButton("");
        btnChooseSourceLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser sourceLocationChooser = new JFileChooser();
                // Only directories can be chosen, and removing the accept-all filter leaves just
                // the folder view.
                sourceLocationChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                sourceLocationChooser.setDialogTitle("Choose a source folder...");
                sourceLocationChooser.setAcceptAllFileFilterUsed(false);
                if (sourceLocationChooser.showOpenDialog(MainGUI.this) == JFileChooser.APPROVE_OPTION) { 
                    // The absolute path is written straight into the field that downloadReportFile
                    // later reads.
                    txtSourceLocation.setText(sourceLocationChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        btnChooseSourceLocation.setIcon(new ImageIcon(MainGUI.class.getResource("resources/folder_icon.png")));
        btnChooseSourceLocation.setSelectedIcon(null);
        btnChooseSourceLocation.setBounds(392, 60, 28, 25);
        contentPanel.add(btnChooseSourceLocation);
    }

    private void addResultTable(JPanel contentPanel){
        String data[][]={ {"a","b","c", "d"}};    
        String column[]={"Class","Folder","Risk", "Severity"};         
        JTable jt=new JTable(data,column);    
        jt.setBounds(0,100,1400,800);          
        JScrollPane sp=new JScrollPane(jt);    
        sp.setBounds(0,100,1400,800);  
        sp.setVisible(true);  
        contentPanel.add(sp); 
    }

    /**
     * Sets the message in the log field.
     *
     * @param aLogMessage the log message
     * @param append whether to append the message instead of replacing the text
     */
    public void setLogMessage(String aLogMessage, boolean append) {
        // For example, the text "Please wait, generating report..." followed by an append of "PaaP
        // Migration Report successfully saved!" produces two lines separated by a newline.
        if (append) {
            logField.setText(logField.getText().concat("\n").concat(aLogMessage));
        } else {
            logField.setText(aLogMessage);
        }
    }
}
