/*
 * Runs the dry eye quiz, going from VisionTestHome through the intro to DryEyeScreenTest. Its four
 * pages each enable their next button, or on the last page the results button, once every spinner
 * on the page has an answer. takeQuiz gives every question the same answer and returns the results
 * screen. The tests check both ends of the score, the share chooser, and that Back still works
 * after the activity is recreated.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltator.eyexam.VisionTest.VisionTestHome;
import com.eltator.eyexam.VisionTest.UI.DryEyeScreenTest;
import com.eltator.eyexam.VisionTest.UI.DryEyeScreenTestHome;
import com.eltator.eyexam.VisionTest.UI.DryEyeScreenTestResults;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DryEyeTest extends AppTestCase {

	/**
	 * Spinner ids per page, in page order. The ids skip 4, 7 and 8, and each inner array is
	 * answered before that page's button is awaited.
	 */
	private static final int[][] PAGES = { { R.id.spinnerQuestion1, R.id.spinnerQuestion2, R.id.spinnerQuestion3 },
			{ R.id.spinnerQuestion5, R.id.spinnerQuestion6 },
			{ R.id.spinnerQuestion9, R.id.spinnerQuestion10, R.id.spinnerQuestion11, R.id.spinnerQuestion12 },
			{ R.id.spinnerQuestion13, R.id.spinnerQuestion14, R.id.spinnerQuestion15 } };

	/** Takes the quiz with every question given the answer at that position (1 is the first). */
	private DryEyeScreenTestResults takeQuiz(int answer) throws Exception {
		VisionTestHome home = launch(VisionTestHome.class, new Intent());
		DryEyeScreenTestHome intro = follow(home, R.id.dryEyeSreenButton, DryEyeScreenTestHome.class);
		assertTrue(((TextView) intro.findViewById(R.id.lbInstruction)).getText().toString().startsWith("This quiz asks"));
		final DryEyeScreenTest quiz = follow(intro, R.id.beginTest, DryEyeScreenTest.class);
		for (int page = 0; page < PAGES.length; page++) {
			// The first three pages end with a next button and the fourth with the results button.
			int next = page < 3 ? R.id.image_button_next : R.id.image_button_results;
			// The button starts disabled on every page, before any answer is given.
			assertFalse(quiz.findViewById(next).isEnabled());
			for (int question : PAGES[page]) {
				final Spinner spinner = (Spinner) quiz.findViewById(question);
				spinner.setSelection(answer);
				waitFor("the answer counted", () -> spinner.getSelectedItemPosition() == answer);
			}
			final int button = next;
			waitFor("the page answered", () -> quiz.findViewById(button).isEnabled());
			quiz.findViewById(next).performClick();
		}
		return launch(DryEyeScreenTestResults.class, waitForStarted(quiz, DryEyeScreenTestResults.class));
	}

	@Test
	public void noSymptomsScoreNormalAndConstantSymptomsSevere() throws Exception {
		// Answering 1 everywhere scores "0" and "Normal", and answering 5 everywhere scores "100"
		// and "Severe".
		DryEyeScreenTestResults normal = takeQuiz(1);
		assertEquals("0", text(normal, R.id.text_view_score));
		assertEquals("Normal", text(normal, R.id.text_view_severity));

		DryEyeScreenTestResults severe = takeQuiz(5);
		assertEquals("100", text(severe, R.id.text_view_score));
		assertEquals("Severe", text(severe, R.id.text_view_severity));
		// With the results included, the share chooser wraps a send intent whose text carries the
		// severity.
		severe.findViewById(R.id.check_box_include_results).performClick();
		severe.findViewById(R.id.image_view_common_share).performClick();
		Intent chooser = shadowOf(severe).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Severe"));
	}

	@Test
	public void backReturnsToThePreviousQuestionsAlsoAfterTheScreenIsRecreated() throws Exception {
		// setup runs the lifecycle up to resume. recreate rebuilds the activity as on a
		// configuration change, so get then returns the new instance.
		ActivityController<DryEyeScreenTest> controller = Robolectric.buildActivity(DryEyeScreenTest.class, new Intent()).setup();
		DryEyeScreenTest first = controller.get();
		assertEquals("1 of 4", text(first, R.id.text_view_page_no));
		answerFirstPage(first);
		// After the first page is done, the rebuilt quiz must still show page 2 and its spinners.
		controller.recreate();
		final DryEyeScreenTest quiz = controller.get();
		assertEquals("2 of 4", text(quiz, R.id.text_view_page_no));
		assertTrue(quiz.findViewById(R.id.spinnerQuestion5) != null && quiz.findViewById(R.id.spinnerQuestion1) == null);
		// Back from page 2 returns to page 1 with its answers kept, since next is enabled without
		// answering again.
		quiz.onBackPressed();
		waitFor("the first page again", () -> text(quiz, R.id.text_view_page_no).equals("1 of 4") && quiz.findViewById(R.id.spinnerQuestion1) != null);
		assertTrue(quiz.findViewById(R.id.image_button_next).isEnabled());
	}

	private void answerFirstPage(final DryEyeScreenTest quiz) throws Exception {
		for (int question : PAGES[0]) {
			final Spinner spinner = (Spinner) quiz.findViewById(question);
			spinner.setSelection(2);
			waitFor("the answer counted", () -> spinner.getSelectedItemPosition() == 2);
		}
		waitFor("the page answered", () -> quiz.findViewById(R.id.image_button_next).isEnabled());
		quiz.findViewById(R.id.image_button_next).performClick();
		waitFor("the second page", () -> text(quiz, R.id.text_view_page_no).equals("2 of 4"));
	}
}
