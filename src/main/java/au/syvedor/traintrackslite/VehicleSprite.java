/*
 * Vehicle sprite that handles touch. On an event where g() is true it calls a(), passes its d()
 * and e() values to the shared camera, then calls the camera with null. Every touch returns true.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.d.c_2;
import org.anddev.andengine.f.a.a_2;

class VehicleSprite extends org.anddev.andengine.d.f.a {
	
	final VehicleManager manager;

	VehicleSprite(VehicleManager vm, float pX, float pY, float pWidth,
			float pHeight, org.anddev.andengine.g.c.d.d pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		manager = vm;

	}
	@Override
    public boolean a(a_2 aTouchEvent, float aTouchAreaLocalX, float pTouchAreaLocalY){
    	if (aTouchEvent.g()){
    		a();
    		manager.soundManager.camera.a(d(), e());
    		manager.soundManager.camera.a((c_2)null);
    	}
        return true;
    }

}
