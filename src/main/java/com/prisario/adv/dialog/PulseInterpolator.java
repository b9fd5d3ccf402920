/*
 * Maps animation progress to a rise from 0 to 1 over the first half, then a fall past zero.
 */
package com.prisario.adv.dialog;

import android.view.animation.Interpolator;

public class PulseInterpolator implements Interpolator
{

	@Override
	public float getInterpolation(float input)
	{
		if (input < 0.5f)
		{
			return input / 0.5f;
		}
		else
		{
			// At input 0.75 this returns 0.25, and at 1.0 it returns -0.5; with a 1.0 to 1.3
			// scale, that end value gives a scale of 0.85.
			return ((input - 0.5f) / 0.5f) * -1.5f + 1.0f;
		}
	}
}
