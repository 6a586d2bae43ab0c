/*
 * A final class with no fields or methods.
 */
package com.norvatra.activities;

public final class EmptyHolder
{

}
