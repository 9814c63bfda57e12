/*
 * Finds the package's launcher activity, runs it under Robolectric, renders its window to a PNG
 * and prints what it shows. The PackageManager query for MAIN plus LAUNCHER picks the activity
 * class, which is loaded by name and set up. After idling, the decor view is drawn into an
 * ARGB_8888 bitmap, which relies on NATIVE graphics mode to get real pixels. printTexts then walks
 * the view tree depth-first, printing each visible, non-empty TextView.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start (mvn -q test -Dtest=StartApp): Robolectric plays the device. It starts the manifest's
 * launcher activity on a phone-sized screen, prints its title and texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.mivorio.dev700274.app1034565");
		String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
		// Idling runs posted layout work first, so the decor view has its final size before it is
		// read.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view still has a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getTitle());
		printTexts(screen);
		System.out.println("Picture: target/screen.png");
	}

	private static void printTexts(View view) {
		// isShown also checks every ancestor's visibility, so text inside hidden containers is
		// skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
