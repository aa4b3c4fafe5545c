/*
 * Boots the app as the launcher would, resolving the launcher intent from the manifest and driving
 * MainActivity through setup, then checks the application singleton, the gateway read from
 * manifest metadata and the scan button. It then renders the window into a bitmap and saves it as
 * a PNG. That step needs the native graphics mode so that drawing produces real pixels.
 */
package com.mileno.myzf.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the application, then the launcher activity) and writes a PNG
 * of the first screen to target/first-screen.png. README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void appStartsOnTheHomeScreenWithItsScanButton() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out and have a size to draw.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getAppContext());
        assertEquals("https://shop.example/gateway/", MyApplication.getGatewayPortal());
        assertTrue(activity.findViewById(R.id.iv_title_bar_other).isShown());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it must already exist under
        // the working directory; quality 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target", "first-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
