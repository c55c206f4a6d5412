package GarvaVex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Concrete class indicating a change UPDATING a Record. 
 */
public class RecordChange extends Change
implements Constants
{
	protected Record rBase, rUpdate;
	
	protected int iField;

	RecordChange() { }

	public RecordChange(Changer inChanger, Record inBase, Record inUpdate)
	{
		super(inChanger);
		this.rBase = inBase;
		this.rUpdate = inUpdate;
	}

	public Record getBaseRecord() 
	{
		return this.rBase;
	}
	public Record getUpdatedRecord() 
	{
		return this.rUpdate;
	}

	Conflict getConflictWith(Change other)
	throws Exception
	{
		// Insert and delete changes own the rules for their pairings, so the call is handed to
		// them with this as the argument, keeping each pairing decided in one place.
		if (other instanceof RecordInsertChange)
			return ((RecordInsertChange) other).getConflictWith(this);
		else if (other instanceof RecordDeleteChange)
			return ((RecordDeleteChange) other).getConflictWith(this);
		else if (other instanceof RecordChange)
			return this.getConflictWith((RecordChange) other);
		else
		{
			throw (new Exception("Tried to find conflict " +
				"with an unknown type of Change."));
		}
	}

	// two changes to the same base record conflict.
	Conflict getConflictWith(RecordChange other)
	throws Exception
	{
		// Conflict needs the base records to be identical in key and every field in order; this
		// uses Record.equals(Record), not a key-only match.
		if (this.getBaseRecord().equals(other.getBaseRecord()) )
			return (new Conflict(this, other, false, Conflict.IMPORTANT));
		else
			return null;
	}
	
	Database apply(Database db)
	{
		if (this.getEnabled() )
		{
			Util.Log(this.getChangerInfoString() + "\tChanged a record: " + 
				this.getUpdatedRecord().getName() );
			// The base record must still be in the database for the replacement to happen;
			// otherwise nothing changes and no error is raised.
			db.replaceRecord(this.getBaseRecord(), this.getUpdatedRecord());
		}
		else
			Util.Log("Skipped " + this.getChangerInfoString() + "\tChanged a record: " + 
				this.getUpdatedRecord().getName());

		return db;
	}

	public String toString()
	{
		return "RecordChange: (Enabled=" + this.getEnabled() + ")" +
			"\nFrom: " + rBase +
			"\nTo: " + rUpdate;
	}
	
	public String toShortString()
	{
		return rBase.getName();
	}
	
	public String getChangeTypeString()
	{
		return "Change Record Contents:";
	}
	
	public String getAllRecordChangeString()
	{
		return "FROM:\n" + this.rBase.toSFString() +
			"\n-----------\nTO:\n" + this.rUpdate.toSFString();
	}
	
	
	public Component getChangeDisplayPanel(boolean bShowDetails)
	{
		return new RecordChangeDisplay(this, bShowDetails);
	}
	
	public Component getChangeDisplay()
	{
		Container r = new ScrollPane();
		r.add(this.getChangeDisplayPanel());
		return r;
	}
	
	
	
	/********** private methods after here **********/
	
	private Component getNoChangeComponent()
	{
		Component r = new Label("no change in update");
		r.setForeground(kcNoChangeTextColour);
		return r;
	}
	
	private Component getInsertionComponent()
	{
		Component r = new Label("field INSERTED in update");
		r.setForeground(Color.pink);
		r.setBackground(Color.darkGray);
		return r;
	}
	private Component getDeletionComponent()
	{
		Component r = new Label("field REMOVED in update");
		r.setForeground(Color.pink);
		r.setBackground(Color.darkGray);
		return r;
	}
		
	
	/**
	 * displays this RecordChange in a graphic,
	 * panel as two tables, before and after.
	 */
	static class RecordChangeDisplay
	extends Panel
	{
		private final RecordChange owner;
		
		private boolean bDetailShowing;
		// is the panel showing records, or is the details hidden?
		
		private MouseAdapter toggler;
		// listens for double-clicks, toggles detail showing
		// or hidden.
		
		RecordChangeDisplay(RecordChange inOwner)
		{
			this(inOwner, true);
		}
		
		RecordChangeDisplay(RecordChange inOwner, boolean bShowDetails)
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
		 * Every added component and its direct children get the toggler, so a double-click
		 * anywhere on a shown row toggles. Deeper descendants are not covered.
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
		 * displays only the id strip for the base record.
		 */
		private void hideDetail()
		{
			System.out.println("Before hiding: my size is " + this.getSize() );
			this.removeAll();
			this.bDetailShowing = false;
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			Component keyField = this.owner.rBase.getKeyFieldDisplay
				("Changed contents of record ");
			keyField.setBackground(kcChangeSummaryTextColour);
			this.add(keyField);
			
			// Sets a small starting size; the validate calls below let the layout manager resize
			// it.
			this.setSize(100, 10);
			
			// validate to layout components
			this.layout();
			this.validate();
			
			// and also the parent, if any
			if (this.getParent() != null)
				this.getParent().validate();
			
			// ...and this'll work for a top level component, too.
			App.getMainFrame().validate();
			System.out.println("Hidden: my size is " + this.getSize() );
		}
		
		private void showDetail()
		{
			if (!this.bDetailShowing)
			{
				this.removeAll();
				this.setLayout(new GridLayout(0, 2, 0, 0));
				
				// create header row: before and after types
				// of label...
				this.add(this.owner.getTitleLabel("Changed Original Record..."));
				this.add(this.owner.getTitleLabel("To the Updated Version..."));
			
				// note this needs to line up with key fields.
				// and the rows added in the rest of this method.
				
				this.add(this.owner.rBase.getKeyFieldDisplay() );
				// Keys are compared by contents, so a renamed key shows on the highlight
				// background.
				if (this.owner.rBase.getName().equals(
					this.owner.rUpdate.getName()))
				{
					this.add( this.owner.rUpdate.getKeyFieldDisplay() );
				}
				else
				{
					this.add(this.owner.rUpdate.getHiliteKeyFieldDisplay());
				}
				
				// Walks both field lists in step. iRight is the next update field not yet shown,
				// so each row pairs one base field with its matching or replacing update field.
				int iRight = 0;
	
				for (int i=0; i<this.owner.rBase.getNumberOfFields(); i++)
				{
					// Once the update is exhausted, each remaining base field was removed.
					if (iRight >= this.owner.rUpdate.getNumberOfFields())
					{
						this.add(this.owner.rBase.fieldAt(i).getHiliteDisplay());
						this.add(this.owner.getDeletionComponent());
						continue;  // updated record ended...
					}
	
					Field curLeft = this.owner.rBase.fieldAt(i);
					Field curRight = this.owner.rUpdate.fieldAt(iRight);
					
					if (curLeft.equals(curRight))
					{
						// straight match...no need for searching
						// further down right in record
						this.add(curLeft.getDisplay());
						this.add(this.owner.getNoChangeComponent());
						iRight++;
					}
					else if (curLeft.getName().equals(curRight.getName()))
					{
						this.add(curLeft.getDisplay());
						this.add(curRight.getHiliteDisplay());
						iRight++;
					}
					// else...no perfect match...
					else if (this.owner.rUpdate.indexOfField(curLeft, iRight)
						!= -1)
					{
						// got a duplicate (in bottom, at least) somewhere,
						// drawing this should get us forward so we match.
						
						int jRight = this.owner.rUpdate.indexOfField(
							curLeft, iRight);
						
						while (iRight<jRight)
						{
							this.add(this.owner.getInsertionComponent());
							this.add(this.owner.rUpdate.fieldAt(iRight)
								.getHiliteDisplay());
							iRight++;
						}
						
						// and hence the doubles should match up again
						
						this.add(curLeft.getDisplay());
						this.add(this.owner.getNoChangeComponent());
						iRight++;
					}

					else 
					{
						this.add(curLeft.getHiliteDisplay());
						this.add(this.owner.getDeletionComponent());
					}
				}
	
				// add all fields left out at the end of the updated record
				while (iRight<this.owner.rUpdate.getNumberOfFields())
				{
					this.add(this.owner.getInsertionComponent());
					this.add(this.owner.rUpdate.fieldAt(iRight)
						.getHiliteDisplay());
					iRight++;
				}
				
				this.bDetailShowing = true;
				
				// validate to layout components...
				this.layout();
				this.validate();
				
				// and also the parent, if any.
				if (this.getParent() != null)
					this.getParent().validate();
				
				// ...and this'll work for a top level component, too.
				App.getMainFrame().validate();

				System.out.println("Shown detail: my size is " + this.getSize() );
			}
		}
		
	}
}
