package au.syvedor.traintrackslite;

import org.anddev.andengine.f.a.a_2;

class PlayInfoButton extends org.anddev.andengine.d.f.a {
	final PlayActivity activity;
	
	PlayInfoButton(PlayActivity activityRef, float x, float y, float width, float height, org.anddev.andengine.g.c.d.d vbo) {
		super(x, y, width, height, vbo);
		activity = activityRef;
	}

	@Override
	public boolean a(a_2 event, float x, float y)
	{
		// Only event.g() acts; unlike the menu scores button it never changes its own state.
		if (event.g())
		{
			activity.showDialog(3);
		}
		return true;
	}
}
