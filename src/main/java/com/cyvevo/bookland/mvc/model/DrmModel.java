/*
 * Empty model class with a package-private constructor and no state.
 */
package com.cyvevo.bookland.mvc.model;

public class DrmModel {
	
	DrmModel() {
		
	}
	
}
