/*
 * Empty marker type; RatingStars stores its listener as this type and calls onRated through a
 * RateDialog cast.
 */
package com.prisario.adv.dialog;

public interface RateListener
{

}
