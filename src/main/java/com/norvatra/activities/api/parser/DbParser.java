/*
 * Parses a comma-separated message whose first field is DB into a new ParsedRecord, splitting the
 * second field on asterisks into position, mode and a third value that depends on the mode.
 */
package com.norvatra.activities.api.parser;

import com.norvatra.activities.api.parser.data.ParsedRecord;

public final class DbParser {
	private String input;
	public ParsedRecord result;

	public DbParser(String input) {
		this.input = input;
	}

	public final void parse() {
		result = new ParsedRecord();
		String[] parts = this.input.trim().split(",");
		if (parts[0].equals("DB")) {
			String[] parts2 = parts[1].split("\\*");

			// Example: DB,A1*2*X gives position A1, mode 2 and secondValue X; any mode other than
			// 1 or 2 puts the third piece in alternate.
			if (parts2[1].equals("1")) {
				result.position = parts2[0];
			} else if (parts2[1].equals("2")) {
				result.position = parts2[0];
				result.secondValue = parts2[2];
				
			} else {
				result.position = parts2[0];
				result.alternate = parts2[2];
			}
			result.mode = parts2[1];
		}
	}
}
