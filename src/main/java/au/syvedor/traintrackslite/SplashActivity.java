/*
 * Shows a single logo centred on a landscape camera sized to the device display, then hands off to
 * SplashFinishListener. The overrides share state through fields: a() creates camera, b() loads
 * logoRegion, c() uses both to build scene and place logoSprite, and d() attaches a handler to
 * that scene. They therefore must run in that order.
 */
package au.syvedor.traintrackslite;

import android.view.Display;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.g.c.a.a.a_2;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class SplashActivity
        extends BaseGameActivity {
    //region BaseGameActivity Members

    @Override
    public org.anddev.andengine.c.a_2 a() {
        int width;
        int height;
        Display display;

        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        this.camera = new org.anddev.andengine.c.a.a_2(0, 0, width, height);
        return new org.anddev.andengine.c.a_2(new org.anddev.andengine.c.c.a_2(true,
                org.anddev.andengine.c.c.b.LANDSCAPE,
                new org.anddev.andengine.c.c.a.c(width, height),
                this.camera));
    }

    @Override
    public void b() {
        org.anddev.andengine.g.c.a.a.c.a("gfx/");
        this.texture = new a_2(512, 512, org.anddev.andengine.g.c.f.i);
        // The 512x512 texture is first filled with a BlankBitmapSource of the same size at 0,0,
        // and the logo is then placed at that same origin.
        org.anddev.andengine.g.c.a.a.c.a(this.texture, new BlankBitmapSource(512, 512), 0, 0);
        this.logoRegion = org.anddev.andengine.g.c.a.a.c.a(this.texture, this, "syvedor.png", 0, 0);
        c_3.h().a(new org.anddev.andengine.g.c.a_2[]{this.texture});
    }

    @Override
    public org.anddev.andengine.d.d.b c() {
        this.scene = new org.anddev.andengine.d.d.b();
        // Halves the gap between camera g() and region b(), and between h() and c(); for example,
        // 800 and 256 give an x of 272.
        this.logoSprite = new org.anddev.andengine.d.f.d((this.camera.g() - this.logoRegion.b()) / 2.0F,
                                (this.camera.h() - this.logoRegion.c()) / 2.0F,
                                this.logoRegion);
        this.scene.b((c_2) this.logoSprite);
        return this.scene;
    }

    @Override
    public void d() {
        this.scene.a(new org.anddev.andengine.c.b.b.b(4.0F, false, new SplashFinishListener(this)));
    }

    /**
     * Left empty, so the back key does nothing during the splash instead of running the default
     * Activity back handling.
     */
    @Override
    public void onBackPressed() {
        //no OP
    }

    //endregion

    //region Fields

    private org.anddev.andengine.c.a.b camera;
    private org.anddev.andengine.d.d.b scene;
    private org.anddev.andengine.d.f.d logoSprite;
    private org.anddev.andengine.g.c.a.a.a_2 texture;
    private org.anddev.andengine.g.c.d.b logoRegion;

    //endregion
}
