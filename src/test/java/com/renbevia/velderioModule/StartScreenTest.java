/*
 * Launches the welcome screen, waits for the socket to connect and hand out a session id, and
 * checks that the sign-in form and its button labels show. It then draws the window into a bitmap
 * and writes it as a PNG under target/screenshots. Native graphics mode is set so that drawing
 * produces real pixels. The After method stops the server once the test ends.
 */
package com.renbevia.velderioModule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.containers.AppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher screen connects, gets a session and shows its sign-in form. It also
 * saves target/screenshots/welcome.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    /** Native graphics runs this class in a sandbox of its own: free the ports for the others. */
    @After
    public void stopServer() {
        // Runs after the test even when it fails, so the server's ports are released in every
        // case.
        TestSupport.server.stop();
    }

    @Test
    public void welcomeScreenConnectsAndShowsSignInForm() throws Exception {
        TestSupport.restart();
        WelcomeViewActivity welcome = TestSupport.startWelcome();
        // An empty session id also counts as not ready yet.
        TestSupport.waitFor(() -> AppData.getSessionId() != null && !AppData.getSessionId().isEmpty());
        assertTrue(NetworkController.isConnected);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_user_name).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_password).getVisibility());
        assertEquals("Sign in", TestSupport.text(welcome, R.id.welcome_sign_in));
        assertEquals("Register", TestSupport.text(welcome, R.id.welcome_register));

        View root = welcome.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run, and mkdirs
        // creates any missing folders.
        File file = new File("target/screenshots/welcome.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passes a non-null object only when the file has bytes, so an empty file fails the
        // assertion.
        assertNotNull(file.length() > 0 ? file : null);
    }
}
