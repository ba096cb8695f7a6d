package com.melvotra.utils;

/**
 * Datos de una copia de seguridad (.pdb), leídos de su tabla METADATA.
 */
public class BackupMetadata {

	private final String date;
	private final String description;

	public BackupMetadata(String date, String description) {
		this.date = date;
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}
}
