/*
 * Play-screen button that calls a(1) when event.f() is true. When event.g() is true it calls a(0),
 * then resumeGame, passes false to mGameOverSprite.a, and finally calls finish.
 */
package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class PlayQuitButton extends org.anddev.andengine.d.f.a 
{
	final PlayActivity activity;
	
	PlayQuitButton(PlayActivity activityRef, float x, float y, float width, float height, org.anddev.andengine.g.c.d.d vbo)
	{
		super(x, y, width, height, vbo);
		activity = activityRef;
	}
	
	@Override
	public boolean a(a_2 event, float x, float y)
	{
		if (event.g())
		{
			a(0);
			activity.resumeGame();
			activity.mGameOverSprite.a(false);
			activity.finish();
		}
		else if (event.f())
		{
			a(1);
		}
		return true;
	}
}
