package com.garvezo.pulsometer;

import com.c.a.a;
import com.c.a.c;

import java.io.File;
import java.io.IOException;

/**
 * Singleton wrapper; the static log methods drop messages until init has run.
 */
public class AppLogger {
	
	private static AppLogger instance;
	private static c logger;

	
	
	/* CONFIGURACION */
	
	/*
	 * Inicializa la instancia unica del singleton
	 */
	public static synchronized void init(File logFile) {
		// Only the first call takes effect; later calls with another file are ignored.
		if (instance == null) {
			// The instance is set before the logger is built, so if that throws IOException a
			// later init does not retry it.
			instance = new AppLogger();
			try {
				logger = new c(logFile);
				a.a(logger);
				a.a(true);
			} catch (IOException ioe) {
			}
		}
	}

	
	/*
	 * Devuelve el logger actual
	 */
	public static synchronized c getLogger() {
		// Unlike the log methods, this throws IllegalStateException when init has not run.
		return getInstance().currentLogger();
	}
	
	protected c currentLogger() {
		return logger;
	}
	

	/* METODOS DE LOG PUBLICOS */
	
	/**
	 * @return La instancia de {@link AppLogger}
	 * @throws IllegalStateException Si se llama si no se inicializo el singleton
	 */
	private static synchronized AppLogger getInstance() {
		if (instance == null) {
			throw new IllegalStateException(AppLogger.class.getSimpleName() + " no se ha inicializado");
		}
		return instance;
	}
	
	
	/**
	 * Modo debug del log, se intenta mostrar si se inicializo log
	 */
	public static synchronized void debug(String tag, String msg) {
		// An uninitialised logger throws here, and the message is dropped without error.
		try {
			getInstance().logDebug(tag, msg);
		} catch(IllegalStateException ex) {
		}
	}
	
	
	/**
	 * Modo info del log, se intenta mostrar si se inicializo log
	 */
	public static synchronized void info(String tag, String msg) {
		try {
			getInstance().logInfo(tag, msg);
		} catch(IllegalStateException ex) {
		}
	}
	

	/**
	 * Modo warning del log, se intenta mostrar si se inicializo log
	 */
	public static synchronized void warning(String tag, String msg) {
		try {
			getInstance().logWarning(tag, msg);
		} catch(IllegalStateException ex) {
		}
	}
	

	/**
	 * Modo error del log, se intenta mostrar si se inicializo log
	 */
	public static synchronized void error(String tag, String msg) {
		try {
			getInstance().logError(tag, msg);
		} catch(IllegalStateException ex) {
		}
	}
	

	/* METODOS DE LOG PROTEGIDOS */
	
	/**
	 * Modo debug del log
	 */
	protected void logDebug(String tag, String msg) {
		// Only the debug level replaces a null tag or message; the other levels pass them on as
		// given.
		if (tag != null && msg != null) {
			a.d(tag, msg);
		} else {
			a.d("LOG", "LOG RECIBIO UNA TRAZA O TAG NULO");
		}
	}
	
	
	/**
	 * Modo info del log
	 */
	protected void logInfo(String tag, String msg) {
		a.b(tag, msg);
	}
	

	/**
	 * Modo warning del log
	 */
	protected void logWarning(String tag, String msg) {
		a.c(tag, msg);
	}
	

	/**
	 * Modo error del log
	 */
	protected void logError(String tag, String msg) {
		a.a(tag, msg);
	}
	
}
