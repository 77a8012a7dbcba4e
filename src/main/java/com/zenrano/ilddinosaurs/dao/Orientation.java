/*
 * Saved by ordinal in tables, so keep the constants' order.
 */
package com.zenrano.ilddinosaurs.dao;

public enum Orientation {
	oUndefined,
	oLandscape,
	oPortrait
}
