/*
 * Parses an asterisk-separated message into a new ParsedRecord when its first piece contains DE or
 * DL. The position comes from that piece's second and third comma fields, and the mode from the
 * next piece.
 */
package com.norvatra.activities.api.parser;

import com.norvatra.activities.api.parser.data.ParsedRecord;

public final class DeParser {
	private String input;
	public ParsedRecord result;

	public DeParser(String input) {
		this.input = input;
	}

	public final void parse() {
		result = new ParsedRecord();
		String[] parts = this.input.trim().split("\\*");
		if (parts[0].contains("DE") || parts[0].contains("DL")) {
			String[] part0 = parts[0].split(",");
			// Example: DE,3,5*1 gives position 3,5 and mode 1, and the comma between the two
			// fields is kept.
			String position = part0[1] + "," + part0[2];
			
			if (parts[1].equals("1")) {
				result.position = position;
			} else if (parts[1].equals("2")) {
				result.position = position;
				result.secondValue = parts[2];
				
			} else {
				result.position = position;
				result.alternate = parts[2];
			}
			result.mode = parts[1];
		}
	}
}
