/*
 * Holds the parsed feed list as five parallel lists, one entry per FLUX element. MainActivity
 * reads adresses, shortNames and type at the same index i, so those lists must be at least as long
 * as type.
 */
package com.jalverix.android.duonews.initial;

import java.util.ArrayList;

/**
 * The feeds of config_flux, one list per element: the same index is the same FLUX.
 */
public class Flux {

	private ArrayList<String> adresses = new ArrayList<String>();
	private ArrayList<String> shortNames = new ArrayList<String>();
	private ArrayList<String> longNames = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * In MainActivity, 1 gives a feed tab and 2 gives the rubrics tab; any other value gets no
	 * tab.
	 */
	private ArrayList<Integer> type = new ArrayList<Integer>();

	public ArrayList<String> getAdresses() {
		return adresses;
	}

	public void setAdresses(ArrayList<String> adresses) {
		this.adresses = adresses;
	}

	public ArrayList<String> getShortNames() {
		return shortNames;
	}

	public void setShortNames(ArrayList<String> shortNames) {
		this.shortNames = shortNames;
	}

	public void setLongNames(ArrayList<String> longNames) {
		this.longNames = longNames;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public ArrayList<Integer> getType() {
		return type;
	}

	public void setType(ArrayList<Integer> type) {
		this.type = type;
	}
}
