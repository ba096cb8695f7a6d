/*
 * Keeps process-wide static state for one floating bubble drawn over other apps: the context, the
 * library's BubblesManager, the inflated view and a visibility flag. initialize must run first,
 * because popBubble and createBubble go through getInstance, which throws IllegalStateException
 * until then. createBubble posts BubbleCreateTask to the main looper to inflate the bubble or show
 * it again. popBubble posts BubblePopTask to save the bubble's screen position and hide it, so the
 * view is hidden, not removed. On Android M and later, initialize checks the overlay permission
 * and stores the result in the SHOW_DIALOG_DOOA preference.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.garvezo.pulsometer.util.Prefs;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;

public class BubbleManager {
	/**
	 * Being non-null marks initialize as done. The instance holds no state of its own, because
	 * every field is static.
	 */
	private static BubbleManager instance;
	// Vista desplegable.
	private static BubbleLayout bubbleView;
	private static BubblesManager bubbleManager;
	/**
	 * Context from the first initialize call. It is used for the overlay check, the builder,
	 * inflation and starting activities.
	 */
	private static Context appContext = null;
	/**
	 * Reset in initialize and read only for logging in createBubble.
	 */
	private static int bubbleCount = 0;
	/**
	 * Mirrors the last setVisible call and stays false until a bubble is first shown.
	 */
	private static boolean visible = false;

	/**
	 * Only the first call does anything. The instance is set before the overlay check, so without
	 * permission no bubble manager is built here; createBubble builds it once permission exists.
	 */
	public static synchronized void initialize(Context context) {
		if (instance == null) {
			AppLogger.info("[BUBBLE]", "Iniciando instancia");
			instance = new BubbleManager();
			appContext = context;
			bubbleCount = 0;
			// Inicialización objeto bubbleManager
			int sdkVersionRequired = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			// Below ICE_CREAM_SANDWICH no bubble manager is built here, and the call only logs.
			if (Build.VERSION.SDK_INT >= sdkVersionRequired) {
				// Comprobamos el permiso de escribir sobre otras aplicaciones
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!Settings.canDrawOverlays(appContext)) {
						AppLogger.debug("[BUBBLE]", "La aplicación no tiene permisos para escribir sobre otras aplicaciones");
						// Stores the missing permission as a preference flag. The return then
						// skips buildBubbleManager.
						Prefs.getWritableEditor().putBoolean("SHOW_DIALOG_DOOA", true).apply();
						return ;
					} else {
						AppLogger.info("[BUBBLE]", "La aplicación puede escribir sobre otras aplicaciones.");
						Prefs.getWritableEditor().putBoolean("SHOW_DIALOG_DOOA", false).apply();
					}
				}
				buildBubbleManager();


			} else {
				AppLogger.warning("[BUBBLE]", "Sdk versión menor a la requerida o Actividad es" +
						" visible? " + Pulsometer.isStarted());
			}
		} else {
			AppLogger.warning("[BUBBLE]", "Instancia ya inicializada!");
		}
	}

	/**
	 * Built once per process, in initialize or in createBubble; initialize() on the built manager
	 * is then called once.
	 */
	private static void buildBubbleManager() {
		setBubbleManager(
				new BubblesManager.Builder(appContext)
				.setTrashLayout(R.layout.bubble_trash_layout)
				.setInitializationCallback(new BubbleTrashListener())
				.build());
		getBubbleManager().initialize();
	}

	private static synchronized BubbleManager getInstance() {
		// Throws instead of returning null, so popBubble and createBubble fail at once when
		// initialize has not run.
		if (instance == null) {
			throw new IllegalStateException(BubbleManager.class.getSimpleName()
					+ " no se inició");
		}
		return instance;
	}

	public static synchronized void popBubble() {
		// There is nothing to pop until BubbleCreateTask has stored a view.
		if (getInstance() != null && getBubbleView() != null) {
			AppLogger.info("[BUBBLE]", "Pinchando burbuja");
			// Posted to the main looper because the task reads the view's screen location and
			// changes its visibility.
			new Handler(appContext.getMainLooper()).post(new BubblePopTask());
		}
	}

	public static synchronized void createBubble() {
		if (getInstance() != null) {
			AppLogger.error("[BUBBLE]", String.format("Create Bubble activity visible ? %B Bubble count: %d",
					Pulsometer.isStarted(), getBubbleCount()));

			// Both conditions must hold. While Pulsometer.isStarted() is true, the call only logs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
					.ICE_CREAM_SANDWICH && !Pulsometer.isStarted()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
						AppLogger.debug("[BUBBLE]", "La aplicación no tiene permisos para escribir sobre otras aplicaciones");
				} else {
					AppLogger.info("[BUBBLE]", "Creando burbuja");
					if (getBubbleManager() == null) {
						buildBubbleManager();
					}
					// The task checks for an existing view, so repeated calls show the one bubble
					// again rather than stacking new ones.
					new Handler(Looper.getMainLooper())
							.post(new BubbleCreateTask());
				}

			}
		} else {
			AppLogger.debug("[BUBBLE]", String.format("instancia null? %B, BubbleView null? %B",
					true, getBubbleView() == null));
		}
	}


	/**
	 * Needs a stored bubble view: before BubbleCreateTask has run, getBubbleView() is null and
	 * this call throws NullPointerException. Only the inner R.id.bubble child is hidden, so the
	 * layout stays attached to the window.
	 */
	static synchronized void setVisible(boolean v) {
		AppLogger.error("[BUBBLE]", "setVisible "+v);
		visible = v;
		getBubbleView().findViewById(R.id.bubble).setVisibility(visible ?
				View.VISIBLE :
				View.GONE);
	}

	public static boolean isVisible() {
		return visible;
	}

	private static synchronized int getBubbleCount() {
		int count = bubbleCount;
		AppLogger.error("[BUBBLE]", "Burbujas activas: " + count);
		return count;
	}

	public static synchronized BubbleLayout getBubbleView() {
		return bubbleView;
	}

	private static synchronized void setBubbleManager(BubblesManager bubbleManager2) {
		bubbleManager = bubbleManager2;
	}

	static synchronized void setBubbleView(BubbleLayout bubbleView2) {
		bubbleView = bubbleView2;
	}

	/**
	 * Null until buildBubbleManager runs.
	 */
	static synchronized BubblesManager getBubbleManager() {
		return bubbleManager;
	}

	static synchronized Context getContext() {
		return appContext;
	}
}
