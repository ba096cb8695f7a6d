/*
 * Starts the app as a run rather than a check. The activity comes from the launcher intent, or
 * from the start.activity property, where a short name is prefixed with the package. Each screen
 * is built, given three seconds of looper time, saved as a PNG under start.dir, and its visible
 * texts are printed. A showing dialog is saved and printed the same way. The next activity the
 * screen started is followed while it belongs to this package, for at most three screens.
 */
package com.garvezo.pulsometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README "Start"): starts the Application, then the manifest's launcher activity
 * or the one named by -Dstart.activity, follows the app's own activities it starts, and for each
 * screen, three seconds on, saves a PNG under target/screenshots (-Dstart.dir) and prints the texts shown.
 * Not a test of the default run (its name matches no surefire include).
 */
@RunWith(StartAppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    System.out.println("Application: " + app.getClass().getName());
    String name = System.getProperty("start.activity", "");
    Intent intent;
    if (name.isEmpty()) {
      intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    } else {
      // "Main" becomes package + ".Main", and ".ui.Main" becomes package + ".ui.Main"; a name such
      // as "a.b.C" is kept as given.
      if (!name.contains(".") || name.startsWith(".")) {
        name = app.getPackageName() + (name.startsWith(".") ? "" : ".") + name;
      }
      intent = new Intent().setClassName(app, name);
    }
    File dir = new File(System.getProperty("start.dir", "target/screenshots"));
    dir.mkdirs();
    // Stops after three screens, or when no further in-package activity was started.
    for (int screens = 0; intent != null && screens < 3; screens++) {
      Class<? extends Activity> cls =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
      // Three seconds of looper time let delayed posts run before the screen is captured.
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      View root = activity.getWindow().getDecorView();
      File png = new File(dir, cls.getSimpleName() + ".png");
      save(root, png);
      System.out.println("Screen " + cls.getName() + " -> " + png.getPath());
      printTexts(root);
      Dialog dialog = ShadowDialog.getLatestDialog();
      // Saved only while showing, so a dismissed dialog is skipped.
      if (dialog != null && dialog.isShowing()) {
        File dialogPng = new File(dir, cls.getSimpleName() + "-dialog.png");
        save(dialog.getWindow().getDecorView(), dialogPng);
        System.out.println("Dialog -> " + dialogPng.getPath());
        printTexts(dialog.getWindow().getDecorView());
      }
      intent = shadowOf(activity).getNextStartedActivity();
      // Intents with no component or with another package are printed and end the walk.
      if (intent != null && (intent.getComponent() == null
          || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
        System.out.println("Started: " + intent);
        intent = null;
      }
    }
  }

  private static void save(View root, File png) throws Exception {
    // createBitmap rejects a zero width or height, so an unmeasured view still gets a 1x1 bitmap.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  private static void printTexts(View view) {
    // A view that is not VISIBLE is skipped along with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    // Only TextViews with non-empty text are printed, indented by two spaces, in tree order.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
