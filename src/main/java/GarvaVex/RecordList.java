package GarvaVex;

import java.util.Vector;

/**
 * An ordered list of Records.
 */
class RecordList
{
    Vector allRecords;
    
    public RecordList()
    {
        this.allRecords = new Vector();
    }
    public void append(Record inRec)
    {
        this.allRecords.addElement(inRec);
    }
    /** Deletes the record if present; if not, it's already deleted.
     */
    public void deleteRecord(Record inRec)
    {
        // removeElement matches with equals(Object); Record only overloads equals(Record), so this
        // compares references and a copy with equal content is not removed.
        allRecords.removeElement(inRec);
    }
    
    /**
     * if this RecordList contains oldRecord, then replace it with
     * newRecord.
     */
    public void replaceRecord(Record oldRecord, Record newRecord)
    {
        // Also a reference match, so the old record must be the stored instance.
        int ind = allRecords.indexOf(oldRecord);
        
        if (ind != -1)
			allRecords.setElementAt(newRecord, ind);
    }
    
    public Record getRecordNumber(int i)
    {
        // An out-of-range index is logged and yields null instead of throwing.
        try 
	{
            return (Record) allRecords.elementAt(i);
        }
        catch (Exception e)
        {
            System.err.println("Failed to retrieve Record number " + i);
            e.printStackTrace();
        }
        return null;
    }
    public int getNumberOfRecords()
    {
        return allRecords.size();
    }
    public String toString()
    {
        String s = "RecordList-{";
        for (int i=0; i<allRecords.size(); i++)
        {
            s += getRecordNumber(i);
            if (i<allRecords.size()-1) s += "\n";
        }
        return s+"}-RecordList";
    }
    
    /**
     * trims to maintain memory.
     */
    public void compact()
    {
        allRecords.trimToSize();
    }
    
}
