/*
 * Keeps vehicle sprites in a map by id, attaches them to the shared scene and keeps them visible
 * relative to the shared camera. updateVehicles reads the camera bounds. A vehicle whose point
 * lies inside them gets a(). A vehicle outside is moved to where a rectangle from its point meets
 * one of four thin strips along the view edges. stopAll ends the game once by setting the shared
 * state to 2, resetting the activity's train groups and stopping the game.
 */
package au.syvedor.traintrackslite;

import java.util.HashMap;
import java.util.Iterator;

import org.anddev.andengine.d.c_2;

public class VehicleManager {
	
	private HashMap vehicleSprites;
	private org.anddev.andengine.g.c.d.d textures;
	private org.anddev.andengine.d.d.b scene;
	SoundManager soundManager;
		
	public VehicleManager(org.anddev.andengine.d.d.b aScene, org.anddev.andengine.g.c.d.d aTextures
			,int screenWidth, int screenHeight){
		scene = aScene;
		textures = aTextures;
		vehicleSprites = new HashMap();
		soundManager = SoundManager.getInstance();
	}
	/**
	 * State 2 keeps a second call from stopping the game again. The shared activity is cast to
	 * PlayActivity, so this must only run while it is one.
	 */
	public synchronized void stopAll(){
		if (soundManager.state != 2){
			soundManager.state = 2;
			
			for (int i = 0; i < ((PlayActivity)soundManager.activity).mTrainGroups.length; i++){
				((PlayActivity)soundManager.activity).mTrainGroups[i].forward = true;
				((PlayActivity)soundManager.activity).mTrainGroups[i].resetTrains();
			}
			((PlayActivity)soundManager.activity).mGameOverSprite.a(true);
			((PlayActivity)soundManager.activity).stopGame();
			
		}	
	}
	public void addVehicle(String sVehicleId, IntersectionPoint iCell){
		// A duplicate id is ignored, so the first sprite for an id stays until it is removed.
		if (!vehicleSprites.containsKey(sVehicleId)){
			org.anddev.andengine.d.f.a vehicleSprite = new VehicleSprite(this, 
					iCell.x, iCell.y	, 50.0f,
					42.0f, textures.s());
					
			vehicleSprite.a(iCell);
			vehicleSprite.a(100L);
			vehicleSprites.put(sVehicleId, vehicleSprite);
			vehicleSprite.a(true);
			scene.b((c_2) vehicleSprite);
			scene.a((org.anddev.andengine.d.d.e) vehicleSprite);
		}
	}
	public void removeVehicle(String sVehicleId){
		detachVehicle(sVehicleId, true);
	}
	/**
	 * With removeVehicle false the sprite leaves the scene but stays in the map. removeAll relies
	 * on this and deletes each entry through its iterator, which avoids a
	 * ConcurrentModificationException.
	 */
	public void detachVehicle(String sVehicleId, boolean removeVehicle){
		org.anddev.andengine.d.f.a vehicleSprite = (org.anddev.andengine.d.f.a)vehicleSprites.get(sVehicleId);
		
		if (vehicleSprite != null){
			vehicleSprite.a(false);
			scene.b((org.anddev.andengine.d.d.e) vehicleSprite);
			if (removeVehicle)
				vehicleSprites.remove(sVehicleId);
		}
	}
	
	public void removeAll(){
		/* drop references as well */
		
		for(Iterator i = vehicleSprites.keySet().iterator(); i.hasNext();){
			detachVehicle((String)i.next(), false);
			i.remove();
		}
	}
	
	public void updateVehicles(){
		Rect carRect;
		IntersectionPoint intersect;
		if (vehicleSprites.size() != 0){
			org.anddev.andengine.c.a.b mapCamera = SoundManager.getInstance().camera;
			int left = (int)mapCamera.c();
			int top = (int)mapCamera.e();
			int right = (int)mapCamera.d();
			int bottom = (int)mapCamera.f();
			
			// vehicles off screen are pinned to the screen edge they cross
			for(Iterator i = vehicleSprites.keySet().iterator(); i.hasNext();){
				org.anddev.andengine.d.f.a vehicle = (org.anddev.andengine.d.f.a)vehicleSprites.get(i.next());
				IntersectionPoint o = (IntersectionPoint) vehicle.u();
				if (ObjectFactory.isInsideBounds(o, left, top, right, bottom)){
					vehicle.a();
				}
				else {
					// The test rectangle spans from the vehicle's point to two further camera
					// values. Each strip below is 5 units thick along one view edge, and they are
					// tried in the order top, right, bottom, left.
					carRect = new Rect(o.x, o.y, (int)mapCamera.k(), (int)mapCamera.l());
						
					if ((intersect = ObjectFactory.intersect(carRect, new Rect(left, top, right, top+5))) != null){ 
						vehicle.a(intersect.x, intersect.y);
					}
					else if ((intersect = ObjectFactory.intersect(carRect, new Rect(right, top, right+5, bottom))) != null){
						vehicle.a(intersect.x - vehicle.y(), intersect.y);
					}
					else if ((intersect = ObjectFactory.intersect(carRect, new Rect(right, bottom, left, bottom+5))) != null){
						vehicle.a(intersect.x, intersect.y - vehicle.z());
					}
					else if ((intersect = ObjectFactory.intersect(carRect, new Rect(left, bottom, left+5, top))) != null){
						vehicle.a(intersect.x, intersect.y);
					}
					else
						vehicle.a();
					
				}
			}
		}
	}
}
