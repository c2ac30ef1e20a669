/*
 * Starts MainActivity with no token, follows it to the login screen, prints that screen's texts
 * and draws its decor view into target/start.png. Native graphics mode makes Robolectric render
 * real pixels, so the PNG shows the screen as drawn.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrito.app.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the launcher as a phone starts it, its screen's texts printed and
 * drawn to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherWithoutTokenShowsLogin() throws Exception {
        // With no token the launcher starts LoginActivity; next(...) returns that started screen.
        Activity screen = next(launch(MainActivity.class));
        assertEquals(LoginActivity.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        String texts = texts(root);
        System.out.println(texts);
        assertTrue(texts.contains("登录"));

        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream png = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
