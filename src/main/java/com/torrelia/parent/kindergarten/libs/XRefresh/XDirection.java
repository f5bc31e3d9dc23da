package com.torrelia.parent.kindergarten.libs.XRefresh;

/**
 * 
 * 
 * refresh direction
 * 
 * 
 */
public enum XDirection
{

	/**
	 * checkEnable maps the three enable flags onto these values.
	 */
	HEADER/* only header */, FOOTER/* only footer */, All/* both */, NULL/* none */;
}
