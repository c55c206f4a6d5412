/*
 * Main window of the merge tool, where the user picks a base database, an output file and a list
 * of update files with their authors, then steps through reading, listing updates, finding
 * conflicts and merging. Each action button starts a thread in one ThreadGroup that calls a static
 * Merge method and stores the result in baseDB, allChangeLists or allOurConflicts.
 * enableRelevantButtons works out which buttons may be used from those three fields, so listing
 * and conflict search need a finished read and merging needs a finished conflict search. Stop
 * halts the thread group and clearMemory resets the fields, while text output and scrollable
 * displays take turns in the window's center slot.
 */
package GarvaVex;

import GarvaVex.GUIExtras.FileAndAuthorList;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainFrame extends Frame implements Constants{
    private File baseFile=null;
	private File outputFile=null;
	/**
	 * Swapped in and out of the center slot with outputArea by showScrollPaneContaining, so only
	 * one of the two is laid out at a time.
	 */
	private ScrollPane displayPane = new ScrollPane();			//throw all displayable objects here...
	/**
	 * Results shared by the worker threads: baseDB and allChangeLists come from one read, and
	 * allOurConflicts from a conflict search over those lists.
	 */
	Database baseDB = null;
	ChangeList allChangeLists[] = null;							
	ConflictList allOurConflicts = null;
	/**
	 * Every button thread is created in this group so that Stop can halt all of them with one
	 * call.
	 */
	private ThreadGroup allMyThreads = new ThreadGroup("All my processing threads");

    /**
     * Must run before the frame is shown: it builds the layout, wires every listener, and ends
     * with clearMemory so only the file choosers, Read and Stop start enabled.
     */
    public void initComponents()  throws  Exception {
        outputArea.setRows( 15 );
        outputArea.setText( "Text such as details of any conflicts found will be output here." );
        outputArea.setVisible( true );
        outputArea.setBackground( SystemColor.window );
        topInputPanel.setVisible( true );
        // Two equal columns with a 10 pixel gap: file choices on the left, action controls on the
        // right.
        topInputPanel.setLayout( new GridLayout( 1, 2, 10, 0 ));
        topInputPanel.add( fileChoosePanel );
        topInputPanel.add( actionPanel );
        fileChoosePanel.setVisible( true );
        fileChoosePanel.setBackground( SystemColor.control );
        fileChoosePanel.setLayout( new BorderLayout( 0, 5 ));
        fileChoosePanel.add( baseFilePanel, BorderLayout.NORTH );
        fileChoosePanel.add( outputFilePanel, BorderLayout.SOUTH );
        fileChoosePanel.add( updateFilesPlaceholderPanel, BorderLayout.CENTER );
        baseFilePanel.setVisible( true );
        baseFilePanel.setLayout( new BorderLayout( 4, 0 ));
        baseFilePanel.add( baseFld, BorderLayout.CENTER );
        baseFilePanel.add( btnChooseBase, BorderLayout.WEST );
        baseFld.setText( "base.db" );
        baseFld.setVisible( true );
        baseFld.setBackground( SystemColor.control );
        baseFld.setEditable( false );
        btnChooseBase.setLabel( "Choose Original..." );
        btnChooseBase.setVisible( true );
        outputFilePanel.setVisible( true );
        outputFilePanel.setLayout( new BorderLayout( 4, 0 ));
        outputFilePanel.add( outputFld, BorderLayout.CENTER );
        outputFilePanel.add( btnChooseOutput, BorderLayout.WEST );
        outputFld.setText( "merged.db" );
        outputFld.setVisible( true );
        outputFld.setBackground( SystemColor.control );
        outputFld.setEditable( false );
        btnChooseOutput.setLabel( "Choose Output File..." );
        btnChooseOutput.setVisible( true );
        updateFilesPlaceholderPanel.setVisible( true );
        updateFilesPlaceholderPanel.add( updateFilesPlaceholder );
        updateFilesPlaceholder.setText( "Update Files" );
        updateFilesPlaceholder.setLocation( new Point( 1, 1 ));
        updateFilesPlaceholder.setVisible( true );
        updateFilesPlaceholder.setFont( new Font( "Dialog", Font.PLAIN, 36 ));
        updateFilesPlaceholder.setSize( new Dimension( 655, 57 ));
        actionPanel.setVisible( true );
        actionPanel.setBackground( SystemColor.control );
        // Zero rows and one column stack the action controls vertically, one per row, however many
        // are added.
        actionPanel.setLayout( new GridLayout( 0, 1, 0, 4 ));
        actionPanel.add( btnReadFiles );
        actionPanel.add( showChangesPanel );
        actionPanel.add( btnFindConflicts );
        actionPanel.add( merge );
        actionPanel.add( btnStop );
        btnReadFiles.setLabel( "Read in all Files" );
        btnReadFiles.setVisible( true );
        showChangesPanel.setVisible( true );
        showChangesPanel.setLayout( new GridLayout( 1, 4, 0, 0 ));
        showChangesPanel.add( btnShowChanges );
        showChangesPanel.add( chkIns );
        showChangesPanel.add( chkDel );
        showChangesPanel.add( chkChanges );
        btnShowChanges.setLabel( "List Updates" );
        btnShowChanges.setVisible( true );
        chkIns.setLabel( "Insertions" );
        chkIns.setVisible( true );
        chkDel.setLabel( "Deletions" );
        chkDel.setVisible( true );
        chkChanges.setLabel( "Changes" );
        chkChanges.setVisible( true );
        btnFindConflicts.setLabel( "Find Merge Conflicts" );
        btnFindConflicts.setVisible( true );
        merge.setLabel( "Merge!" );
        merge.setVisible( true );
        btnStop.setLabel( "Stop Everything!" );
        btnStop.setVisible( true );
        setLocation( new Point( 0, 0 ));
        setTitle("GarvaVex: Merge your Shoebox Databases Here!");
        setBackground( SystemColor.control );
        setIconImage( getToolkit().getImage( ClassLoader.getSystemResource("Icons etc/merge_icon.gif")));
        setLayout( new BorderLayout( 10, 10 ));
        setSize( new Dimension( 650, 480 ));
        add( outputArea, BorderLayout.CENTER );
        add( topInputPanel, BorderLayout.NORTH );
        outputArea.addMouseListener( new MouseAdapter(){
            public void mouseClicked( MouseEvent evt ){
                outputAreaMouseClicked( evt );
            }
        });
        baseFld.addMouseListener( new MouseAdapter(){
            public void mouseClicked( MouseEvent evt ){
                baseFldMouseClicked( evt );
            }
        });
        outputFld.addMouseListener( new MouseAdapter(){
            public void mouseClicked( MouseEvent evt ){
                outputFldMouseClicked( evt );
            }
        });
        btnChooseBase.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                btnChooseBaseActionPerformed( evt );
            }
        });
        btnChooseOutput.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                btnChooseOutputActionPerformed( evt );
            }
        });
        btnReadFiles.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                btnReadFilesActionPerformed( evt );
            }
        });
        btnShowChanges.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                btnShowChangesActionPerformed( evt );
            }
        });
        // All three checkboxes share one handler, so toggling any filter rebuilds the whole change
        // display.
        chkIns.addItemListener( new ItemListener(){
            public void itemStateChanged( ItemEvent evt ){
                chkChangesItemStateChanged( evt );
            }
        });
        chkDel.addItemListener( new ItemListener(){
            public void itemStateChanged( ItemEvent evt ){
                chkChangesItemStateChanged( evt );
            }
        });
        chkChanges.addItemListener( new ItemListener(){
            public void itemStateChanged( ItemEvent evt ){
                chkChangesItemStateChanged( evt );
            }
        });
        btnFindConflicts.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                btnFindConflictsActionPerformed( evt );
            }
        });
        merge.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                mergeActionPerformed( evt );
            }
        });
        btnStop.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent evt ){
                btnStopActionPerformed( evt );
            }
        });
        addWindowListener( new WindowAdapter(){
            public void windowClosing( WindowEvent evt ){
                thisWindowClosing( evt );
            }
        });

		//now add the list:
		fileChoosePanel.add(updateFilesList, BorderLayout.CENTER);
		// updateFilesList now holds the CENTER slot of fileChoosePanel, and the placeholder, which
		// was only there for layout, is taken out of the panel.
		fileChoosePanel.remove(updateFilesPlaceholderPanel);
		updateFilesList.setVisible(true);
		displayPane.setVisible(false);
		//Finally set the font for all visible and to be visible text components.
		if (System.getProperty("os.name").indexOf("Mac")!=-1)
		 	outputArea.setFont(kfntDefaultMac);
		else{
		 	outputArea.setFont(kfntDefault);
		 	setSize(getSize().width+5, getSize().height+20);//slightly larger on non-Mac systems
		}
		
		//start from the default file names with nothing loaded
		outputFile = new File(outputFld.getText());
		// Both start as bare relative names with no parent folder, so getFileNameSummary shows
		// them as just the name.
		baseFile = new File(baseFld.getText());
		// clearMemory nulls all three result fields and, through enableRelevantButtons, disables
		// List Updates, Find Merge Conflicts and Merge!.
		clearMemory();
		enableRelevantButtons();
    }
	
	
        
//On the first notify, move every component down by the frame's top inset.
	private boolean mShown = false;	
	/**
	 * Runs each time the native peer is created; mShown limits the shift to the first call so
	 * components are not pushed down again if the peer is recreated. Example: with a 22 pixel top
	 * inset, a component at y=0 moves to y=22.
	 */
	public void addNotify() {
		super.addNotify();
		if ( mShown)
			return;
		Insets insets = getInsets();
		Component[] comps = getComponents();
		for (int c=0;c< comps.length; c++) {
			Point p = comps[c].getLocation();
			p.move(p.x, p.y+insets.top); 
			comps[c].setLocation(p);
		}
		mShown = true;
	}
    void thisWindowClosing( WindowEvent evt ){
        setVisible( false );
        dispose();
        // Exits the whole program, so closing the window also ends any worker thread still
        // running.
        System.exit( 0 );
 	}
	
	
	public void clearOutput(){
		// Passing null puts outputArea back in the center so the cleared text is what the user
		// sees.
		showScrollPaneContaining(null);
		outputArea.setText("");
	}
	public void appendOutput(String s){
		showScrollPaneContaining(null);
		outputArea.append(s);
	}
	public void setStatus(String stat){
	}
	
	/**
	 * Null switches back to the text area; otherwise the component replaces anything earlier in
	 * displayPane, which then takes the center slot. validate must follow the remove and add so
	 * the new layout is actually drawn.
	 */
	public void showScrollPaneContaining(Component objToDisplay){
		if(objToDisplay==null){
			remove(displayPane);
			add(outputArea, BorderLayout.CENTER);
		}else{
			displayPane.removeAll();
			displayPane.add(objToDisplay);
			displayPane.setVisible(true);		//in case we've been hiding!
			remove(outputArea);
			add(displayPane, BorderLayout.CENTER);
		}
		validate();
	}

    /**
     * Diagnostic reached only by a click count above 20: it decodes the base file, prints the
     * reader's encoding, then prints the characters and numeric codes of each line that starts
     * with \ph to standard output.
     */
    public void outputAreaMouseClicked( MouseEvent event ){
        if(event.getClickCount()>20){
            File dbName = getBaseFile(); //just test the encoding of the base database.
            BufferedReader dbIn = null;
            FileInputStream dbStream = null;
            try{
                dbStream = new FileInputStream(dbName);
                InputStreamReader dbReader = new InputStreamReader(dbStream, outputFld.getText());
                System.out.println(dbReader.getEncoding());
                dbIn = new BufferedReader(dbReader);
                String line;
                int count=0;
                // The count rises only on \ph lines, so up to 500 of those are printed however
                // many other lines come before them.
                for (line = dbIn.readLine(); line !=null && count<500; line = dbIn.readLine()) {//500 lines only
                    if(line.startsWith("\\ph ")){
                        // substring(3) keeps the space after \ph; for "\ph abc" the codes printed
                        // are 32 97 98 99.
                        String ph = line.substring(3);
                        for(int i=0; i<ph.length(); i++)
                            System.out.print(ph.charAt(i) + " ");
                        System.out.print("\t");
                        for(int i=0; i<ph.length(); i++)
                            System.out.print((int)(ph.charAt(i)) + " ");
                        System.out.print("\n");
                        count++;
                    }
                }
                dbIn.close();//close the database file
                
            } catch ( FileNotFoundException e) {// tell the user that the file cannot be found if that is the case.
                Util.Error( "Could not find the file " + dbName + "\n" + e );
                
            } catch ( IOException e ) { //  what to do if an error is reported when reading
                Util.Error( 	"An Input error prevented the database file '" + dbName + "' from being read.\n"+
                                "IO Exception Details: " + e.getMessage() );
            } catch ( Error e ) { //  what to do if an error is reported when reading - probably an out of memory error prevendting building temp arrays of db
                Util.Error( 	"A error like running out of memory prevented the database file '" + dbName + "' from being read.\n"+
                                "IO Exception Details: " + e.getMessage() );
            } finally { // close the file if it is opened
                // Closes the raw stream even when reading failed before dbIn.close was reached; an
                // error while closing is ignored.
                if( dbStream != null ) try { dbStream.close(); } catch( IOException e ) { }
            }
        }
    }

    public void label1MouseClicked( MouseEvent event ){
        btnChooseBaseActionPerformed( null );
    }

    public void baseFldMouseClicked( MouseEvent event ){
        btnChooseBaseActionPerformed( null );
    }

    /**
     * Opens a load dialog on a temporary Frame, starting at the current base file; cancelling
     * leaves getFile null and nothing changes. A chosen file also moves the output file into the
     * same folder through setBaseFile.
     */
    public void btnChooseBaseActionPerformed( ActionEvent event ){
        FileDialog d = new FileDialog( new Frame(), "Choose database which everyone used as the common base:", FileDialog.LOAD );
        d.setDirectory(baseFile.getParent());
        d.setFile(baseFile.getName());
        d.show();
        d.getOwner().dispose();	//releases the owner frame and the dialog it owns
        if(d.getFile()!=null){
            setBaseFile( new File(d.getDirectory() + d.getFile()));
        }
    }

    public void outputFldMouseClicked( MouseEvent event ){
        btnChooseOutputActionPerformed( null );
    }

    /**
     * Only the stored output path and its label change here; nothing is written until a merge
     * runs.
     */
    public void btnChooseOutputActionPerformed( ActionEvent event ){
        FileDialog d = new FileDialog( new Frame(), "Set the name and location of the database to output after a merge:", FileDialog.SAVE );
        d.setDirectory(outputFile.getParent());
        d.setFile(outputFile.getName());
        d.show();
        d.getOwner().dispose();	//releases the owner frame and the dialog it owns
        if(d.getFile()!=null){	//set the output file to the full path name... results in calls below
            setOutputFile(new File(d.getDirectory() + d.getFile()));
        }

    }

    /**
     * Runs the read off the event thread. readBase returns null for a bad base and getAllChanges
     * then returns null as well, so a failed read leaves List Updates and Find Merge Conflicts
     * disabled.
     */
    public void btnReadFilesActionPerformed( ActionEvent event ){
        Thread readFilesThread = new Thread(allMyThreads, "Read in files"){
            public void run(){
				allOurConflicts = null;		// found in what was read before, so Merge waits for a new search
				// With the conflicts just cleared, this disables Merge! before the long read
				// begins.
				enableRelevantButtons();
                baseDB = Merge.readBase(getBaseFile(), MainFrame.this);
				allChangeLists = Merge.getAllChanges(baseDB, getUpdateFileArray(), getUpdateAuthorsArray(), MainFrame.this);
				enableRelevantButtons();
            }
        };
        
        readFilesThread.start();
    }

    /**
     * Does nothing until a read has produced change lists; the current states of the three
     * checkboxes become the filter.
     */
    public void btnShowChangesActionPerformed( ActionEvent event ){
        Thread showChangesThread = new Thread(allMyThreads, "View Changes"){
            public void run(){
                ChangeList listsShown[] = allChangeLists;	//read once, as Stop or a new read may replace it
                if (listsShown!=null){
                    Merge.showAllChanges(listsShown, new ChangeFilter(chkIns,chkDel,chkChanges));
                    enableRelevantButtons();
                }
            }
        };
        
        showChangesThread.start();
    }

    /**
     * Stores the conflicts found across every change list; a non-null result is what
     * enableRelevantButtons needs to enable Merge!.
     */
    public void btnFindConflictsActionPerformed( ActionEvent event ){
        Thread findConThread = new Thread(allMyThreads, "Find Conflicts"){
            public void run(){
                allOurConflicts = Merge.getAllConflicts(allChangeLists);
                // appendOutput also puts the text area back in the center, in case a change
                // display was showing.
                appendOutput("\nFound all conflicts.  Ready again.");//allow buttons to update
                enableRelevantButtons();
            }
        };
        
        findConThread.start();
    }

    /**
     * Merge! is enabled only while allOurConflicts is set, so this runs with the conflicts and
     * lists from the latest read and search.
     */
    public void mergeActionPerformed( ActionEvent event ){
        Thread mergeActionThread = new Thread(allMyThreads, "Merge"){
            public void run(){
                Merge.doTheMerge(allOurConflicts, allChangeLists, baseDB, getOutputFile());
                appendOutput("\nDone Merge.  Ready again.");//allow buttons to update
                clearMemory();	// the base now holds the changes, so merging it again would apply them twice
            }
        };
        
        mergeActionThread.start();
    }
	
	public void btnStopActionPerformed( ActionEvent event ){
		// Every button thread belongs to allMyThreads, so this halts any read, display, search or
		// merge in progress before the results are dropped.
		allMyThreads.stop();
		clearMemory();	//kill all vars
	}
	
	/**
	 * List Updates and Find Merge Conflicts need both the base and the change lists. When either
	 * is missing the conflicts are dropped as well, so Merge! can never be enabled without a full
	 * read behind it.
	 */
	public void enableRelevantButtons(){
		if(baseDB!=null && allChangeLists!=null){
			btnShowChanges.setEnabled(true);
			btnFindConflicts.setEnabled(true);
		}
		else{
			btnShowChanges.setEnabled(false);
			btnFindConflicts.setEnabled(false);
			allOurConflicts = null;//make sure...
		}
		if(allOurConflicts==null)merge.setEnabled(false);
		else merge.setEnabled(true);
	}
	public File getBaseFile() {
		return baseFile;
	}
	
	/**
	 * Keeps the output file's name but moves it next to the new base; choosing /data/a/base.db
	 * while the output is merged.db gives /data/a/merged.db.
	 */
	public void setBaseFile(File baseFile) {
		this.baseFile = baseFile;
		baseFld.setText(getFileNameSummary(baseFile));
		//this also moves the output file into the base file's folder.
		String newOutput = outputFile.getName();
		setOutputFile(new File(baseFile.getParent(), newOutput));	//same name, same folder
	}

	public File getOutputFile() {
		return outputFile;
	}
	
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
		outputFld.setText(getFileNameSummary(outputFile));
	}
	
	/**
	 * Counts the folders above the file and adds the parent folder's name only when there are at
	 * least two. /home/db/base.db has /home/db, /home and / above it, so i=3 and the result is
	 * "base.db in db"; /base.db and dir/base.db both give i=1 and just "base.db".
	 */
	public String getFileNameSummary(File file){
		//return the String to go into the gui versions of the name given.  This checks that it is not at the root directory of this system.
		String result = file.getName();
		if (file.getParent()!=null){
			int i=0;
			File aFile = file;
			while (aFile.getParent()!=null){
				i++; aFile = new File(aFile.getParent());
			}
			if (i>1) result=result + " in " + new File(file.getParent()).getName();
			return result;
		}
		else return result;
	}
	
	/**
	 * Position i here matches position i in getUpdateAuthorsArray, which getAllChanges relies on
	 * to pair each file with its author.
	 */
	public File[] getUpdateFileArray(){
		//returns an array of the files that are currently in the update... file list
		int iUpdates = updateFilesList.getItemCount();
		File result[] = new File[iUpdates];
		for(int i=0; i< iUpdates; i++) result[i] = updateFilesList.getFile(i);
		return result;
	}
	
	public String[] getUpdateAuthorsArray(){
		//returns an array of the authors that are currently in the update... file list
		int iUpdates = updateFilesList.getItemCount();
		String result[] = new String[iUpdates];
		for(int i=0; i< iUpdates; i++) result[i] = updateFilesList.getUserName(i);
		return result;
	}
		
	/**
	 * Called at start-up, after a merge and on Stop; System.gc asks the JVM to reclaim the
	 * databases just released.
	 */
	public void clearMemory(){
		baseDB = null;					//clear everything loaded so far
		allChangeLists = null;
		allOurConflicts = null;
		System.gc();
		enableRelevantButtons();		//since we just got rid of some possibly vital stuff		
	}
	
	/**
	 * Ignores the event and reruns List Updates, which reads the checkbox states itself.
	 */
	public void chkChangesItemStateChanged( ItemEvent evt ){
		btnShowChangesActionPerformed(null);
	}
	/*<-------- Attributes ------------------------------------------------------>*/
    TextArea outputArea = new TextArea();
    Panel topInputPanel = new Panel();
    Panel fileChoosePanel = new Panel();
    Panel baseFilePanel = new Panel();
    TextField baseFld = new TextField();
    Button btnChooseBase = new Button();
    Panel outputFilePanel = new Panel();
    TextField outputFld = new TextField();
    Button btnChooseOutput = new Button();
    /**
     * Layout placeholder only; initComponents replaces it with updateFilesList.
     */
    ScrollPane updateFilesPlaceholderPanel = new ScrollPane();
    Label updateFilesPlaceholder = new Label();
    Panel actionPanel = new Panel();
    Button btnReadFiles = new Button();
    Panel showChangesPanel = new Panel();
    Button btnShowChanges = new Button();
    Checkbox chkIns = new Checkbox();
    Checkbox chkDel = new Checkbox();
    Checkbox chkChanges = new Checkbox();
    Button btnFindConflicts = new Button();
    Button merge = new Button();
    Button btnStop = new Button();
	/**
	 * Holds the update files and their authors; read by position in getUpdateFileArray and
	 * getUpdateAuthorsArray.
	 */
	FileAndAuthorList updateFilesList = new FileAndAuthorList();

	//appends a change to the last change list
	public void appendNewChange(Change toAdd){
		// Requires allChangeLists to be set and non-empty; the change goes to the list of the last
		// update file.
		allChangeLists[allChangeLists.length-1].append(toAdd);
	}

}
