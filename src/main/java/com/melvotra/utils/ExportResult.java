/*
 * Three named outcome constants, OK, NO_UUID and FAIL, with no fields or behaviour.
 */
package com.melvotra.utils;

public enum ExportResult {
	OK,
	NO_UUID,
	FAIL
}
