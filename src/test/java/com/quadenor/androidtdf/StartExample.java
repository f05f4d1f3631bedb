package com.quadenor.androidtdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadenor.androidtdf.live.TktsLiveActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, with Robolectric as the phone: starts the stand-in server and points the app at it
 * (TktsTestSupport), launches the manifest's launcher, lets the clock run until the live screen
 * shows the first booth's shows, then prints the texts on the screen and writes
 * target/live-screen.png. Run it with: mvn test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartExample extends TktsTestSupport {

    @Test
    public void start() throws Exception {
        TktsLiveActivity live = launch();
        View screen = live.getWindow().getDecorView();
        printOnScreen(screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/live-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printOnScreen(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printOnScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
