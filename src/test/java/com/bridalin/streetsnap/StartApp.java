/*
 * Starts the app into its main screen and lets pending work settle. It then prints the activity's
 * simple class name and the text of each visible, non-empty TextView in its window. Last, it
 * renders the window's decor view into an ARGB_8888 bitmap and writes it out as
 * target/screens/main.png.
 */
package com.bridalin.streetsnap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: the stand-in backend, then the launcher intent through the splash into the main
 * screen; saves target/screens/main.png and prints the texts the screen shows.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		Activity main = AppRun.start();
		AppRun.settle();
		View root = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		print(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		// Bitmap.createBitmap rejects a zero width or height, so a root that was never laid out
		// still gets a 1x1 image instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, "main.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + new File(dir, "main.png").getAbsolutePath());
	}

	private static void print(View view) {
		// Returning here skips the whole subtree, so children of an INVISIBLE or GONE group are
		// never printed, even if they are VISIBLE themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
