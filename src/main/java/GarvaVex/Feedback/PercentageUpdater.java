/*
 * Progress callback taking a percentage; ProgressWindow ignores values outside 0 to 100.
 */
package GarvaVex.Feedback;

public interface PercentageUpdater {

	abstract public void updateProgress(int iPercentComplete); 
	
}
