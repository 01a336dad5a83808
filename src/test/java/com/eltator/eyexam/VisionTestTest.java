/*
 * Walks the vision tests: the disclaimer, the distance and near acuity chart, the pause of its
 * countdown and the five colour plates. answerUntilResults plays the chart, which goes back and
 * forth between the StartTest countdown and the Testoptions answer screen. It stops when the
 * static Test.testFinished flag is set. The static fields of Test carry the outcome that the tests
 * then assert.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.eyexam.VisionTest.Disclaimer;
import com.eltator.eyexam.VisionTest.VisionTestHome;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;
import com.eltator.eyexam.VisionTest.UI.ColorTestExplanation;
import com.eltator.eyexam.VisionTest.UI.ColorTestFinalResult;
import com.eltator.eyexam.VisionTest.UI.ColorTestHome;
import com.eltator.eyexam.VisionTest.UI.DetailInstructions;
import com.eltator.eyexam.VisionTest.UI.DistanceTest;
import com.eltator.eyexam.VisionTest.UI.NearTestClass;
import com.eltator.eyexam.VisionTest.UI.Results;
import com.eltator.eyexam.VisionTest.UI.StartTest;
import com.eltator.eyexam.VisionTest.UI.Testoptions;
import com.eltator.eyexam.VisionTest.UI.VisualAcuityHome;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VisionTestTest extends AppTestCase {

	@Before
	public void registerSounds() {
		for (int sound : new int[] { R.raw.countdown_beep, R.raw.countdown_complete_beep }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.eltator.eyexam/" + sound),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
	}

	/** Answers every optotype rightly or wrongly until the results come up. */
	private Results answerUntilResults(Activity distanceTest, boolean right) throws Exception {
		Activity start = follow(distanceTest, R.id.beginTest, StartTest.class);
		// At most 20 answers are given; a run that has not ended by then fails with an
		// AssertionError instead of looping on.
		for (int round = 0; round < 20; round++) {
			Intent options = waitForStarted(start, round == 0 ? Testoptions.class : Testoptions.class);
			Testoptions screen = launch(Testoptions.class, options);
			String rotation = options.getStringExtra("currentRotation");
			int[] buttons = { R.id.upButton, R.id.rightButton, R.id.downButton, R.id.leftButton };
			for (int b : buttons) {
				// Clicks the first button whose tag matches the rotation when answering rightly,
				// or the first whose tag differs when answering wrongly; for a wrong answer to a
				// rotation equal to upButton's tag, rightButton is clicked.
				if (rotation.equals(screen.findViewById(b).getTag()) == right) {
					screen.findViewById(b).performClick();
					break;
				}
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			start = launch(StartTest.class, next);
			// testFinished is read from the static field after the next chart is launched; when it
			// is set, that chart starts Results.
			if (Test.testFinished) {
				return launch(Results.class, waitForStarted(start, Results.class));
			}
		}
		throw new AssertionError("no results after 20 answers");
	}

	/**
	 * Test is imported as the app's acuity Test class, so the JUnit annotation is written out in
	 * full.
	 */
	@org.junit.Test
	public void titleBarGoesHomeAndBack() throws Exception {
		Activity tests = launch(VisionTestHome.class, new Intent());
		follow(tests, R.id.home_button, Home.class);
		tests.findViewById(R.id.back_button).performClick();
		assertTrue(tests.isFinishing());
	}

	@org.junit.Test
	public void disclaimerOnceThenStraightToVisionTests() throws Exception {
		Home home = launch(Home.class, new Intent());
		Activity disclaimer = follow(home, R.id.imgbtVisionTest, Disclaimer.class);
		assertTrue(text(disclaimer, R.id.disclaimerText).startsWith("These vision tests are a screening aid"));
		// After agreeing, a new trip from Home skips the disclaimer and opens VisionTestHome.
		follow(disclaimer, R.id.agreeButton, VisionTestHome.class);
		follow(launch(Home.class, new Intent()), R.id.imgbtVisionTest, VisionTestHome.class);
	}

	@org.junit.Test
	public void distanceAcuityWithRightAnswersReachesTheTopLevel() throws Exception {
		Activity home = launch(VisionTestHome.class, new Intent());
		Activity acuity = follow(home, R.id.visualButton, VisualAcuityHome.class);
		Activity distance = follow(acuity, R.id.distanceButton, DistanceTest.class);
		assertTrue(text(distance, R.id.textView1).startsWith("Hold the device at arm's length"));
		Activity details = follow(distance, R.id.detailButton, DetailInstructions.class);
		assertTrue(text(details, R.id.textView1).startsWith("Sit in a well lit room"));
		Results results = answerUntilResults(distance, true);
		// Right answers throughout end at 20/15 with seven levels passed; wrong answers
		// throughout, in the next test, end at "> 20/200" with none passed.
		assertEquals("20/15", text(results, R.id.finalResultText));
		assertEquals(7, Test.numTestsPassed);
	}

	@org.junit.Test
	public void distanceAcuityWithWrongAnswersEndsBelowTheLowestLevel() throws Exception {
		Activity acuity = launch(VisualAcuityHome.class, new Intent());
		Activity distance = follow(acuity, R.id.distanceButton, DistanceTest.class);
		Results results = answerUntilResults(distance, false);
		assertEquals("> 20/200", text(results, R.id.finalResultText));
		assertEquals(0, Test.numTestsPassed);
		follow(results, R.id.takeTestAgainButton, StartTest.class);
		// Taking the test again sets the current level back to the start level.
		assertEquals(Test.startLevel, Test.mTestNo);
	}

	@org.junit.Test
	public void nearAcuityStartsFromTheChosenLevelAfterAFinishedRun() throws Exception {
		// A distance run is finished first, so its leftover static state is present when the near
		// test starts from the 20/50 button, which must still set the level shown.
		answerUntilResults(follow(launch(VisualAcuityHome.class, new Intent()), R.id.distanceButton, DistanceTest.class), false);
		Activity acuity = launch(VisualAcuityHome.class, new Intent());
		Activity near = follow(acuity, R.id.nearButton, DistanceTest.class);
		Activity levels = follow(near, R.id.beginTest, NearTestClass.class);
		levels.findViewById(R.id.near_50Button).performClick();
		Intent start = shadowOf(levels).getNextStartedActivity();
		assertEquals(StartTest.class.getName(), start.getComponent().getClassName());
		assertEquals("near", start.getStringExtra("test"));
		Activity chart = launch(StartTest.class, start);
		Activity options = launch(Testoptions.class, waitForStarted(chart, Testoptions.class));
		assertEquals("Currently Testing For 20/50", text(options, R.id.levelText));
	}

	@org.junit.Test
	public void chartPausedInItsCountdownStartsAgainOnReturn() throws Exception {
		Activity distance = follow(launch(VisualAcuityHome.class, new Intent()), R.id.distanceButton, DistanceTest.class);
		distance.findViewById(R.id.beginTest).performClick();
		ActivityController<StartTest> chart = Robolectric
				.buildActivity(StartTest.class, waitForStarted(distance, StartTest.class)).setup();
		// Paused in its countdown, the chart may start no answer screen even with the main looper
		// run 12 seconds ahead; resuming restarts the countdown that leads to Testoptions.
		chart.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(null, shadowOf(chart.get()).getNextStartedActivity());
		chart.resume();
		waitForStarted(chart.get(), Testoptions.class);
	}

	@org.junit.Test
	public void colourVisionShowsEachPlateAndItsExplanation() throws Exception {
		Activity home = launch(VisionTestHome.class, new Intent());
		Activity instructions = follow(home, R.id.colorButton, DistanceTest.class);
		Activity plate = follow(instructions, R.id.beginTest, ColorTestHome.class);
		for (int i = 0; i < 5; i++) {
			ColorTestExplanation explanation = (ColorTestExplanation) follow(plate, R.id.colorButton, ColorTestExplanation.class);
			// Only the first plate's explanation must mention 12, the others colour vision; the
			// fifth leads to the final result instead of another plate.
			assertTrue(text(explanation, R.id.explanationText).contains(i == 0 ? "12" : "colour vision"));
			if (i < 4) {
				plate = follow(explanation, R.id.nextTestButton, ColorTestHome.class);
			} else {
				follow(explanation, R.id.nextTestButton, ColorTestFinalResult.class);
			}
		}
	}
}
