/*
 * Checks the model directly, without the main window: parsing and writing records and fields,
 * match scores, how an update's records are paired with the base records, and which kinds of
 * change conflict. It also covers applying a change list, byte-exact reading and writing, font
 * lists and paging of change displays. App.standardFontList is set once, to an empty FontList,
 * before any test, because App.main is never run here. Changes are all made by one shared changer,
 * and the file-based tests work on temporary files in the Shoebox encoding.
 */
package GarvaVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Container;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on: records, change lists, conflicts, applying, files and fonts. */
public class RulesTest {
  /**
   * The one changer used for every change in these tests.
   */
  static final Changer WHO = new MergerChanger();

  @BeforeClass
  public static void fonts() {
    App.standardFontList = new FontList();
  }

  static Record rec(String s) {
    return Record.makeFromString(s);
  }

  /**
   * The records are inserted in the order given, so recordAt(i) is the i-th argument.
   */
  static Database db(Record... records) {
    Database d = new Database("test", "Tester");
    for (Record r : records) d.insertRecord(r);
    return d;
  }

  static Database read(String sName, String sText) throws Exception {
    File f = File.createTempFile(sName, ".db");
    Files.write(f.toPath(), sText.getBytes(Constants.ksShoeboxCharEncoding));
    // The user name is the given name plus "-user", which shows up in the change list's title.
    return new Database(sName, sName + "-user", f, null);
  }

  @Test
  public void recordsAndFieldsParseAndWriteBack() {
    Field ge = Field.makeFromString("\\ge papaya");
    assertEquals("ge", ge.getName());
    assertEquals("papaya", ge.getContents());
    assertEquals("", Field.makeFromString("\\nt").getContents());
    assertEquals("\\nt", Field.makeFromString("\\nt").toSFString());

    // The unmarked "second line" joins the \ge field, the blank line is dropped, and \nt is kept
    // with empty contents.
    Record r = rec("\\lx shoe\r\n\\ge boot\r\nsecond line\r\n\r\n\\nt");
    assertEquals("shoe", r.getName());
    assertEquals(2, r.getNumberOfFields());
    assertEquals("boot\r\nsecond line", r.fieldAt(0).getContents());
    // Written back with CR LF after every field and without the blank line.
    assertEquals("\\lx shoe\r\n\\ge boot\r\nsecond line\r\n\\nt\r\n", r.toSFString());
    assertTrue(rec(r.toSFString()).equals(r));

    // the same key is similar; only the same fields in the same order are equal
    Record reordered = rec("\\lx shoe\r\n\\nt\r\n\\ge boot\r\nsecond line");
    assertTrue(r.isSimilarTo(reordered));
    assertFalse(r.equals(reordered));
    // The same fields in another order score 1.
    assertEquals(8.0 / 8.0, r.getMatchScoreWith(reordered), 1e-9);
    // The same key with different \ge contents scores 4/7.
    assertEquals(4.0 / 7.0, r.getMatchScoreWith(rec("\\lx shoe\r\n\\ge other")), 1e-9);
  }

  @Test
  public void fieldDisplayShowsOneShortLine() {
    String sLong = "x".repeat(100);
    assertEquals("boot", label(new Field("ge", "boot")));
    assertEquals("boot...", label(new Field("ge", "boot\r\nsecond line")));
    // Cut at 60 characters, with "..." added to show that text was dropped.
    assertEquals("x".repeat(60) + "...", label(new Field("ge", sLong)));
  }

  static String label(Field f) {
    return ((Label) ((Container) f.getDisplay()).getComponent(1)).getText();
  }

  @Test
  public void changeListsMatchExactlyThenBySimilarity() throws Exception {
    // The base holds same, edited, renamed, unlike and gone. The update keeps same, edits edited,
    // renames renamed and replaces unlike with other.
    Database base = read("base", "\\_sh v3.0\r\n\r\n\\lx same\r\n\\ge a\r\n\r\n\\lx edited\r\n\\ge b\r\n\r\n"
      + "\\lx renamed\r\n\\ge c\r\n\\nt d\r\n\\xv e\r\n\r\n\\lx unlike\r\n\\ge f\r\n\\nt g\r\n\r\n\\lx gone\r\n\\ge h\r\n");
    Database update = read("update", "\\lx same\r\n\\ge a\r\n\r\n\\lx edited\r\n\\ge B\r\n\r\n"
      + "\\lx new name\r\n\\ge c\r\n\\nt d\r\n\\xv e\r\n\r\n\\lx other\r\n\\ge f\r\n\\nt X\r\n");
    assertTrue(base.getValid());
    ChangeList changes = update.buildChangeList(base);
    // same gives no change, and the other records give two changes, one insertion and two
    // deletions, listed in that order.
    assertEquals(5, changes.getNumberOfChanges());
    // same key, new contents: a change of the base record itself
    RecordChange edited = (RecordChange) changes.getChangeNumber(0);
    assertSame(base.recordAt(1), edited.getBaseRecord());
    // new key but every field kept (score 0.6): a change
    assertSame(base.recordAt(2), ((RecordChange) changes.getChangeNumber(1)).getBaseRecord());
    // new key and one field of two kept (score 0.25): an insertion, and the old record is deleted
    assertTrue(changes.getChangeNumber(2) instanceof RecordInsertChange);
    assertSame(base.recordAt(3), ((RecordDeleteChange) changes.getChangeNumber(3)).getRecordDeleted());
    assertSame(base.recordAt(4), ((RecordDeleteChange) changes.getChangeNumber(4)).getRecordDeleted());
    assertEquals("update-user's changes in file " + update.getSourceFile().getName(),
      ((Label) ((Container) ((Container) changes.getDisplay()).getComponent(0)).getComponent(0)).getText());
  }

  @Test
  public void conflictRulesOfEachPairOfChangeKinds() throws Exception {
    Record fig = rec("\\lx fig\r\n\\ge soft"), fig2 = rec("\\lx fig\r\n\\ge purple"), date = rec("\\lx date");
    // two changes of one base record conflict; of others, not
    assertNotNull(new RecordChange(WHO, fig, fig2).getConflictWith(new RecordChange(WHO, fig, date)));
    assertNull(new RecordChange(WHO, fig, fig2).getConflictWith(new RecordChange(WHO, date, fig2)));
    // two insertions conflict when alike but not the same
    assertNotNull(new RecordInsertChange(WHO, fig).getConflictWith(new RecordInsertChange(WHO, fig2)));
    assertNull(new RecordInsertChange(WHO, fig).getConflictWith(new RecordInsertChange(WHO, rec(fig.toSFString()))));
    assertNull(new RecordInsertChange(WHO, fig).getConflictWith(new RecordInsertChange(WHO, date)));
    // an insertion like a deleted record conflicts, whichever is asked
    assertNotNull(new RecordDeleteChange(WHO, fig).getConflictWith(new RecordInsertChange(WHO, fig)));
    assertNull(new RecordDeleteChange(WHO, date).getConflictWith(new RecordInsertChange(WHO, fig)));
    // an insertion like either side of a change conflicts
    assertNotNull(new RecordChange(WHO, date, fig2).getConflictWith(new RecordInsertChange(WHO, fig)));
    assertNull(new RecordChange(WHO, date, date).getConflictWith(new RecordInsertChange(WHO, fig)));
    // deletions never conflict with each other
    assertNull(new RecordDeleteChange(WHO, fig).getConflictWith(new RecordDeleteChange(WHO, fig)));
    // a deletion conflicts with a change of the very same record
    assertNotNull(new RecordChange(WHO, fig, date).getConflictWith(new RecordDeleteChange(WHO, fig)));
    assertNull(new RecordChange(WHO, fig, date).getConflictWith(new RecordDeleteChange(WHO, fig2)));

    // a conflict disables both changes until it is resolved
    Change a = new RecordInsertChange(WHO, fig), b = new RecordInsertChange(WHO, fig2);
    // Asking once is enough to mark both changes as conflicting.
    a.getConflictWith(b);
    assertFalse(a.getEnabled() || b.getEnabled());

    ChangeList one = new ChangeList(), two = new ChangeList();
    one.append(new RecordInsertChange(WHO, fig));
    two.append(new RecordInsertChange(WHO, date));
    // Insertions of unlike records in two lists give no conflict.
    assertTrue(Merge.getAllConflicts(new ChangeList[] {one, two}).toString().contains("NO CONFLICTS"));
  }

  @Test
  public void applyingChangesSkipsTheDisabledOnes() {
    Record apple = rec("\\lx apple"), cherry = rec("\\lx cherry"), date = rec("\\lx date");
    Database d = db(apple, cherry, date);
    ChangeList changes = new ChangeList();
    changes.append(new RecordChange(WHO, apple, rec("\\lx apple\r\n\\ge red")));
    changes.append(new RecordDeleteChange(WHO, cherry));
    changes.append(new RecordInsertChange(WHO, rec("\\lx fig")));
    Change skipped = new RecordDeleteChange(WHO, date);
    skipped.setEnabled(false);
    changes.append(skipped);
    changes.applyAll(d);
    // The change replaced apple's contents at index 0.
    assertEquals("red", d.recordAt(0).fieldAt(0).getContents());
    // cherry's deletion moved date up to index 1, and date stayed because its deletion is
    // disabled.
    assertSame(date, d.recordAt(1));
    assertEquals("fig", d.recordAt(2).getName());
    // An index past the last record gives null.
    assertNull(d.recordAt(3));
  }

  @Test
  public void readerAndWriterKeepEveryByte() throws Exception {
    // Bytes above 0x7F must come back unchanged through the encoding.
    byte[] bytes = {'\\', 'l', 'x', ' ', (byte) 0xE1, (byte) 0xFD, (byte) 0x80, '\r', '\n', '\\', 'g', 'e', '\r', '\n'};
    File in = File.createTempFile("input", ".db"), out = File.createTempFile("output", ".db");
    Files.write(in.toPath(), bytes);
    Files.write(out.toPath(), new byte[100]);  // an existing file is replaced, not appended to
    ShoeboxDatabaseReader reader = new ShoeboxDatabaseReader(in);
    ShoeboxDatabaseWriter writer = new ShoeboxDatabaseWriter(out);
    // readLine strips each CR LF and writeLine adds NL. The byte-for-byte equality below therefore
    // holds only when NL is CR LF and when bDoWrite and bOverwrite are both set in Constants.
    for (String s = reader.readLine(); s != null; s = reader.readLine()) writer.writeLine(s);
    assertNull(reader.readLine());
    reader.close();
    writer.close();
    assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
  }

  @Test
  public void fontListReadsMarkerFamilySizeAndStyle() {
    FontList fonts = new FontList();
    // Each line is marker, family, size and style, separated by tabs; style 1 gives bold.
    fonts.add("ge\tMonospaced\t14\t1");
    fonts.add("nt\tSansSerif");
    fonts.add("no tab here");
    Font ge = fonts.getFontForMarker("ge");
    assertEquals("Monospaced", ge.getFamily());
    assertEquals(14, ge.getSize());
    assertTrue(ge.isBold());
    // A line with no size gives size 12.
    assertEquals(12, fonts.getFontForMarker("nt").getSize());
    // A line with no tab gives no entry, so the default font is returned.
    assertSame(Constants.kfntDefault, fonts.getFontForMarker("no tab here"));
    // A font file that does not exist leaves the list empty.
    assertSame(Constants.kfntDefault, new FontList(new File("no such font file")).getFontForMarker("ge"));
  }

  @Test
  public void changesArePagedTenAtATime() {
    ChangeList changes = new ChangeList("paged");
    // Twelve insertions fill the ten-per-page display, leaving two for the second page.
    for (int i = 1; i <= 12; i++) changes.append(new RecordInsertChange(WHO, rec("\\lx w" + i)));
    Container display = (Container) changes.getDisplay();
    Button forward = JobsTest.button(display, "Forward to 11-12");
    // Dispatched directly rather than posted, because the display is not in any window.
    forward.dispatchEvent(new ActionEvent(forward, ActionEvent.ACTION_PERFORMED, ""));
    assertNotNull(JobsTest.button(display, "Back to 1-10"));
    assertEquals(2, JobsTest.find(display, RecordInsertChange.RecordInsertDisplay.class).size());
  }
}
