/*
 * JUnit tests that launch the sketch, snapshot five of its fields after every frame into a shared
 * list, then drive it with synthetic mouse and key events and poll that list or screen pixels
 * until a condition holds. Each mouse event lands at (200, 300). start registers the snapshot hook
 * before running the sketch, so every drawn frame adds a row. stop disposes the sketch and then
 * its window.
 */
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

// Runs the real sketch in its window (it needs a display) and feeds it input through postEvent, as AWT does.
public class dennis_drawing_machineTest {

  /**
   * Column indices into each snapshot row, in the order post() writes the fields.
   */
  static final int BANNER = 0, RED = 1, METER = 2, PRESSES = 3, ELLIPSE = 4;

  dennis_drawing_machine sketch = new dennis_drawing_machine();
  // one row a frame, taken on the sketch's thread after each draw()
  final List<int[]> rows = new ArrayList<int[]>();

  /**
   * Processing calls this after each draw because start registers it under "post"; the lock guards
   * against the test thread reading rows concurrently.
   */
  public void post() {
    synchronized (rows) {
      rows.add(new int[] { sketch.fontHeight, sketch.fillR, sketch.userPoopMeter, sketch.poopFull, sketch.ellipseSize });
    }
  }

  @Before
  public void start() {
    sketch.registerMethod("post", this);
    PApplet.runSketch(new String[] { "dennis_drawing_machine" }, sketch);
    // Ensures at least two rows exist before any test calls last(), which throws on an empty list.
    frames(2);
  }

  @After
  public void stop() throws Exception {
    sketch.dispose();
    // Window disposal runs on the AWT event thread, and invokeAndWait returns only after it
    // finishes.
    if (sketch.frame != null) EventQueue.invokeAndWait(sketch.frame::dispose);
  }

  @Test
  public void startDrawsTheMeterOnGreyAndABannerThatMovesDownWrapsAndCyclesItsRed() {
    assertEquals(600, sketch.width);
    assertEquals(600, sketch.height);
    assertEquals(sketch.color(128), sketch.get(450, 300));
    assertEquals(sketch.color(200), sketch.get(470, 300));
    frames(60);
    List<int[]> rows = rows();
    for (int i = 1; i < rows.size(); i++) {
      int[] before = rows.get(i - 1), now = rows.get(i);
      // The banner steps 20 per frame and wraps from 600 to 20, e.g. 580, 600, 20.
      assertTrue(now[BANNER] == before[BANNER] + 20 || before[BANNER] == 600 && now[BANNER] == 20);
      // Red moves exactly 18 per frame and stays within 0..252.
      assertEquals(18, Math.abs(now[RED] - before[RED]));
      assertTrue(now[RED] >= 0 && now[RED] <= 252);
    }
  }

  @Test
  public void holdingTheButtonSpraysPoopYellowAroundThePointer() {
    mouse(MouseEvent.MOVE);
    frames(10);
    assertEquals(0, poopYellow(sketch.get(), 0, 0, 600, 600));
    mouse(MouseEvent.PRESS);
    PImage[] shot = new PImage[1];
    // The box spans 88 pixels either side of the pointer; shot keeps the last polled image so the
    // next line checks that same frame.
    await("poop around the pointer", () -> poopYellow(shot[0] = sketch.get(), 112, 212, 288, 388) > 500);
    // Equal counts mean no poop-yellow pixel lies outside the box.
    assertEquals(poopYellow(shot[0], 112, 212, 288, 388), poopYellow(shot[0], 0, 0, 600, 600));
  }

  @Test
  public void meterFillsWhileHeldDrainsAfterAndStaysFullAt495() {
    mouse(MouseEvent.PRESS);
    await("the meter to rise", () -> last()[METER] > 40);
    mouse(MouseEvent.RELEASE);
    await("the meter to drain", () -> last()[METER] == 0);
    frames(10);
    assertEquals(0, last()[METER]);
    fillMeter();
    frames(30);
    assertEquals(495, last()[METER]);
    mouse(MouseEvent.PRESS);
    // Index of the first row recorded after the press.
    int from = count();
    frames(30);
    List<int[]> held = rows();
    for (int[] row : held.subList(from, held.size())) assertEquals(495, row[METER]);
  }

  @Test
  public void onlyReleasedSpacesAtAFullMeterCount() {
    // Matches pixels whose green and blue are both 200, whatever their red.
    IntPredicate overloadText = c -> (c >> 8 & 255) == 200 && (c & 255) == 200;
    key(' ', 32);
    frames(10);
    assertEquals(0, last()[PRESSES]);
    assertEquals(0, count(sketch.get(), 30, 50, 230, 100, overloadText));
    fillMeter();
    await("POOP OVERLOAD", () -> count(sketch.get(), 30, 50, 230, 100, overloadText) > 0);
    // A non-space key at a full meter must leave the count at zero.
    key('a', 65);
    frames(10);
    assertEquals(0, last()[PRESSES]);
    key(' ', 32);
    key(' ', 32);
    key(' ', 32);
    await("three presses", () -> last()[PRESSES] == 3);
  }

  @Test
  public void hundredPressesExplodeAndTheNextStopsTheRegularDrawing() {
    fillMeter();
    for (int i = 0; i < 100; i++) key(' ', 32);
    await("a hundred presses", () -> last()[PRESSES] == 100);
    int size = last()[ELLIPSE], banner = last()[BANNER];
    await("the explosion to grow", () -> last()[ELLIPSE] >= size + 30);
    await("the banner to go on moving", () -> last()[BANNER] != banner);
    // Masking the top two bits of each channel leaves zero only when every channel is below 64, so
    // this counts dark pixels in that strip.
    await("POOPAGEDDON", () -> count(sketch.get(), 195, 275, 405, 300, c -> (c & 0xc0c0c0) == 0) > 50);
    key(' ', 32);
    await("the 101st press", () -> last()[PRESSES] == 101);
    int[] stopped = last();
    frames(20);
    assertEquals(stopped[BANNER], last()[BANNER]);
    assertEquals(stopped[METER], last()[METER]);
    assertTrue(last()[ELLIPSE] > stopped[ELLIPSE]);
  }

  void fillMeter() {
    mouse(MouseEvent.PRESS);
    await("a full meter", () -> last()[METER] >= 495);
    mouse(MouseEvent.RELEASE);
    // Also waits for mousePressed to clear, so the release has been handled.
    await("the meter to settle at 495", () -> last()[METER] == 495 && !sketch.mousePressed);
  }

  int poopYellow(PImage shot, int x0, int y0, int x1, int y1) {
    // Blue under 80, green between 70 and 110, red over 70.
    return count(shot, x0, y0, x1, y1, c -> (c & 255) < 80 && (c >> 8 & 255) > 70 && (c >> 8 & 255) < 110 && (c >> 16 & 255) > 70);
  }

  /**
   * Counts matching pixels in the half-open box from (x0, y0) up to but excluding (x1, y1).
   */
  int count(PImage shot, int x0, int y0, int x1, int y1, IntPredicate colour) {
    int n = 0;
    for (int x = x0; x < x1; x++)
      for (int y = y0; y < y1; y++)
        if (colour.test(shot.get(x, y))) n++;
    return n;
  }

  void mouse(int action) {
    sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, 200, 300, PApplet.LEFT, 1));
  }

  void key(char key, int keyCode) {
    // Only RELEASE key events are posted.
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, 0, key, keyCode));
  }

  List<int[]> rows() {
    // Copies under the lock so callers can iterate while post keeps appending.
    synchronized (rows) { return new ArrayList<int[]>(rows); }
  }

  int[] last() {
    synchronized (rows) { return rows.get(rows.size() - 1); }
  }

  int count() {
    synchronized (rows) { return rows.size(); }
  }

  void frames(int n) {
    // The target counts from the current row total, so this waits for n new frames.
    int target = count() + n;
    await(n + " frames", () -> count() >= target);
  }

  static void await(String what, BooleanSupplier condition) {
    // Polls every 5 ms and fails the test after 60 s.
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("waited 60 s for " + what);
      try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
  }
}
