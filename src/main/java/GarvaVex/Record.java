package GarvaVex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Instances of this class represent a single SF Record.  For now, it's just
 * an immutable blob of _data_.  Not particularly smart.
 */
public class Record implements Constants
{
	/**
	 * The key field is always tagged with this marker, both when written by toSFString and when
	 * read back by makeFromLines.
	 */
	public static final String ksKeyFieldName = "lx";
	public static final String ksKeyFieldStart = "\\" + ksKeyFieldName;
	
	Field keyField;
	// acts as separate field internally...

	FieldList allFields;
	
	public Record(String sKeyFieldContents)
	{
		this.keyField = new Field(ksKeyFieldName, sKeyFieldContents);
		this.allFields = new FieldList();
	}
	// Note that this constructor does _not_ add the key field
	// to the list of all fields.
	
	/**
	 * builds a Record from a String, (which should contain
	 * the full input for a single record, as output by
	 * Record.toSFString() ).
	 */
	public static Record makeFromString(String fullRecord)
	{
		LineList lines = new LineList();
		
		try 
		{
			BufferedReader reader = new BufferedReader(
				new StringReader(fullRecord) );
			String nextLine = reader.readLine();
			
			 while (nextLine != null) 
			 {
			 	// is it a new field?
			 	if (nextLine.length() > 0)
			 	{
			 		// A line starting with a backslash opens a new field; any other non-empty line
			 		// is joined to the previous field with CR-LF. Empty lines are dropped.
			 		if (nextLine.charAt(0) == '\\')
			 			lines.append(nextLine);
			 		else
				 		lines.addToPrevLine("\r\n" + nextLine);		
			 	}
				
				nextLine = reader.readLine();
			}	
		} 
		catch (IOException e) 
		{
			// A StringReader-backed reader does not do real I/O, so this is only reached in
			// theory; whatever lines were read are still used.
			e.printStackTrace();
		}
		
		return makeFromLines(lines);
	}
	
	public static Record makeFromLines(LineList inLines)
	{
		// put first field as key field
		String keyString = "";
		// The first line is taken as the key field without checking its marker, so input must
		// start with the key line.
		String fieldString = inLines.getLineNumber(0);
		// Skips the marker plus one separator character; "\lx shoe" gives keystart 4, so the key
		// is "shoe". A line no longer than that leaves the key empty.
		int keystart = ksKeyFieldStart.length() + 1;
		if (fieldString.length() > keystart)
		keyString = fieldString.substring(keystart);
		Record inRecord = new Record(keyString);

		// Starts at 1 because line 0 was consumed as the key and is not added to allFields.
		for (int i=1; i<inLines.getNumberOfLines(); i++)
		{
			fieldString = inLines.getLineNumber(i);
			inRecord.allFields.append(Field.makeFromString(fieldString) );
		}
		
		inRecord.allFields.compact();
		return inRecord;
	}
	/**
	 * return true if this record is (likely to be) 
	 * the same record, (perhaps edited) as 'other'.
	 *
	 * For now: returns true if this record has the
	 * same key field as 'other'.
	 */
	public boolean isSimilarTo(Record other)
	{
		if (this.keyField.equals(other.keyField))
			return true;
		else
			return false;
	}

	/**
	 * return the Field at iField within the Record.  The key
	 * field is not among these fields.
	 */
	public Field fieldAt(int iField)
	{
		return this.allFields.getFieldNumber(iField);
	}
	/**
	 * Number of Fields in Record, not counting the key field.
	 */
	public int getNumberOfFields()
	{
		return this.allFields.getNumberOfFields();
	}

	/**
	 * returns true if this Record is identical to other.
	 */
	public boolean equals(Record other)
	{
		// Field order matters: the same fields in another order are not equal.
		if (!this.keyField.equals(other.keyField))
			return false;

		if (this.allFields.getNumberOfFields() != other.allFields.getNumberOfFields())
			return false;
		
		for (int ifld=0; ifld<this.allFields.getNumberOfFields(); ifld++)
		{
			if (!this.allFields.getFieldNumber(ifld).equals(
				other.allFields.getFieldNumber(ifld)))
				return false;
		}
				
		return true;
	}
	
	public boolean contains(Field other)
	{
		// Uses indexOf, so it reflects whatever matching FieldList.indexOf applies to Field.
		return this.allFields.indexOf(other) != -1;
	}
	public int indexOfField(Field other)
	{
		return this.allFields.indexOf(other);
	}

	public int indexOfField(Field other, int start) 
	{
		return this.allFields.indexOf(other, start);
	}

	public String getName()
	{
		return this.keyField.getContents();
	}
	
	/**
	 * Use to help ordering matches between two otherwise equal objects
	 * based on how similar they are. A key match scores 4 points, and
	 * each field of this record also found in other scores 2; the sum
	 * is divided by 4 plus the number of fields in both records.
	 */
	public double getMatchScoreWith(Record other) 
	{
		int points = 0;
		// Example: 3 fields here, 2 there, same key, 2 shared fields gives (4+4)/(4+3+2) = 8/9.
		// The key term keeps the divisor above zero when both records have no fields.
		int total = kiSimilarityLXweight + other.getNumberOfFields() + this.getNumberOfFields();
		// (adding these two together gives the same total, no matter
		// which way round the procedure is called)
		
		// key matches score 4
		if (this.keyField.equals(other.keyField)) 
			points += kiSimilarityLXweight;

		// any other match scores 2
		for (int i=0; i<this.getNumberOfFields(); i++) 
		{
			if (other.contains(this.fieldAt(i)))
				points += 2;
		}

		return (double) points / total;
	} 

	public String toString()
	{
		return this.keyField.getContents() + ":\n" + this.allFields;
	}

	/**
	 * get a component showing the key field with the
	 * usual key field marker as prefix.
	 */
	public Component getKeyFieldDisplay()
	{
		return getKeyFieldDisplay(ksKeyFieldStart);
	}

	public Component getKeyFieldDisplay(String prefix)
	{
		Container p = new Panel();
		p.setLayout(new BorderLayout());

		Label prefixLabel = new Label(prefix + " ");
		prefixLabel.setFont(kfntDefault);
	
		Label keyLabel = new Label(Util.getAbbreviated(
			this.keyField.getContents()) );
		keyLabel.setFont(App.standardFontList
			.getFontForMarker(ksKeyFieldName) );
		
		p.add(prefixLabel, "West");
		p.add(keyLabel, "Center");

		return p;
	}
		
	public Component getDisplay()
	{
		Container r = new Panel();
		r.setLayout(new GridLayout(0, 1, 0, 0));
 		
		r.add(getKeyFieldDisplay());
	
		for (int i=0; i<this.allFields.getNumberOfFields(); i++)
		{
			r.add( this.allFields.getFieldNumber(i).getDisplay() );
		}
		
		return r;
	}
	
	/**
	 * return a view of the key field on a special background
	 * colour specifically for use in record changes display.
	 */
	public Component getHiliteKeyFieldDisplay()
	{
		Component c = getKeyFieldDisplay();
		c.setBackground(kcSpecialFieldColour);
		return c;
	}

	/**
	 * Just gives lx and text lines.
	 * Uses Cr-Lf on line endings.
	 */
	public String toSFString()
	{
           return toSFString(true);
        }

	/**
	 * Just gives lx and text lines.
        */
	public String toSFString(boolean bTerminateLastLine)
	{
		String line = ksKeyFieldStart;

		// keyField is set in the only constructor, so this check never fails for records built
		// here.
		if (this.keyField!=null)
		  line += " " + this.keyField.getContents();

		line += "\r\n";

		line+=this.allFields.toSFString(bTerminateLastLine);

		return line;
	}
}
