/*
 * Declares an empty package-private class with no members.
 */
package com.norvatra.activities.api;

final class ApiHelper {
}
