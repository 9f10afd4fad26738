package com.example.administrator.redpacket;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): the server stand-in up, the manifest's launcher activity created
 * and resumed, the server's answers let in; prints the visible text and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and then
        // getComponent fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume, then makes the activity visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.settle();

        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(decor, text);
        System.out.println("---- " + launcher.getSimpleName() + " shows:\n" + text + "----");

        // The bitmap takes the decor view's laid-out size, bounded by the 360x640 dp xhdpi
        // qualifiers; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        // The path is relative to the working directory, and target/ must already exist, because
        // FileOutputStream does not create directories.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void visibleText(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped entirely.
        if (!view.isShown()) return;
        // Any TextView subclass with text is printed, in depth-first order with children in index
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleText(group.getChildAt(i), out);
        }
    }
}
