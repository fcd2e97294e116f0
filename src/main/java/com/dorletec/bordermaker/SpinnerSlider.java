package com.dorletec.bordermaker;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * One integer control over either a JSlider or a JSpinner with a SpinnerNumberModel.
 * <p>
 * It has two ranges: the slider's range (what the slider shows) and the wider range a value may
 * take (what may be typed in the spinner). The one-argument setMinimum/setMaximum set both to
 * the same bound. A spinner accepts typed values in the wide range. A slider that is given a
 * value outside its own range but inside the wide range stretches to show it, so the value is
 * kept; values outside the wide range are clamped to it.
 */
public class SpinnerSlider {
	private JSlider slider;
	private JSpinner spinner;
	private int minimum, maximum;

	public SpinnerSlider(JSlider slider) {
		this.slider = slider;
		minimum = slider.getMinimum();
		maximum = slider.getMaximum();
	}

	public SpinnerSlider(JSpinner spinner) {
		this.spinner = spinner;
		minimum = Integer.MIN_VALUE;
		maximum = Integer.MAX_VALUE;
	}

	public JComponent getComponent() {
		return slider != null ? slider : spinner;
	}

	public int getValue() {
		return slider != null ? slider.getValue() : ((Number) spinner.getValue()).intValue();
	}

	public void setValue(int value) {
		value = Math.max(minimum, Math.min(maximum, value));
		if (slider != null) {
			if (value < slider.getMinimum())
				slider.setMinimum(value);
			if (value > slider.getMaximum())
				slider.setMaximum(value);
			slider.setValue(value);
		} else {
			spinner.setValue(value);
		}
	}

	public void setMinimum(int minimum) {
		setMinimum(minimum, minimum);
	}

	/**
	 * @param sliderMinimum where the slider starts
	 * @param minimum the lowest value that may be typed, at most sliderMinimum
	 */
	public void setMinimum(int sliderMinimum, int minimum) {
		this.minimum = minimum;
		if (slider != null)
			slider.setMinimum(sliderMinimum);
		else
			((SpinnerNumberModel) spinner.getModel()).setMinimum(minimum);
	}

	public void setMaximum(int maximum) {
		setMaximum(maximum, maximum);
	}

	/**
	 * @param sliderMaximum where the slider ends
	 * @param maximum the highest value that may be typed, at least sliderMaximum
	 */
	public void setMaximum(int sliderMaximum, int maximum) {
		this.maximum = maximum;
		if (slider != null)
			slider.setMaximum(sliderMaximum);
		else
			((SpinnerNumberModel) spinner.getModel()).setMaximum(maximum);
	}

	/** Slider only; a spinner has no ticks. */
	public void setMajorTickSpacing(int spacing) {
		if (slider != null)
			slider.setMajorTickSpacing(spacing);
	}

	public void setMinorTickSpacing(int spacing) {
		if (slider != null)
			slider.setMinorTickSpacing(spacing);
	}

	public void setPreferredWidth(int width) {
		getComponent().setPreferredSize(new Dimension(width, getComponent().getPreferredSize().height));
	}

	public void addChangeListener(ChangeListener l) {
		if (slider != null)
			slider.addChangeListener(l);
		else
			spinner.addChangeListener(l);
	}

	/** True while the slider's knob is being dragged; a spinner never adjusts. */
	public boolean getValueIsAdjusting() {
		return slider != null && slider.getValueIsAdjusting();
	}

	public void setEnabled(boolean enabled) {
		getComponent().setEnabled(enabled);
	}
}
