/*
 * Signals that the user aborted; ConflictResolver.askUser throws it after Abort or closing the
 * window.
 */
package GarvaVex.Feedback;

public class UserCancelledException extends Exception {

    public UserCancelledException() {
    	System.out.println("New UserCancelledException!");
    }
}
