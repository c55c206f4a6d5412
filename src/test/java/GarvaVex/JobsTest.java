/*
 * Drives the whole merge program as a user would: before each test start runs the real App.main,
 * and every test then posts clicks, action events and window events onto the AWT event queue. It
 * answers file dialogs and conflict dialogs, then checks the output area, which buttons are
 * enabled and the bytes of the written database. The base and two update databases are written
 * once by writeDatabases and are shared by all tests. Reading and merging run on worker threads
 * named "Read in files" and "Merge", so tests use idle to drain the event queue and waitFor to
 * poll for their results. close disposes every dialog and the main frame, so the next test starts
 * with a fresh window.
 */
package GarvaVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import GarvaVex.Feedback.AuthoritativeChange;
import GarvaVex.Feedback.ConflictResolver;
import GarvaVex.GUIExtras.FileAndAuthorListBeanInfo;
import GarvaVex.GUIExtras.FileAuthorListItemBeanInfo;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One test a job of the main window, each driven as a user would: clicks, file dialogs, dialogs. */
public class JobsTest {
  /**
   * Test files are written and read back in the program's own Shoebox encoding, so the bytes on
   * disk match what its reader and writer use.
   */
  static final String CS = Constants.ksShoeboxCharEncoding;
  /**
   * The header line and blank line that open every database written by write, ahead of its
   * records.
   */
  static final String HEAD = "\\_sh v3.0  400  MDF 4.0\r\n\r\n";
  static final String APPLE = "\\lx apple\r\n\\ge fruit\r\n\\ph \u00e1pl\r\n";
  /**
   * The line with no backslash marker continues the \nt field above it, so this record has three
   * fields after its key.
   */
  static final String BANANA = "\\lx banana\r\n\\ge yellow fruit\r\n\\nt long note\r\nsecond line\r\n";
  static final String CHERRY = "\\lx cherry\r\n\\ge red fruit\r\n";
  static final String DATE = "\\lx date\r\n\\ge sweet\r\n";
  /**
   * Set once by writeDatabases and shared by every test; base, u1 and u2 all lie in the temporary
   * directory dir.
   */
  static File dir, base, u1, u2;

  /**
   * A new main window for each test, taken from App after start has run main.
   */
  MainFrame frame;
  String startOutput;
  /**
   * Set by the splash watcher in start when a window showing the splash text opens.
   */
  boolean bSplashShown;

  @BeforeClass
  public static void writeDatabases() throws Exception {
    dir = Files.createTempDirectory("garvavex").toFile();
    // The base holds four records, in the order apple, banana, cherry, date.
    base = write("base.db", APPLE, BANANA, CHERRY, DATE);
    // Alice removes apple's last field, deletes cherry and adds fig; Bob changes apple and cherry and adds another fig.
    u1 = write("u1.db", APPLE.replace("\\ph \u00e1pl\r\n", ""), BANANA, DATE, "\\lx fig\r\n\\ge soft\r\n");
    // Against u1 this gives three overlaps: both change apple, both insert a fig record with
    // different contents, and one deletes cherry while the other changes it. These are the three
    // conflicts that the merge tests answer, in that order.
    u2 = write("u2.db", APPLE.replace("ge fruit", "ge green fruit"), BANANA,
               CHERRY.replace("red", "dark red"), DATE, "\\lx fig\r\n\\ge purple\r\n");
  }

  static File write(String sName, String... records) throws Exception {
    File f = new File(dir, sName);
    // Each record already ends in CR LF, and the join adds another, so every record but the last
    // is followed by a blank line.
    Files.write(f.toPath(), (HEAD + String.join("\r\n", records)).getBytes(CS));
    return f;
  }

  @Before
  public void start() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // The check runs as each window opens, so the splash is caught even if it has closed by the
    // time main returns.
    AWTEventListener splashWatch = e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED && hasText((Container) e.getSource(), "Starting\nGarvaVex...")) bSplashShown = true;
    };
    // Installed before App.main runs, so the splash's WINDOW_OPENED event cannot pass unseen.
    Toolkit.getDefaultToolkit().addAWTEventListener(splashWatch, AWTEvent.WINDOW_EVENT_MASK);
    // Console output is captured while main runs, so that the echoed arguments can be checked in
    // startShowsTheMainWindowWithNothingLoaded.
    System.setOut(new PrintStream(captured, true));
    try {
      App.main(new String[] {"one", "two"});
      // Lets events queued by main be handled before the output and the frame are looked at.
      idle();
    } finally {
      // Restored in finally, so that a failing start leaves neither the captured stream nor the
      // listener in place for later tests.
      System.setOut(out);
      Toolkit.getDefaultToolkit().removeAWTEventListener(splashWatch);
    }
    startOutput = captured.toString();
    frame = App.getMainFrame();
  }

  @After
  public void close() throws Exception {
    // Dialogs still open, such as a conflict or authoritative dialog, are disposed before the
    // frame, so none lingers into the next test.
    for (Window w : Window.getWindows()) if (w instanceof java.awt.Dialog) w.dispose();
    frame.dispose();
  }

  // ---- helpers: events go through the event queue, as a user's do ----

  static void post(AWTEvent e) {
    // Posting through the system queue makes the listeners run on the event thread, as they would
    // for a real user. The idle that follows returns only after this event has been dispatched,
    // because its empty task is queued behind the event.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    idle();
  }

  static void idle() {
    try {
      EventQueue.invokeAndWait(() -> { });
    } catch (Exception e) {
      // Wraps the interrupted or failed wait in an AssertionError, so the helpers need not declare
      // checked exceptions.
      throw new AssertionError(e);
    }
  }

  static void press(Button b) {
    // The button's label is used as the action command, and the action listeners run just as they
    // would for a real click.
    post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  static void click(Component c, int iClicks) {
    // The click is placed at (1,1) with the given click count. Handlers that read the count can
    // therefore be driven directly, for example 2 to unfold a display or 21 on the output area.
    post(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, iClicks, false));
  }

  static void waitFor(String sWhat, BooleanSupplier condition) throws Exception {
    // Polls every 50 ms and fails after 20 s, naming what was awaited. The idle that follows lets
    // events raised by the awaited work be handled before the caller checks anything.
    for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + sWhat);
    }
    idle();
  }

  /**
   * Walks the tree depth first. A container that matches the type is both added and searched, so
   * nested matches come after their parent.
   */
  static <T> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) found.addAll(find((Container) child, type));
    }
    return found;
  }

  static Button button(Container c, String sLabel) {
    for (Button b : find(c, Button.class)) if (b.getLabel().equals(sLabel)) return b;
    // Throws an AssertionError when no button has this exact label, so a missing button fails the
    // test by name.
    throw new AssertionError("no button " + sLabel);
  }

  static boolean hasLabel(Container c, String sText) {
    for (Label l : find(c, Label.class)) if (l.getText().equals(sText)) return true;
    return false;
  }

  static boolean hasText(Container c, String sText) {
    for (TextArea t : find(c, TextArea.class)) if (t.getText().equals(sText)) return true;
    return false;
  }

  /**
   * Returns the first showing window of this type, or null, which lets callers wait for a dialog
   * to open or to close.
   */
  static <T extends Window> T showing(Class<T> type) {
    for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
    return null;
  }

  /** Opens a file dialog by the given step, and answers it with the file. */
  static FileDialog choose(Runnable opener, File f) throws Exception {
    // The opener posts its event and returns, while the modal file dialog it opened stays up;
    // waitFor then finds that dialog.
    opener.run();
    waitFor("a file dialog", () -> showing(FileDialog.class) != null);
    FileDialog d = showing(FileDialog.class);
    d.setDirectory(f.getParent() + File.separator);
    d.setFile(f.getName());
    // Filling in the directory and file and then hiding the dialog answers it as if the user had
    // chosen that file, because the program's blocked show returns at that point.
    d.setVisible(false);
    // Waits for the dialog to close, so the program has taken the answer before the caller checks
    // it.
    waitFor("the file dialog to close", () -> showing(FileDialog.class) == null);
    return d;
  }

  void addUpdate(File f, String sAuthor) throws Exception {
    choose(() -> press(button(frame, "Add another update file...")), f);
    List<TextField> authors = new ArrayList<>();
    // The last editable text field in the list is taken as the author field of the row just added.
    for (TextField t : find(frame.updateFilesList, TextField.class)) if (t.isEditable()) authors.add(t);
    authors.get(authors.size() - 1).setText(sAuthor);
  }

  String output() {
    return frame.outputArea.getText();
  }

  void readAll() throws Exception {
    frame.setBaseFile(base);
    addUpdate(u1, "Alice");
    addUpdate(u2, "Bob");
    readAgain();
  }

  /** Reads the files already chosen; the output is emptied first, so only this read's summary counts. */
  void readAgain() throws Exception {
    // Emptied first, so that a "There are" summary from an earlier read cannot satisfy the wait.
    frame.outputArea.setText("");
    press(frame.btnReadFiles);
    // The wait also requires the reader thread to have ended, so the button states set at its end
    // are in place.
    waitFor("the read summary", () -> output().contains("There are") && ended("Read in files"));
  }

  void findConflicts() throws Exception {
    readAll();
    findAgain();
  }

  void findAgain() throws Exception {
    press(frame.btnFindConflicts);
    // Waits for both the message and an enabled merge button, since the merge tests press merge
    // straight afterwards.
    waitFor("the conflicts", () -> output().contains("Found all conflicts.  Ready again.") && frame.merge.isEnabled());
  }

  static boolean ended(String sThread) {
    // True when no live thread has this name, which includes the case where no such thread was
    // ever started.
    return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(sThread) && t.isAlive());
  }

  ConflictResolver conflict(int i) throws Exception {
    // The resolver shows its progress as, for example, "Conflict 2 out of 3"; this test data
    // always gives three conflicts.
    String sProgress = "Conflict " + i + " out of 3";
    waitFor(sProgress, () -> showing(ConflictResolver.class) != null && hasLabel(showing(ConflictResolver.class), sProgress));
    // answered before the merge thread waits on it, a dialog could be closed and never seen to close
    waitFor("the merge to wait", () -> Thread.getAllStackTraces().keySet().stream()
      .anyMatch(t -> t.getName().equals("Merge") && t.getState() == Thread.State.WAITING));
    return showing(ConflictResolver.class);
  }

  String merged() throws Exception {
    // Decoded in the Shoebox encoding, like the strings it is compared with.
    return new String(Files.readAllBytes(frame.getOutputFile().toPath()), CS);
  }

  // ---- the jobs ----

  @Test
  public void startShowsTheMainWindowWithNothingLoaded() throws Exception {
    // main echoes each argument on the console as "Argument i: value".
    assertTrue(startOutput.contains("Argument 0: one"));
    assertTrue(startOutput.contains("Argument 1: two"));
    assertTrue(bSplashShown);
    assertTrue(frame.isShowing());
    assertEquals("GarvaVex: Merge your Shoebox Databases Here!", frame.getTitle());
    // The default base and output names appear before any file is chosen.
    assertEquals("base.db", frame.baseFld.getText());
    assertEquals("merged.db", frame.outputFld.getText());
    // Nothing has been read yet, so none of the later jobs can be started.
    assertEquals(0, frame.updateFilesList.getItemCount());
    assertFalse(frame.btnShowChanges.isEnabled());
    assertFalse(frame.btnFindConflicts.isEnabled());
    assertFalse(frame.merge.isEnabled());
    // from GarvaVex Font setup.txt in the working directory
    Font lx = App.standardFontList.getFontForMarker("lx");
    assertEquals(14, lx.getSize());
    assertTrue(lx.isBold());
  }

  @Test
  public void choosingTheBaseMovesTheOutputIntoItsFolder() throws Exception {
    File other = Files.createTempDirectory("other").toFile();
    File newBase = new File(other, "lexicon.db");
    choose(() -> click(frame.baseFld, 1), newBase);
    // A chosen file is shown as its name, then "in", then its folder's name.
    assertEquals("lexicon.db in " + other.getName(), frame.baseFld.getText());
    assertEquals(newBase.getAbsolutePath(), frame.getBaseFile().getAbsolutePath());
    // The output keeps its name but moves into the folder of the new base.
    assertEquals(new File(other, "merged.db").getAbsolutePath(), frame.getOutputFile().getAbsolutePath());
  }

  @Test
  public void clickingTheOutputFieldChoosesTheOutput() throws Exception {
    File out = new File(dir, "result.db");
    FileDialog d = choose(() -> click(frame.outputFld, 1), out);
    // The output is chosen with a save dialog, unlike the base and update files.
    assertEquals(FileDialog.SAVE, d.getMode());
    assertEquals("result.db in " + dir.getName(), frame.outputFld.getText());
    assertEquals(out.getAbsolutePath(), frame.getOutputFile().getAbsolutePath());
  }

  @Test
  public void updateFileRowsCanBeAddedRechosenAndRemoved() throws Exception {
    addUpdate(u1, "Alice");
    addUpdate(u2, "Bob");
    assertEquals(2, frame.updateFilesList.getItemCount());
    assertEquals(u1.getPath(), frame.updateFilesList.getFile(0).getPath());
    assertEquals("Bob", frame.updateFilesList.getUserName(1));
    // a click on the first row's file field picks another file
    TextField fileField = find(frame.updateFilesList, TextField.class).get(0);
    // Chooses the base file for the first row, which replaces u1 in that row.
    choose(() -> click(fileField, 1), base);
    assertEquals(base.getPath(), frame.updateFilesList.getFile(0).getPath());
    press(find(frame.updateFilesList, Button.class).stream().filter(b -> b.getLabel().equals("Remove")).findFirst().get());
    assertEquals(1, frame.updateFilesList.getItemCount());
    // Removing the first row moves u2 up to index 0.
    assertEquals(u2.getPath(), frame.updateFilesList.getFile(0).getPath());
  }

  @Test
  public void readingListsEachFilesChanges() throws Exception {
    readAll();
    String s = output();
    assertTrue(s, s.contains("Author=Alice\t" + u1.getPath()));
    // u1 inserts fig, deletes cherry and changes apple, while u2 inserts fig and changes apple and
    // cherry, so 3 + 3 = 6 changes in all.
    assertTrue(s, s.contains("u1.db changes:\tRecord Insertions: 1\tRecord Deletions: 1\tRecord Changes: 1"));
    assertTrue(s, s.contains("u2.db changes:\tRecord Insertions: 1\tRecord Deletions: 0\tRecord Changes: 2"));
    assertTrue(s, s.contains("There are 6 changes made in 2 update files."));
    assertTrue(frame.btnFindConflicts.isEnabled());
  }

  @Test
  public void readingAMissingBaseStopsWithTheReason() throws Exception {
    // With no base file, reading stops early and the later jobs stay disabled.
    frame.setBaseFile(new File(dir, "missing.db"));
    addUpdate(u1, "Alice");
    press(frame.btnReadFiles);
    waitFor("the error", () -> output().contains("Stopping because the base database was invalid"));
    assertTrue(output().contains("Could not find the file " + new File(dir, "missing.db")));
    assertTrue(output().contains("Stopping because I couldn't make the base database from missing.db"));
    assertFalse(frame.btnShowChanges.isEnabled());
    assertFalse(frame.btnFindConflicts.isEnabled());
  }

  @Test
  public void listingUpdatesShowsAndFoldsEachChange() throws Exception {
    readAll();
    // Insertions and changes are ticked but deletions are not, so the summary counts the deletion
    // without showing it.
    frame.chkIns.setState(true);
    frame.chkChanges.setState(true);
    press(frame.btnShowChanges);
    waitFor("the lists", () -> hasLabel(frame, "Bob's changes in file u2.db"));
    assertTrue(hasLabel(frame, "Alice's changes in file u1.db"));
    assertTrue(hasLabel(frame, "Summary: Inserted 1\t(Deleted 1, but not shown)\tChanged contents of 1"));
    assertTrue(find(frame, RecordDeleteChange.RecordDeleteDisplay.class).isEmpty());

    // The fig insertion in the first file's list comes first.
    showsAndFolds(find(frame, RecordInsertChange.RecordInsertDisplay.class).get(0), "Inserted Record:");

    // ticking Deletions lists again, with the deletion
    frame.chkDel.setState(true);
    // Checkbox.setState fires no item event, so the state change is posted by hand to make the
    // lists redraw.
    post(new ItemEvent(frame.chkDel, ItemEvent.ITEM_STATE_CHANGED, frame.chkDel, ItemEvent.SELECTED));
    waitFor("the deletion", () -> !find(frame, RecordDeleteChange.RecordDeleteDisplay.class).isEmpty());
    showsAndFolds(find(frame, RecordDeleteChange.RecordDeleteDisplay.class).get(0), "Deleted Record:");

    RecordChange.RecordChangeDisplay change = find(frame, RecordChange.RecordChangeDisplay.class).get(0);
    // Unfolds the first change, apple in u1, into two columns: the base record and the updated
    // record.
    click(change.getComponent(0), 2);
    assertEquals(2, ((GridLayout) change.getLayout()).getColumns());
    assertTrue(hasLabel(change, "To the Updated Version..."));
    assertTrue(hasLabel(change, "no change in update"));
    assertTrue(hasLabel(change, "field REMOVED in update"));  // apple's \ph, the last field
  }

  /** A double-click shows the whole record under its title; another folds it to one strip. */
  static void showsAndFolds(Container display, String sTitle) {
    // Each display starts folded into a single strip.
    assertEquals(1, display.getComponentCount());
    click(display.getComponent(0), 2);
    assertTrue(hasLabel(display, sTitle));
    // The title, the key and one field, because both the fig insertion and the cherry deletion
    // have a single field besides their key.
    assertEquals(3, display.getComponentCount());  // title, key and one field
    click(display.getComponent(2), 2);
    assertEquals(1, display.getComponentCount());
  }

  @Test
  public void findingConflictsEnablesMerge() throws Exception {
    findConflicts();
    // The three overlaps noted in writeDatabases are found as three conflicts.
    assertTrue(output().contains("CONFLICT LIST: 3 Conflicts"));
  }

  @Test
  public void mergeAppliesTheChosenChangesAndWritesTheOutput() throws Exception {
    findConflicts();
    press(frame.merge);
    // Bob's change is on the left of each pair
    press(button(conflict(1), "Accept LEFT Only"));
    // Two alike insertions can both be kept, so Accept BOTH is enabled for the fig conflict.
    ConflictResolver figs = conflict(2);
    assertTrue(button(figs, "Accept BOTH").isEnabled());
    press(button(figs, "Accept BOTH"));
    // Neither side is taken for cherry: it stays as in the base, and the skipped deletion is
    // logged.
    press(button(conflict(3), "Accept Neither"));
    waitFor("the merge", () -> output().contains("Done Merge.  Ready again."));
    // apple carries the left gloss and keeps its \ph field, because the removal from the other
    // side was not taken. Both figs follow the base records, and every record ends with a blank
    // line.
    assertEquals(APPLE.replace("ge fruit", "ge green fruit") + "\r\n" + BANANA + "\r\n" + CHERRY + "\r\n"
                 + DATE + "\r\n" + "\\lx fig\r\n\\ge soft\r\n\r\n\\lx fig\r\n\\ge purple\r\n\r\n", merged());
    assertTrue(output().contains("Skipped User: Alice"));
    assertTrue(output().contains("Skipped User: Alice             File: u1.db\tDeleted a record: cherry"));

    // a file that cannot be written is reported
    frame.setOutputFile(new File(dir, "no such folder/merged.db"));
    readAgain();
    mergeAllLeft();
    assertTrue(output().contains("Failed to write the database 'merged.db'"));
  }

  @Test
  public void anAuthoritativeVersionReplacesBothChanges() throws Exception {
    findConflicts();
    press(frame.merge);
    ConflictResolver apples = conflict(1);
    press(button(apples, "Provide Authoritative Version"));
    waitFor("the authoritative dialog", () -> showing(AuthoritativeChange.class) != null);
    // The first three areas are the read-only left, original and right versions, and the fourth is
    // the editable authoritative text.
    List<TextArea> areas = find(showing(AuthoritativeChange.class), TextArea.class);
    assertEquals(APPLE.replace("ge fruit", "ge green fruit").trim(), areas.get(0).getText());
    // The authoritative area starts out holding the original record.
    assertEquals(APPLE.trim(), areas.get(3).getText());
    press(button(showing(AuthoritativeChange.class), "Cancel"));
    // Cancel closes only the authoritative dialog, so the same conflict is still waiting for an
    // answer.
    assertNull(showing(AuthoritativeChange.class));
    assertTrue(apples.isShowing());

    press(button(apples, "Provide Authoritative Version"));
    waitFor("the authoritative dialog", () -> showing(AuthoritativeChange.class) != null);
    // Written with bare LF line ends; the check below shows the record saved with CR LF and a
    // blank line after it.
    find(showing(AuthoritativeChange.class), TextArea.class).get(3).setText("\\lx apple\n\\ge agreed fruit\n");
    press(button(showing(AuthoritativeChange.class), "OK"));
    press(button(conflict(2), "Accept Neither"));
    press(button(conflict(3), "Accept Neither"));
    waitFor("the merge", () -> output().contains("Done Merge.  Ready again."));
    assertTrue(merged().startsWith("\\lx apple\r\n\\ge agreed fruit\r\n\r\n\\lx banana"));
  }

  @Test
  public void aNewReadOrAMergeDropsTheConflictsFoundBefore() throws Exception {
    findConflicts();
    readAgain();
    // A new read drops the conflicts that were found, so merge is disabled until they are found
    // again.
    assertFalse(frame.merge.isEnabled());
    mergeAllLeft();
    assertFalse(frame.btnShowChanges.isEnabled());
    assertFalse(frame.btnFindConflicts.isEnabled());
    assertFalse(frame.merge.isEnabled());
    // Taking the left side of every conflict gives u2's apple, u2's cherry and only u2's fig.
    String sMerged = APPLE.replace("ge fruit", "ge green fruit") + "\r\n" + BANANA + "\r\n"
                     + CHERRY.replace("red", "dark red") + "\r\n" + DATE + "\r\n" + "\\lx fig\r\n\\ge purple\r\n\r\n";
    assertEquals(sMerged, merged());
    readAgain();
    mergeAllLeft();
    // Reading and merging again starts from the unchanged base and gives the same file, so nothing
    // carries over from the first merge.
    assertEquals(sMerged, merged());
  }

  /** Finds the conflicts of what was read and merges, Bob's change taken in each. */
  void mergeAllLeft() throws Exception {
    // Needs files that have already been read, as both callers arrange.
    findAgain();
    press(frame.merge);
    for (int i = 1; i <= 3; i++) press(button(conflict(i), "Accept LEFT Only"));
    waitFor("the merge to end", () -> ended("Merge"));
  }

  @Test
  public void closingTheConflictDialogCancelsTheMerge() throws Exception {
    findConflicts();
    // Deleted first, so its absence afterwards shows that a cancelled merge writes nothing.
    frame.getOutputFile().delete();
    press(frame.merge);
    // A window-closing event on the resolver, as sent when its title-bar close is clicked.
    post(new WindowEvent(conflict(1), WindowEvent.WINDOW_CLOSING));
    waitFor("the cancel", () -> output().contains("User cancelled whilst resolving conflicts and merging."));
    assertNull(showing(ConflictResolver.class));
    assertFalse(frame.getOutputFile().exists());
  }

  @Test
  public void stopEverythingStopsTheWorkAndDropsWhatWasRead() throws Exception {
    // every record of the update is changed, so matching them takes a while
    String[] bigBase = new String[5000], bigUpdate = new String[5000];
    for (int i = 0; i < 5000; i++) {
      bigBase[i] = "\\lx w" + i + "\r\n\\ge gloss " + i + "\r\n";
      bigUpdate[i] = bigBase[i].replace("gloss", "new gloss");
    }
    frame.setBaseFile(write("bigbase.db", bigBase));
    addUpdate(write("bigupdate.db", bigUpdate), "Carol");
    press(frame.btnReadFiles);
    // stopped in the middle of matching, not while a progress window is being made
    waitFor("the matching to be under way", () -> Thread.getAllStackTraces().entrySet().stream()
      .anyMatch(e -> e.getKey().getName().equals("Read in files")
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("getMatchScoreWith"))));
    press(frame.btnStop);
    waitFor("the read to stop", () -> ended("Read in files"));
    assertFalse(output().contains("There are"));
    // Stopping drops the base that was read and every change list.
    assertNull(frame.baseDB);
    assertNull(frame.allChangeLists);
    assertFalse(frame.btnShowChanges.isEnabled());
    assertFalse(frame.btnFindConflicts.isEnabled());
  }

  @Test
  public void closingTheMainWindowEndsTheProgram() throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Runs JobsTest.main in a separate JVM on the same class path. Exit value 0 within 60 s shows
    // that closing the main window ended the program; otherwise main would exit with status 3
    // after 30 s.
    Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), JobsTest.class.getName())
      .inheritIO().start();
    assertTrue("the program did not end", p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
  }

  /** The program, whose main window is closed as soon as it is up. */
  public static void main(String[] args) throws Exception {
    App.main(args);
    post(new WindowEvent(App.getMainFrame(), WindowEvent.WINDOW_CLOSING));
    // Gives the program time to end by itself before the fallback exit with status 3.
    Thread.sleep(30000);
    System.exit(3);
  }

  @Test
  public void manyClicksOnTheOutputAreaPrintThePhoneticLines() throws Exception {
    frame.setBaseFile(base);
    frame.setOutputFile(new File("ISO8859_9"));
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try {
      // Twenty clicks print nothing, and twenty-one print the base's phonetic lines.
      click(frame.outputArea, 20);
      assertEquals("", captured.toString());
      click(frame.outputArea, 21);
    } finally {
      System.setOut(out);
    }
    assertTrue(captured.toString(), captured.toString().contains("\u00e1 p l \t32 225 112 108"));

    // With this output file name, the same twenty-one clicks report an input error for the base
    // instead.
    frame.setOutputFile(new File("merged.db"));
    click(frame.outputArea, 21);
    assertTrue(output().contains("An Input error prevented the database file '" + base + "' from being read."));
  }

  @Test
  public void beanInfosGiveBothIconSizes() {
    Image[] icons = {
      new FileAndAuthorListBeanInfo().getIcon(BeanInfo.ICON_COLOR_16x16),
      new FileAndAuthorListBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32),
      new FileAuthorListItemBeanInfo().getIcon(BeanInfo.ICON_COLOR_16x16),
      new FileAuthorListItemBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32)};
    int[] sizes = new int[4];
    for (int i = 0; i < 4; i++) {
      assertNotNull(icons[i]);
      sizes[i] = new ImageIcon(icons[i]).getIconWidth();
    }
    // Each bean info gives an icon of each requested size, 16 and 32 pixels wide.
    assertArrayEquals(new int[] {16, 32, 16, 32}, sizes);
  }
}
