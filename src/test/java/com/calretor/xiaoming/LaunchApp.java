/*
 * Starts the app as its launcher would and records what it shows. It starts the local server,
 * signs the package through StartTest, and builds StartActivity from a MAIN/LAUNCHER intent. It
 * then builds CalcActivity from the intent StartActivity started, clicks 12＋7×3= and writes the
 * display text and a PNG of the whole window under target/launch. NATIVE graphics mode makes the
 * canvas draw real pixels.
 */
package com.calretor.xiaoming;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.CalcServer;

/**
 * The README's run command: starts the app as its launcher does, types 12＋7×3= and writes the
 * display text and a picture of the screen under target/launch/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        CalcServer.start();
        StartTest.signPackage();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calretor.xiaoming", StartActivity.class.getName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Runs work StartActivity posted to the main thread, so the activity it starts is recorded
        // before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        CalcActivity calc = Robolectric.buildActivity(CalcActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In order these keys type 12＋7×3=.
        int[] keys = {R.id.btn_one, R.id.btn_two, R.id.btn_plus, R.id.btn_seven, R.id.btn_multiply,
                R.id.btn_three, R.id.btn_equal};
        for (int key : keys) {
            calc.findViewById(key).performClick();
            // Idles after each key so anything a key posts runs before the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        String display = ((EditText) calc.findViewById(R.id.et_input)).getText().toString();
        File dir = new File("target/launch");
        // The path is relative to the working directory the tests run in.
        dir.mkdirs();
        Files.write(new File(dir, "display.txt").toPath(), (display + "\n").getBytes(StandardCharsets.UTF_8));
        View root = calc.getWindow().getDecorView();
        // Sized to the decor view as setup() laid it out, with 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("display: " + display);
    }
}
