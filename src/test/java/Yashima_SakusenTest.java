/*
 * Runs the Yashima_Sakusen sketch in its own window, stops its draw loop, then advances it frame
 * by frame while posting mouse events and rewriting its public fields. Each test gets a new
 * sketch: start waits for two frames and then stops looping, and close restores System.out. shoot
 * chains mouse and step to fire one shot and wait for the hit counter to rise.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;
import processing.event.MouseEvent;

// Drives the real sketch as main starts it: one frame at a time, mouse input through postEvent.
public class Yashima_SakusenTest {
	Yashima_Sakusen s = new Yashima_Sakusen();
	ByteArrayOutputStream console = new ByteArrayOutputStream();
	PrintStream out = System.out;

	@Before public void start() throws Exception {
		// Console output is captured before the sketch starts, so printed can search everything
		// the sketch writes.
		System.setOut(new PrintStream(console, true));
		PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "Yashima_Sakusen" }, s);
		while (s.frameCount < 2) Thread.sleep(5);
		// With the loop stopped, frames advance only when step calls redraw.
		s.noLoop();
		Thread.sleep(100);
	}

	@After public void close() {
		System.setOut(out);
		s.dispose();
		((PApplet) s).frame.dispose();
	}

	/**
	 * Each pass requests one redraw and polls until frameCount moves past the value read before
	 * it, so the method returns only after that many frames have been drawn.
	 */
	void step(int frames) throws Exception {
		for (int i = 0; i < frames; i++) {
			int f = s.frameCount;
			s.redraw();
			while (s.frameCount == f) Thread.sleep(1);
		}
	}

	void mouse(int action, int x, int y) {
		s.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
	}

	/**
	 * Slots 30 and 31 act as the target's per-frame x and y speed, as
	 * targetMovesAndTurnsBackAtItsBox shows.
	 */
	void place(float x, float y, float speedX, float speedY) {
		s.targetX = x; s.targetY = y; s.state[30] = speedX; s.state[31] = speedY;
	}

	// Fires from x, moves the robot to dodgeTo, and steps until the shot hits the target.
	void shoot(int x, int dodgeTo) throws Exception {
		mouse(MouseEvent.MOVE, x, 380);
		mouse(MouseEvent.PRESS, x, 380);
		mouse(MouseEvent.MOVE, dodgeTo, 380);
		// state[21] is read first because the test needs exactly one more hit; up to 40 frames are
		// allowed for the shot to land.
		float hits = s.state[21];
		for (int i = 0; i < 40 && s.state[21] == hits; i++) step(1);
		assertEquals(hits + 1, s.state[21], 0);
	}

	int printed(String line) {
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches, even at the end of the text. For example, "x score=1000" splits into
		// 2 pieces, giving a count of 1. The argument is a regex.
		return console.toString().split(line, -1).length - 1;
	}

	@Test public void startOpensTheWindowWithTheFont() {
		assertEquals("Yashima_Sakusen", ((PApplet) s).frame.getTitle());
		assertEquals(500, s.width);
		assertEquals(400, s.height);
		assertSame(s.font, s.g.textFont);
		assertEquals(0, s.score);
	}

	@Test public void aimMovesTheRobotToTheMouse() {
		mouse(MouseEvent.MOVE, 123, 380);
		assertArrayEquals(new float[] { 123, 108, 138 }, new float[] { s.state[0], s.state[1], s.state[2] }, 0);
	}

	@Test public void fireFromTheBottomStripRisesEightPixelsAFrameAndAMissClearsAtTheTop() throws Exception {
		place(400, 100, 0, 0);
		mouse(MouseEvent.MOVE, 200, 380);
		mouse(MouseEvent.PRESS, 200, 310);
		step(3);
		assertEquals(200, s.state[99], 0);
		assertEquals(330 - 3 * 8, s.state[4], 0);
		step(39);
		assertEquals(0, s.state[3], 0);
	}

	@Test public void aClickAboveTheStripFiresNothing() throws Exception {
		mouse(MouseEvent.MOVE, 200, 380);
		mouse(MouseEvent.PRESS, 200, 309);
		step(1);
		assertEquals(0, s.state[3], 0);
		assertEquals(0, s.state[4], 0);
	}

	@Test public void targetMovesAndTurnsBackAtItsBox() throws Exception {
		place(100, 100, 1, 0.5f);
		step(1);
		assertEquals(101, s.targetX, 0);
		assertEquals(100.5f, s.targetY, 0);
		// Starting at 449.5 with speed 1, two frames bring x back to 449.5, so the x speed
		// reversed at the edge; y likewise returns to 50.25.
		place(449.5f, 50.25f, 1, -0.5f);
		step(2);
		assertEquals(449.5f, s.targetX, 0);
		assertEquals(50.25f, s.targetY, 0);
		place(50.5f, 249.75f, -1, 0.5f);
		step(2);
		assertEquals(50.5f, s.targetX, 0);
		assertEquals(249.75f, s.targetY, 0);
	}

	@Test public void hitScoresAndClearsTheShot() throws Exception {
		place(200, 150, 0, 0);
		shoot(200, 200);
		assertEquals(1000, s.score);
		assertEquals(1, printed("score=1000"));
		assertEquals(0, s.state[3], 0);
	}

	@Test public void returnFireHitsTheRobotTwice() throws Exception {
		place(200, 150, 0, 0);
		shoot(200, 200);
		step(1);
		assertEquals(1, s.state[56], 0);
		assertEquals(1, s.state[58], 0);
		shoot(200, 200);
		step(3);
		assertEquals(0, s.score);
		assertEquals(1, printed("3rd impact."));
	}

	@Test public void aRobotMoreThanTwentyPixelsAwayIsNotHit() throws Exception {
		place(200, 150, 0, 0);
		// The robot ends 31 pixels from the firing x.
		shoot(200, 231);
		step(1);
		assertEquals(1, s.state[5], 0);
		assertEquals(0, s.state[56], 0);
	}

	@Test public void tenthHitWinsAndTheTargetStopsAndHoldsFire() throws Exception {
		place(200, 150, 0, 0);
		for (int i = 0; i < 10; i++) shoot(200, 400);
		// Even with a speed set after the tenth hit, targetX stays at 200.
		s.state[30] = 1;
		step(3);
		assertEquals(200, s.targetX, 0);
		assertArrayEquals(new float[] { 255, 0, 0 }, new float[] { s.state[34], s.state[35], s.state[36] }, 0);
		assertTrue(s.state[53] >= 2);
		assertEquals(9, s.state[5], 0);
		assertEquals(10000, s.score);
	}
}
