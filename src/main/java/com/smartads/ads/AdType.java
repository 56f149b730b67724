/*
 * Ad kinds named in AdEventListener callbacks, telling which of a page's ads loaded or closed.
 */
package com.smartads.ads;

public enum AdType {
	Banner, Ngs, Native
}
