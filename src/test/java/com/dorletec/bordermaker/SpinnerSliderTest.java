/*
 * Checks the two-bound range of SpinnerSlider: the first bound is the slider's own range, and the
 * second is how far a value may go.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * The two-argument range: the slider shows the first bound, a value may go to the second.
 */
public class SpinnerSliderTest {

	@Test
	public void sliderKeepsAValueOfTheWideRangeAndClampsOtherwise() {
		SpinnerSlider s = new SpinnerSlider(new JSlider());
		s.setMinimum(0, Integer.MIN_VALUE);
		s.setMaximum(400, Integer.MAX_VALUE);
		// -50 lies below the slider minimum of 0 but above Integer.MIN_VALUE, so it is kept.
		s.setValue(-50);
		assertEquals(-50, s.getValue());
		// The one-argument setter narrows the wide bound too, so 150 is clamped to 100.
		s.setMaximum(100);
		s.setValue(150);
		assertEquals(100, s.getValue());
	}

	@Test
	public void spinnerTakesATypedValueUpToTheWideBoundOnly() throws Exception {
		JSpinner spinner = new JSpinner();
		SpinnerSlider s = new SpinnerSlider(spinner);
		s.setMinimum(0);
		s.setMaximum(200, Integer.MAX_VALUE);
		JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		// 500 passes the spinner's 200 maximum because the wide bound is Integer.MAX_VALUE.
		field.setText("500");
		field.commitEdit();
		assertEquals(500, s.getValue());
		s.setMaximum(200);
		field.setText("600");
		// After the one-argument setMaximum(200), 600 is rejected and the earlier 500 stays.
		assertThrows(ParseException.class, field::commitEdit);
		assertEquals(500, s.getValue());
	}
}
