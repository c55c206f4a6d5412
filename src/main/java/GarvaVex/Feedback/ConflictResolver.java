package GarvaVex.Feedback;

import GarvaVex.App;
import GarvaVex.Change;
import GarvaVex.Constants;
import GarvaVex.MainFrame;
import GarvaVex.MergerChanger;
import GarvaVex.Record;
import GarvaVex.RecordChange;
import GarvaVex.Util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that shows two conflicting changes side by side and records which of them the user
 * keeps, or builds a merged record in their place.
 */
public class ConflictResolver extends Dialog implements Constants{ 
	
	/**
	 * Static, so the size and position the user last gave any resolver dialog carries over to the
	 * next one.
	 */
	private static Rectangle rectLastChosenSize = null; //rem the last chosen position. initially null

	/*  The next variable is used for working around the Java library issues 
	 *  that make it silly to call show() and setBounds() in contructor */
	private boolean bRememberSizeChange = false;
	
    private boolean bUserCancelled     = false;
    private Record  rUpdateLeft  = null;
    private Record  rUpdateRight = null;
    private Record  rOriginal    = null;
    private UserChoice decision  = null;
    /**
     * Set only when an authoritative version was actually produced; it is appended to the main
     * frame only when the decision is neither A nor B.
     */
    private Change cAuthoritative = null;  //a special RecordChange that uses the user's altered version
    
    private MainFrame instigatorFrame;
    
    Panel conflictPanel = new Panel();
    Panel lowerPanel = new Panel();
    Panel decisionPanel = new Panel();
    Canvas topLeftSpacer = new Canvas();
    Panel acceptBothPanel = new Panel();
    Button btnAcceptBoth = new Button();
    Canvas topRightSpacer = new Canvas();
    Panel chooseLeftPanel = new Panel();
    Button btnChooseLeft = new Button();
    Panel authoritativePanel = new Panel();
    Button btnAuthoritative = new Button();
    Panel chooseRightPanel = new Panel();
    Button btnChooseRight = new Button();
    Canvas bottomLeftSpacer = new Canvas();
    Panel chooseNeitherPanel = new Panel();
    Button btnChooseNeither = new Button();
    Panel panelCancelAndProgress = new Panel();
    Button btnCancel = new Button();
    Panel progressBarPanel = new Panel();
    Canvas placeholderCanvas = new Canvas();
    Label progress = new Label();

    public ConflictResolver(MainFrame instigatorFrame) {
    	// Modal, so show() in askUser blocks until a button handler calls dispose().
    	super(instigatorFrame, true);
        this.instigatorFrame = instigatorFrame;  //store this for later
    }
    
    public void askUser(Change cA, Change cB, boolean bAcceptBothPossible) throws UserCancelledException{

    	askUser(cA, cB, bAcceptBothPossible, -1, -1);
    }
    /* Shows a dialog to the user, and waits until the user either clicks "Cancel", or
     * chooses one or both of the options offered - which will be appropriately stored
	 * in the supplied Change objects (before returning)
     * */
    public void askUser(Change cA, Change cB, boolean bAcceptBothPossible, int iCurrentConflict, int iNumConflicts) throws UserCancelledException{
      try {
        initComponents();
        // Either value at -1 means no progress information was given, and the placeholder text
        // stays.
        if(iCurrentConflict!=-1 && iNumConflicts!=-1){
        	//draw the progress conflicts bar
        	if (iNumConflicts==1){
        		progress.setText("This is the only conflict.");
        	}
        	else {
        		// The placeholder is swapped for the bar at index 0 so the bar stays left of the
        		// label in the two-column grid.
        		progressBarPanel.remove(placeholderCanvas);
		        progress.setText("Conflict " + iCurrentConflict + " out of " + iNumConflicts);
		        progressBarPanel.add(new ProgressBar(this, iCurrentConflict, iNumConflicts), 0);
		        progressBarPanel.repaint();
        	}
        }
        Container c1 = new Panel(new BorderLayout());
        Label lTitleA = new Label(cA.getChangeTypeString());
        Label lWho1 = new Label(cA.getChangerInfoString());
        c1.add(cA.getChangeDisplay(), BorderLayout.CENTER);
        c1.add(lTitleA, BorderLayout.NORTH);
        c1.add(lWho1, BorderLayout.SOUTH);
        
        Container c2 = new Panel(new BorderLayout());
        Label lTitleB = new Label(cB.getChangeTypeString());
        Label lWho2 = new Label(cB.getChangerInfoString());
        c2.add(cB.getChangeDisplay(), BorderLayout.CENTER);
        c2.add(lTitleB, BorderLayout.NORTH);
        c2.add(lWho2, BorderLayout.SOUTH);
        //add the parts into conflict panell
        conflictPanel.add(c1);
        conflictPanel.add(c2);

	    // Only two record changes carry the left, right and base records that the authoritative
	    // editor needs; otherwise that button is disabled.
	    if ((cA instanceof RecordChange) && (cB instanceof RecordChange)) {
	    	btnAuthoritative.setEnabled(true);
			rUpdateLeft = ((RecordChange)cA).getUpdatedRecord();
			rUpdateRight = ((RecordChange)cB).getUpdatedRecord();
			// The base record is taken from the left change only, so both changes are assumed to
			// share the same original.
			rOriginal   = ((RecordChange)cA).getBaseRecord();
	    }
	    else {
	    	btnAuthoritative.setEnabled(false);
	    }
        btnAcceptBoth.setEnabled(bAcceptBothPossible);
        // Blocks here, because the dialog is modal, until one of the handlers disposes it.
        this.show();
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      // Checked before the decision is read, because cancelling leaves the decision null.
      if(bUserCancelled) throw new UserCancelledException();  //let's the caller know of this condition

     // Now, to finish up - set each change to appropriately reflect user's choice...
     cA.setEnabled (getDecision().bChooseA);
     cB.setEnabled (getDecision().bChooseB);
     
     // Neither change enabled plus an authoritative change means the merged record replaces both.
     if (!getDecision().bChooseA && !getDecision().bChooseB
    		 && cAuthoritative!=null){  //authoritative change desired
    	 instigatorFrame.appendNewChange(cAuthoritative);
     }
    }    
    /**
     * Bounds are saved only once bRememberSizeChange is set, so the size and location set during
     * setup are never saved as the user's choice.
     */
    public void paint (Graphics g){
    	super.paint(g);  //first, let the windowing library paint itself.
    	
    	//this is when size changes, when possible, MUST be remembered:
    	if (bRememberSizeChange)  //only do so right before painting.
    		rectLastChosenSize = this.getBounds();
    }
      
    /** This method is called from askUser to
     * initialize the form.
     */
    public void initComponents() throws Exception {
        conflictPanel.setVisible(true);
        conflictPanel.setLayout(new GridLayout(1, 2, 4, 0));
 
        lowerPanel.setVisible(true);
        lowerPanel.setLayout(new BorderLayout(0, 0));
        lowerPanel.add(decisionPanel, BorderLayout.CENTER);
        lowerPanel.add(panelCancelAndProgress, BorderLayout.SOUTH);

        decisionPanel.setVisible(true);
        decisionPanel.setBackground(SystemColor.control);
        // A 3x3 grid filled in row order with eight cells: a spacer, Accept Both and a spacer on
        // the top row, then Left, Authoritative and Right, then a spacer and Neither; the ninth
        // cell stays empty.
        decisionPanel.setLayout(new GridLayout(3, 3, 4, 4));
        decisionPanel.add(topLeftSpacer);
        decisionPanel.add(acceptBothPanel);
        decisionPanel.add(topRightSpacer);
        decisionPanel.add(chooseLeftPanel);
        decisionPanel.add(authoritativePanel);
        decisionPanel.add(chooseRightPanel);
        decisionPanel.add(bottomLeftSpacer);
        decisionPanel.add(chooseNeitherPanel);
        
        topLeftSpacer.setVisible(true);

        acceptBothPanel.setVisible(true);
        acceptBothPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        acceptBothPanel.add(btnAcceptBoth);
        btnAcceptBoth.setLabel("Accept BOTH");
        btnAcceptBoth.setVisible(true);

        topRightSpacer.setVisible(true);

        chooseLeftPanel.setVisible(true);
        chooseLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        chooseLeftPanel.add(btnChooseLeft);
        btnChooseLeft.setLabel("Accept LEFT Only");
        btnChooseLeft.setVisible(true);

        authoritativePanel.setVisible(true);
        authoritativePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        authoritativePanel.add(btnAuthoritative);
        btnAuthoritative.setLabel("Provide Authoritative Version");
        btnAuthoritative.setVisible(true);

        chooseRightPanel.setVisible(true);
        chooseRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        chooseRightPanel.add(btnChooseRight);
        btnChooseRight.setLabel("Accept Only RIGHT");
        btnChooseRight.setVisible(true);

        bottomLeftSpacer.setVisible(true);

        chooseNeitherPanel.setVisible(true);
        chooseNeitherPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        chooseNeitherPanel.add(btnChooseNeither);
        btnChooseNeither.setLabel("Accept Neither");
        btnChooseNeither.setVisible(true);

        panelCancelAndProgress.setVisible(true);
        panelCancelAndProgress.setLayout(new BorderLayout(2, 0));
        panelCancelAndProgress.add(btnCancel, BorderLayout.WEST);
        panelCancelAndProgress.add(progressBarPanel, BorderLayout.CENTER);

        btnCancel.setForeground(Color.red);
        btnCancel.setLabel("Abort!");
        btnCancel.setVisible(true);

        progressBarPanel.setVisible(true);
        progressBarPanel.setFont(new Font("SansSerif", Font.PLAIN, 10));
        progressBarPanel.setLayout(new GridLayout(1, 2, 0, 0));
        progressBarPanel.add(placeholderCanvas);
        progressBarPanel.add(progress);

        placeholderCanvas.setVisible(true);

        progress.setText("This is the progress text");
        progress.setAlignment(Label.RIGHT);
        progress.setVisible(true);

        this.setLocation(new Point(10, 20));
        this.setTitle("Resolve a Conflict: Two users may have changed the same record");
        this.setLayout(new BorderLayout(0, 0));
        this.setSize(new Dimension(620, 480));
        this.add(conflictPanel, BorderLayout.CENTER);
        this.add(lowerPanel, BorderLayout.SOUTH);

        //event handling
        btnAcceptBoth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConflictResolver.this.btnAcceptBothActionPerformed(e);
            }
        });


        btnChooseLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConflictResolver.this.btnChooseLeftActionPerformed(e);
            }
        });
        
        btnAuthoritative.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConflictResolver.this.btnAuthoritativeActionPerformed(e);
            }
        });
        
        btnChooseRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConflictResolver.this.btnChooseRightActionPerformed(e);
            }
        });

        btnChooseNeither.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConflictResolver.this.btnChooseNeitherActionPerformed(e);
            }
        });

        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConflictResolver.this.btnCancelActionPerformed(e);
            }
        });

        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                    ConflictResolver.this.thisWindowClosing(e);
            }
        });

        //custom stuff goes here
		if (System.getProperty("os.name").indexOf("Mac") != -1)
			conflictPanel.setFont(new Font("Serif", Font.PLAIN, 12));
		else {
			conflictPanel.setFont(new Font("Serif", Font.PLAIN, 10));
	        // On platforms other than Mac, the window grows by 5 x 20, making 625 x 500 from 620 x
	        // 480, so the decorations do not cover the buttons.
	        setSize(getSize().width + 5, getSize().height+20);  //just large enough to add buttons
		}

		// Applied after the default size, so a remembered user size overrides it.
		if (rectLastChosenSize != null)  //not null - set to previous position
			this.setBounds(rectLastChosenSize);

	    // Must stay last; setting it earlier would let the setup bounds overwrite the remembered
	    // size.
	    bRememberSizeChange = true;  //stuff from here on forward does rem changes in windw size & pos 

    }
    
    /* Shifts all components down by the top inset of the window decorations,
     * once, when the native peer is first created. */
    private boolean mShown = false;
    public void addNotify(){  //making sure the frame doesn't cut off my buttons
	    super.addNotify();
	    // Guarded because addNotify can run again when the peer is recreated, and each extra run
	    // would shift the components down once more.
	    if (mShown)
	      return;
	
	    // Based on addNotify() documentation,
	    // determine the amount of space occupied by our frame trimmings, and
	    // move all the components down by that amount for cross-platform
	    // code that avoids layout managers.
	    java.awt.Insets insets = getInsets();
	    java.awt.Component components[] = getComponents();
	    for (int i=0; i < components.length; i++) {
	      java.awt.Point location = components[i].getLocation();
	      location.move(location.x, location.y+insets.top);
	      components[i].setLocation(location);
	    }
	  
	    mShown = true;
    }
    
    /** Closing the window is treated as a cancel */
    void thisWindowClosing(WindowEvent e) {
    	btnCancelActionPerformed(null);
    }

    public void btnChooseLeftActionPerformed(ActionEvent e) {
      decision = UserChoice.A();
      dispose();  //cause the other function in event dispatching thread to return..
    }   
    public void btnAcceptBothActionPerformed(ActionEvent e) {
        decision = UserChoice.BOTH();
        dispose();  //cause the other function in event dispatching thread to return..
  }
    public void btnChooseNeitherActionPerformed(ActionEvent e) {
        decision = UserChoice.NEITHER();
        dispose();  //cause the other function in event dispatching thread to return..
  }
    public void btnChooseRightActionPerformed(ActionEvent e) {
        decision = UserChoice.B();
        dispose();  //cause the other function in event dispatching thread to return..
    }

    public UserChoice getDecision(){
    	return decision;
    }
    
	public void btnAuthoritativeActionPerformed(ActionEvent event){
		/*Make up a new record with one field from left, one field from the right, 
		 * one from orig */
		Record rAuth = new AuthoritativeChange(App.getMainFrame()).
							askUser(rUpdateLeft.toSFString(false),
									rOriginal.toSFString(false), 
									rUpdateRight.toSFString(false));
		if(rAuth != null){
			MergerChanger merger = new MergerChanger();
			cAuthoritative = new RecordChange(merger, rOriginal, rAuth);
			cAuthoritative.setEnabled(true);
			Util.Msg("Made an authoritative change: \r\n" + cAuthoritative);
			// NEITHER disables both original changes, so askUser appends only the merged one.
			decision = UserChoice.NEITHER();
			dispose();
		}
	}
    
    public void btnCancelActionPerformed(ActionEvent e) {
        bUserCancelled = true;
        dispose();
    }

    /*A progress-bar like display for the user, telling them where
     * they stand in the conflict-resolution process*/
    static class ProgressBar extends Canvas{
    	private final ConflictResolver owner;
    	private double proportion;
    	
    	public ProgressBar(ConflictResolver owner, int iCurrentConflict, int iNumConflicts){
    		super();
    		this.owner = owner;
    		// For example, conflict 2 of 4 gives 0.5, which fills half the bar width.
    		this.proportion = (double) iCurrentConflict / iNumConflicts;
    	}
    	public void paint (Graphics g){
    		super.paint(g);
    		
            // Truncates to whole pixels; the first conflict already shows a partial bar and the
            // last fills it completely.
            int currentProgress = (int)(proportion*this.getSize().width);
            
            g.setColor(new Color(200,200,200));
	        g.fillRect(0,2,this.getSize().width,this.getSize().height-4);
	        
            g.setColor(new Color(50,10,200));
	        g.fill3DRect(1,3,currentProgress,
	                this.getSize().height-6, true);
    	}
    }
    
    
} //end of ConflictResolver class
