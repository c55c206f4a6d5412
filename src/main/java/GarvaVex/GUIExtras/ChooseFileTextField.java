package GarvaVex.GUIExtras;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

/**
 * This is class extends TextField, and displays file names in the TextField,
 * using a FileDialog to choose the files, brought up if the TextField is clicked.
 */
class ChooseFileTextField extends TextField implements MouseListener {

    /**
     * Stays null until a file is chosen or set, so getFile may return null and chooseNewFile
     * titles its dialog by checking it.
     */
    private File fSelectedFile = null;

    ChooseFileTextField() {
        this(16);
    }

    ChooseFileTextField(int columns) {
        super(columns);
    }

    public File getFile() {
        return fSelectedFile;
    }

    public void setFile(File f) {
        fSelectedFile = f;
        // Only the name is displayed, so two files with the same name in different directories
        // look alike; a null argument throws here.
        setText(fSelectedFile.getName());
    }

    /** bring up a FileDialog box to choose a new file */
    public void chooseNewFile() {
        String sDialogTitle = "Choose an update file to use:";
        if (fSelectedFile != null)
            sDialogTitle = "Choose an update file to use instead of '" + fSelectedFile.getName() + "':";

        // FileDialog.LOAD is modal, so show() blocks until the user picks a file or cancels.
        FileDialog fileDialog = new FileDialog(new Frame(), sDialogTitle, FileDialog.LOAD);
        if (fSelectedFile != null)
            fileDialog.setFile(fSelectedFile.getPath()); //lets the previous file be chosen
        else
            fileDialog.setDirectory(System.getProperty("user.dir"));
        fileDialog.show();
        fileDialog.getOwner().dispose();  //releases the owner frame and the dialog it owns
        // getFile() is null when the dialog is cancelled, in which case the current file is kept
        // unchanged.
        if (fileDialog.getFile() != null) {
            // A file inside the working directory is stored by bare name, so getFile returns a
            // relative path for it.
            if (fileDialog.getDirectory().equals(System.getProperty("user.dir") + File.separator))
                setFile(new File(fileDialog.getFile()));
            else
                setFile(new File(fileDialog.getDirectory() + fileDialog.getFile()));
        }
    }

    /**
     * Registered on itself by FileAuthorListItem, so any click on the field reopens the chooser.
     */
    public void mouseClicked(MouseEvent e) {
        chooseNewFile();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

}
