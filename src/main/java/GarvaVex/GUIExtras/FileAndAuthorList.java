/*
 * Keeps an editable list of update files, each with an author name, inside a scroll pane. The
 * inner panel holds the title label first, then one FileAuthorListItem per file, then the add
 * button last. Picking a file in the dialog inserts a new item just before the button and grows
 * the pane by that item's preferred height. Removing an item shrinks the pane by the same amount.
 * Callers see item indexes from zero, shifted by one to skip the label.
 */
package GarvaVex.GUIExtras;

import java.awt.Button;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * This is class accepts textfields to allow the specification of
 * a list of (files, author-names).
 */
public class FileAndAuthorList extends ScrollPane {

    Button btnAdd = new Button("Add another update file...");
    Panel contents = new Panel();
    public String sTitle = "Update Files";
    private Label lTitle;

    /** Constructs a new FileAndAuthorList with the default Label: "Update Files".
     */
    public FileAndAuthorList() {
        btnAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addNewFile();
            }
        });

        // Zero rows and one column stack every component in a single column, adding a row for each
        // item.
        contents.setLayout(new GridLayout(0, 1, 0, 0));
        lTitle = new Label(sTitle);
        contents.add(lTitle);
        contents.add(btnAdd);
        add(contents);

        // Starts the pane 10 taller than its current size.
        setSize(getSize().width, (getSize().height + 10));
    }

    public void removeItem(FileAuthorListItem item) {
        // Uses the same height rule as addNewFile, so the pane shrinks by what it grew, as long as
        // the item's preferred height has not changed.
        int i = item.getPreferredSize().height;
        if (i < 10)
            i += 10;
        setSize(getSize().width, (getSize().height - i));

        contents.remove(item);
        // The list must already sit inside a parent container, or getParent() returns null here.
        getParent().doLayout();
        getParent().validate();
    }

    public void addNewFile() {
        FileDialog fileDialog = new FileDialog(new Frame(), "Choose an update file to use:", FileDialog.LOAD);
        fileDialog.setDirectory(System.getProperty("user.dir"));
        fileDialog.show();
        fileDialog.getOwner().dispose();  //releases the owner frame and the dialog it owns
        if (fileDialog.getFile() != null) {
            Container item = new FileAuthorListItem(this, new File(fileDialog.getDirectory() + fileDialog.getFile()));
            // getItemCount() + 1 equals the component count minus one, so the item goes just
            // before the button. For example, with the label, two items and the button, the count
            // is 4 and the insert index is 3.
            contents.add(item, getItemCount() + 1); //add before the 'addFile' button
            contents.validate();
            int h = item.getPreferredSize().height;
            if (h < 10) h += 10;
            setSize(getSize().width, (getSize().height + h));
            getParent().validate();
            getParent().doLayout();
        }
    }

    public File getFile(int i) {
        // Valid indexes run from 0 to getItemCount() - 1; anything else returns null.
        if (i > -1 && i < this.getItemCount())
            return ((FileAuthorListItem) contents.getComponent(i + 1)).getFile();
        return null;
    }

    public String getUserName(int i) {
        if (i > -1 && i < this.getItemCount())
            return ((FileAuthorListItem) contents.getComponent(i + 1)).getUserName();
        return null;
    }

    public int getItemCount() {
        // Subtracts the title label and the add button.
        return contents.getComponentCount() - 2;
    }

}
