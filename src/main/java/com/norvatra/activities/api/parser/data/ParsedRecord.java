/*
 * Result fields filled by DbParser and DeParser; any field the parser does not set stays null.
 */
package com.norvatra.activities.api.parser.data;

public final class ParsedRecord {
	public String position;
	public String mode;
	
	public String alternate;
	public String secondValue;

}
