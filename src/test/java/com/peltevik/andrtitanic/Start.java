package com.peltevik.andrtitanic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: runs AndrTitanic under Robolectric as Android would (create, start,
 * resume) on the landscape display of robolectric.properties, lets it draw and writes what the
 * screen shows to target/andrtitanic.png. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * A JUnit method so the Robolectric runner can start the activity. It asserts nothing.
     */
    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, as Android would at launch.
        AndrTitanic game = Robolectric.buildActivity(AndrTitanic.class).setup().get();
        Bitmap screen = Bitmap.createBitmap(game.xmax, game.ymax, Bitmap.Config.ARGB_8888);
        ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).draw(new Canvas(screen));
        // FileOutputStream does not create target/. The directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/andrtitanic.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/andrtitanic.png");
    }
}
