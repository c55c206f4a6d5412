package GarvaVex.Feedback;

import GarvaVex.Record;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that shows the left update, the original and the right update of a record in
 * conflict, and lets the user write the authoritative version that replaces the original.
 */
public class AuthoritativeChange extends Dialog {

    /**
     * Only btnOKActionPerformed sets this to false, so Cancel and closing the window both return
     * null.
     */
    private boolean bUserCancelled = true;  //stays true unless OK is clicked

    Panel versionsPanel = new Panel();
    Panel authoritativePanel = new Panel();
    Panel buttonPanel = new Panel();
    TextArea taAuthoritative = new TextArea();
    Button btnOK = new Button();
    Button btnCancel = new Button();

    public AuthoritativeChange(Frame instigatorFrame) {
        // Modal, so show() in askUser blocks until a button handler calls dispose().
        super(instigatorFrame, true);
    }

    /* Shows the three versions as given, and waits until the user clicks OK or Cancel.
     * Returns the record the user wrote, or null for Cancel, a closed window or blank text. */
    public Record askUser(String sLeft, String sOriginal, String sRight) {
        // The three version areas must be added in this order: left, original, right. They fill
        // the one-row grid from left to right.
        initComponents();
        addVersion("Left update:", sLeft);
        addVersion("Original:", sOriginal);
        addVersion("Right update:", sRight);
        // The editable area starts as a copy of the original, so OK with no edits returns the
        // original record.
        taAuthoritative.setText(sOriginal);
        // This blocks until a handler calls dispose(), because the dialog is modal.
        this.show();

        String sAuthoritative = taAuthoritative.getText();
        // trim() makes text that is only spaces or line breaks count as blank, and blank gives
        // null.
        if (bUserCancelled || sAuthoritative.trim().length() == 0)
            return null;
        return Record.makeFromString(sAuthoritative);
    }

    /** This method is called from askUser to
     * initialize the form.
     */
    private void initComponents() {
        // One row of three columns, filled by the three addVersion calls.
        versionsPanel.setLayout(new GridLayout(1, 3, 4, 0));

        authoritativePanel.setLayout(new BorderLayout(0, 0));
        authoritativePanel.add(new Label("Authoritative version (write the record as it should be):"), BorderLayout.NORTH);
        authoritativePanel.add(taAuthoritative, BorderLayout.CENTER);
        authoritativePanel.add(buttonPanel, BorderLayout.SOUTH);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
        buttonPanel.add(btnOK);
        buttonPanel.add(btnCancel);
        btnOK.setLabel("OK");
        btnCancel.setLabel("Cancel");

        this.setLocation(new Point(10, 20));
        this.setTitle("Provide the Authoritative Version of the record");
        // Two equal rows: the three versions on top, the authoritative area and its buttons below.
        this.setLayout(new GridLayout(2, 1, 0, 4));
        this.setSize(new Dimension(620, 480));
        this.add(versionsPanel);
        this.add(authoritativePanel);

        //event handling
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    AuthoritativeChange.this.btnOKActionPerformed(e);
            }
        });

        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Disposes without clearing bUserCancelled, so askUser returns null.
                    AuthoritativeChange.this.dispose();
            }
        });

        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                    // Closing the window counts as Cancel.
                    AuthoritativeChange.this.dispose();
            }
        });
    }

    /** Adds one read-only version of the record, under its title. */
    private void addVersion(String sTitle, String sVersion) {
        Panel p = new Panel(new BorderLayout(0, 0));
        TextArea ta = new TextArea(sVersion);
        // Only taAuthoritative can be edited, and it is the only text askUser reads back.
        ta.setEditable(false);
        p.add(new Label(sTitle), BorderLayout.NORTH);
        p.add(ta, BorderLayout.CENTER);
        versionsPanel.add(p);
    }

    public void btnOKActionPerformed(ActionEvent e) {
        // Must be set before dispose(), because dispose() lets askUser go on and read this flag.
        bUserCancelled = false;
        dispose();  //cause askUser to return
    }

}
