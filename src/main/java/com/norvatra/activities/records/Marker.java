package com.norvatra.activities.records;

public interface Marker { 
	// Just a Marker Interface
}
