/*
 * Lists the rubrics as two parallel arrays. Index i gives the name shown and the feed URL of
 * rubric i, so both arrays must keep the same length and order.
 */
package com.jalverix.android.duonews;

/**
 * The rubrics of the rubrics tab: a name and a feed for each, at the same index.
 */
public class Constantes {

	public static final String[] tabNameOfRubrique = { "Apps", "Games", "Devices" };

	/**
	 * The three URLs differ only in the rubrique number, 1 to 3, which is the array index plus
	 * one.
	 */
	public static final String[] tabCategoryOfRubrique = {
			"http://www.feedsite.example/fluxsmartphone/?type=articles&lang=en&rubrique=1",
			"http://www.feedsite.example/fluxsmartphone/?type=articles&lang=en&rubrique=2",
			"http://www.feedsite.example/fluxsmartphone/?type=articles&lang=en&rubrique=3" };
}
