package GarvaVex.GUIExtras;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

/**
 * This is class accepts text to allow the _specification_ (not choosal) of
 * a single (file, author-name) item.
 */
public class FileAuthorListItem extends Panel implements MouseListener {

    private ChooseFileTextField tfFileName = new ChooseFileTextField();
    private TextField tfAuthorName = new TextField("Name_of_Author");
    private Button bDelete = new Button("Remove");
    /**
     * Never set false, so mouseClicked always forwards; this panel is also never added as its own
     * mouse listener here.
     */
    private boolean isEmpty = true;
    /**
     * Used by delete() to remove this item and shrink the list.
     */
    private FileAndAuthorList parentList;

    /** constructs a new, empty FileAuthorListItem belonging to the given list.
     */
    FileAuthorListItem(FileAndAuthorList whoIsMyParent) {
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        parentList = whoIsMyParent;

        // Not editable, so a file can only be set through the dialog or the constructor.
        tfFileName.setEditable(false);
        tfAuthorName.setEditable(true);
        tfAuthorName.setBackground(Color.white);
        add(tfFileName);
        add(tfAuthorName);
        add(bDelete);

        bDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });

        // The field listens to itself, so clicking it always opens the file chooser.
        tfFileName.addMouseListener(tfFileName);
        // getParent() is null during construction unless added elsewhere, so this usually does
        // nothing.
        if (getParent() != null)
            getParent().validate();
    }

    /** constructs a new FileAuthorListItem showing the given update file.
     */
    FileAuthorListItem(FileAndAuthorList whoIsMyParent, File updateFile) {
        this(whoIsMyParent);
        // A null file throws inside setFile, so this constructor needs a real file.
        tfFileName.setFile(updateFile);
    }

    /** constructs a new FileAuthorListItem showing the given update file and author name.
     */
    FileAuthorListItem(FileAndAuthorList whoIsMyParent, File updateFile, String authorName) {
        this(whoIsMyParent, updateFile);
        tfAuthorName.setText(authorName);
    }

    public void delete() {
        // The list handles removal, resizing and relayout; this panel keeps its reference to the
        // list.
        parentList.removeItem(this);
    }

    public void mouseClicked(MouseEvent e) {
        //special processing for a field that is empty... open a file dialog
        if (isEmpty) {
            // Forwards so clicks on the panel open the same chooser as clicks on the field.
            tfFileName.mouseClicked(e);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public File getFile() {
        return tfFileName.getFile();
    }

    public String getUserName() {
        // Returns the placeholder "Name_of_Author" if the user never edits the field.
        return tfAuthorName.getText();
    }

}
