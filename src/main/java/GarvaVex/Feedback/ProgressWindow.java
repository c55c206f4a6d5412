package GarvaVex.Feedback;

import GarvaVex.Util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.WindowEvent;

/**
 * Small top-level window that shows a status line and a bar; it builds and shows itself lazily on
 * the first update.
 */
public class ProgressWindow extends Frame implements PercentageUpdater{ 

	private static final int kiMaxBarLength = 300;
	
	private boolean bInited = false;
	private Frame fParent = null;
	
	Label text = new Label();
   	Panel progressBarPanel = new Panel();
    Canvas bar = new Canvas();
    Canvas barFrame = new Canvas();
 
    public ProgressWindow() {
        this("Progress");
    }
    public ProgressWindow(String title) {
        this(title, null);
    }

    public ProgressWindow(String title, Frame fParent) {
        super(title);
        this.fParent = fParent;
    }
    
 /** This method is called from updateProgress on first use to
  * initialize the form.
  */
 public void initComponents() throws Exception {
     setVisible(false);

     // Saved because the layout code below sets a fixed title; the caller's title is restored
     // afterwards.
     String sTitle = getTitle();

     // <begin layout>
     text.setVisible(true);

     progressBarPanel.setVisible(true);
     progressBarPanel.setLayout(null);
     progressBarPanel.add(bar);
     progressBarPanel.add(barFrame);

     bar.setLocation(new Point(5, 5));
     bar.setVisible(true);
     bar.setBackground(new Color(40, 0, 120));
     bar.setSize(new Dimension(kiMaxBarLength, 20));

     barFrame.setLocation(new Point(4, 4));
     barFrame.setVisible(true);
     barFrame.setBackground(Color.white);
     barFrame.setSize(new Dimension(kiMaxBarLength + 2, 22));

     this.setLocation(new Point(5, 40));
     this.setTitle("Progress");
     this.setBackground(SystemColor.control);
     this.setLayout(new GridLayout(2, 1, 0, 4));
     this.setSize(new Dimension(kiMaxBarLength + 8, 46 + 8));
     this.add(text);
     this.add(progressBarPanel);

     // <end layout>

     this.addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent e) {
             ProgressWindow.this.thisWindowClosing(e);
         }
     });

     //custom stuff goes here
     this.setTitle(sTitle);  // restore title
     bInited = true;

     // put some default stuff
     updateProgress("", 0);  //just so it paints something

	    if (Util.isWin())
	        setSize(getSize().width + 5, getSize().height+20);  //leave room for the window decorations

	    if (fParent != null){
	    	// Docks the window directly below the parent frame; this is repeated on every update
	    	// in case the parent has moved.
	    	setLocation(new Point(fParent.getLocation().x, fParent.getLocation().y+fParent.getSize().height));
	    }
 } 

/*=============================================================================================*/
 /* The frame adds its decorations on top of the components, so they are
  * shifted down by the top inset once the native peer is created. */
 private boolean mShown = false;
 public void addNotify() {
     super.addNotify();

     if (mShown)
         return;

     // Based on addNotify() documentation,
     // determine the amount of space occupied by our frame trimmings, and
     // move all the components down by that amount for cross-platform
     // code that avoids layout managers.
     Insets insets = getInsets();
     Component components[] = getComponents();
     for (int i = 0; i < components.length; i++) {
         Point location = components[i].getLocation();
         location.move(location.x, location.y + insets.top);
         components[i].setLocation(location);
     }

     mShown = true;
 }
/*=============================================================================================*/


 void thisWindowClosing(WindowEvent e) {
     this.setVisible(false);
 }    


 /*=============================================================================================*/

    public void updateProgress(String sText, int iPercentComplete) {

        if (!bInited) {
            try {
                initComponents();  //just in case, e.g. for call to updateProgress before repaint is called
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Shown even if initComponents threw, in which case the window may be half built.
            show();  //also, at this point we must show()
        }
        if (fParent != null){
        	setLocation(new Point(fParent.getLocation().x, fParent.getLocation().y+fParent.getSize().height));
        }
        if (sText != null)
            text.setText(sText);

        // Out-of-range values, including the -1 passed by the text-only overload, leave the bar
        // unchanged.
        if (iPercentComplete >= 0 && iPercentComplete <= 100) {
            // Multiplying by 3 maps 0..100 onto the 300-pixel maximum, so 50% gives 150 px.
            bar.setSize(new Dimension(iPercentComplete * 3, bar.getSize().height));
            text.repaint();
            bar.repaint();
        }
    }

    public void updateProgress(String sText) {

        updateProgress(sText, -1);

    }

    public void updateProgress(int iPercentComplete) {

        updateProgress(null, iPercentComplete);
    }

}
