package com.melvarex.model;

/**
 * A bookmark on one page of the issue.
 */
public class Bookmark {

	// VARIABLES
	/**
	 * The index of the marked page, the cover being 0.
	 */
	public int pageNumber;
	// END VARIABLES
}
