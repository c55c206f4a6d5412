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
 * Concrete class indicating a change INSERTING a Record. 
 */
public class RecordInsertChange extends DatabaseChange
implements Constants
{
	Record getRecordInserted()
    {
        return this.recordConcerned;
    }
    
    RecordInsertChange(Changer inChanger, Record rToInsert)
	{
		super(inChanger, rToInsert);
	}

	Conflict getConflictWith(Change other)
	throws Exception
	{
        if (other instanceof RecordInsertChange)
            return this.getConflictWith((RecordInsertChange) other);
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
    
    /**
	 * return a Conflict if this insert change conflicts with, (remembering
	 * to put both the arguments in the conflict object.
	 * Conflicts if: the two records inserted are alike but not the same
	 * (same record may be old and new, not conflict)..
     */
    Conflict getConflictWith(RecordInsertChange other)
    throws Exception
    {
        // An identical record inserted twice is not a conflict; same key with different fields is.
        if (this.getRecordInserted().isSimilarTo(other.getRecordInserted()) &&
            !this.getRecordInserted().equals(other.getRecordInserted()) )
            return new Conflict(this, other, true, Conflict.IMPORTANT);
        else
            return null;
    }
    
    /**
	 * return a Conflict if this insert change conflicts with, (remembering
	 * to put both the arguments in the conflict object.
     */
    Conflict getConflictWith(RecordDeleteChange other)
    throws Exception
    {
        // Any insert sharing a key with a deleted record conflicts, even if the records are
        // identical.
        if (this.getRecordInserted().isSimilarTo(other.getRecordDeleted()))
            return new Conflict(this, other, true);
        else
            return null;
    }
    
    /**
	 * return a Conflict if this insert change conflicts with, (remembering
	 * to put both the arguments in the conflict object.
     */
    Conflict getConflictWith(RecordChange other)
    throws Exception
    {
        // if new record is like old or new record...
        if (this.getRecordInserted().isSimilarTo(other.getBaseRecord()) ||
            this.getRecordInserted().isSimilarTo(other.getUpdatedRecord()) )
            return new Conflict(this, other, true, Conflict.TRIVIAL);
        else
            return null;
    }
    
    Database apply(Database db)
	{
		if (this.getEnabled() )
		{
			Util.Log(this.getChangerInfoString() + "\tInserted a record: " + 
			    this.getRecordInserted().getName() );
			// The record is handed to the database as is; duplicate keys are not checked here.
			db.insertRecord(this.getRecordInserted() );
		}
		else
			Util.Log("Skipped " + this.getChangerInfoString() + "\tInserted a record: " + 
			    this.getRecordInserted().getName() );

		return db;
	}

	public String toString()
	{
		return "RecordInsertChange: (Enabled=" + this.getEnabled() + ")" +
			"\nRecord=" + this.recordConcerned;
	}
    
    public String getChangeTypeString()
	{
		return "Insert:";
	}
	
	public String getAllRecordChangeString()
	{
		return "The Record which would be inserted is:\n" + 
			this.recordConcerned.toSFString();
	}

	
	public Component getChangeDisplayPanel(boolean bShowDetails)
	{
		return new RecordInsertDisplay(this, bShowDetails);
	}
	
	public Component getChangeDisplay()
	{
		Container r = new ScrollPane();
		r.add(this.getChangeDisplayPanel());
		return r;
	}
	

	
	/**
	 * displays this RecordInsertChange in a graphic
	 * panel showing the inserted record.
	 */
	static class RecordInsertDisplay
	extends Panel
	{
		private final RecordInsertChange owner;
		
		private boolean bDetailShowing;
		// is the panel showing records, or is the details hidden?
		
		private MouseAdapter toggler;
		// listens for double-clicks, toggles detail showing
		// or hidden.
		
		RecordInsertDisplay(RecordInsertChange inOwner)
		{
			this(inOwner, true);
		}
		
		RecordInsertDisplay(RecordInsertChange inOwner, boolean bShowDetails)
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
		 * displays only the id strip for the inserted record.
		 */
		private void hideDetail()
		{
			this.removeAll();
			this.bDetailShowing = false;
			
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			Component keyField = this.owner.getRecordInserted()
				.getKeyFieldDisplay("Inserted record ");
			keyField.setBackground(kcChangeSummaryTextColour);
			this.add(keyField);
			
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
				this.add(this.owner.getTitleLabel("Inserted Record:"));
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
