package GarvaVex;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Concrete class indicating a change DELETING a Record. 
 */
public class RecordDeleteChange extends DatabaseChange
implements Constants
{
	Record getRecordDeleted()
    {
        return this.recordConcerned;
    }
    
    RecordDeleteChange(Changer inChanger, Record rToDel)
	{
		super(inChanger, rToDel);
	}

	/**
	 * Deletion vs insertion is left to RecordInsertChange so the rule stays in one class.
	 */
	Conflict getConflictWith(Change other)
	throws Exception
	{
        if (other instanceof RecordInsertChange)
            return ((RecordInsertChange) other).getConflictWith(this);
        else if (other instanceof RecordDeleteChange)
            return this.getConflictWith((RecordDeleteChange) other);
        else if (other instanceof RecordChange)
            return this.getConflictWith((RecordChange) other);
        else
        {
            throw (new Exception("Tried to find conflict " +
                    "with an unknown type of Change."));
        }
	}
    
    // two deletions never conflict.
    Conflict getConflictWith(RecordDeleteChange other)
    throws Exception
    {
            return null;
    }

    /**
     * return a Conflict if this delete change conflicts with, (remembering
     * to put both the arguments in the conflict object.
     * Conflicts if: the to-be-deleted record is the same as the 
     * base record in the RecordChange.
     */
    Conflict getConflictWith(RecordChange other)
    throws Exception
    {
        // Only an exact match of the base record conflicts; a delete of an older copy of an edited
        // record does not.
        if (this.getRecordDeleted().equals(other.getBaseRecord()))
            return new Conflict(this, other, false, Conflict.IMPORTANT);
        else
            return null;
    }

    Database apply(Database db)
	{
		if (this.getEnabled() )
		{
			Util.Log(this.getChangerInfoString() + "\tDeleted a record: " + 
			    this.getRecordDeleted().getName() );
			// Delete of a record no longer present is left to Database.deleteRecord.
			db.deleteRecord(this.getRecordDeleted() );
		}
		else
			Util.Log("Skipped " + this.getChangerInfoString() + "\tDeleted a record: " + 
			    this.getRecordDeleted().getName() );
		return db;
	}

	public String toString()
    {
            return "RecordDeleteChange: (Enabled=" + this.getEnabled() + ")" +
                    "\nRecord=" + this.recordConcerned;
	}
    
    public String getChangeTypeString()
    {
        return "Delete:";
    }
	
	public String getAllRecordChangeString()
	{
		return "The Record which would be deleted is:\n" + 
			this.recordConcerned.toSFString();
	}

	
	public Component getChangeDisplayPanel(boolean bShowDetails)
	{
		return new RecordDeleteDisplay(this, bShowDetails);
	}
	
	public Component getChangeDisplay()
	{
		Container r = new ScrollPane();
		r.add(this.getChangeDisplayPanel());
		return r;
	}
	

	
	/**
	 * displays this RecordDeleteChange in a graphic
	 * panel showing the deleted record.
	 */
	static class RecordDeleteDisplay
	extends Panel
	{
		private final RecordDeleteChange owner;
		
		private boolean bDetailShowing;
		// is the panel showing records, or is the details hidden?
		
		private MouseAdapter toggler;
		// listens for double-clicks, toggles detail showing
		// or hidden.
		
		RecordDeleteDisplay(RecordDeleteChange inOwner)
		{
			this(inOwner, true);
		}
		
		RecordDeleteDisplay(RecordDeleteChange inOwner, boolean bShowDetails)
		{
			super();
			this.owner = inOwner;
			this.bDetailShowing = false;
			this.toggler = new MouseAdapter() 
			{
				public void mouseClicked(MouseEvent event)
				{
					if (event.getClickCount() == 2)
						toggleDetail();
				}
			};
			this.addMouseListener(this.toggler);
		
			if (bShowDetails)
				showDetail();
			else
				hideDetail();
		}
		
		/**
		 * Attaches the double-click toggler to the component and its immediate children before
		 * adding.
		 */
		public Component add(Component inC)
		{
			inC.addMouseListener(this.toggler);
			
			if (inC instanceof Container)
			{
				Container cc = (Container) inC;
				
				for (int i=0; i<cc.getComponentCount(); i++)
					cc.getComponent(i).addMouseListener(this.toggler);
			}
			return super.add(inC);
		}
		
		void toggleDetail()
		{
			if (this.bDetailShowing)
				this.hideDetail();
			else
				this.showDetail();
		}
		
		/**
		 * displays only the id strip for the deleted record.
		 */
		private void hideDetail()
		{
			this.removeAll();
			this.bDetailShowing = false;
			
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			Component keyField = this.owner.getRecordDeleted().getKeyFieldDisplay
				("Deleted record ");
			keyField.setBackground(kcChangeSummaryTextColour);
			this.add(keyField);
			
			// Small starting size, adjusted when the layout is validated.
			this.setSize(100, 10);
			
			this.relayout();
		}
		
		private void showDetail()
		{
			if (!this.bDetailShowing)
			{
				this.removeAll();
				this.setLayout(new GridLayout(0, 1, 0, 0));
				
				// header label above the record, then one row a field, each
				// added through add() so a double-click on any row folds it
				this.add(this.owner.getTitleLabel("Deleted Record:"));
				this.add(this.owner.recordConcerned.getKeyFieldDisplay());
				for (int i=0; i<this.owner.recordConcerned.getNumberOfFields(); i++)
					this.add(this.owner.recordConcerned.fieldAt(i).getDisplay());
				
				this.bDetailShowing = true;
				this.relayout();
			}
		}
		
		/**
		 * lays out what was just added, here and in the parent, if any.
		 */
		private void relayout()
		{
			// validate to layout components...
			this.layout();
			this.validate();
			
			// and the parent
			if (this.getParent() != null)
			{
				this.getParent().validate();
				App.getMainFrame().validate();
			}
		}
		
	}
}
