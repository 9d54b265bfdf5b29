/*
 * Reads a java.util.Properties set from an app asset. Any IOException from opening or reading the
 * asset is wrapped in the engine exception type b.
 */
package au.syvedor.traintrackslite;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {
	private Context context;
	
	public PropertiesLoader(Context context) {
		this.context = context;
	}

	/**
	 * The asset manager comes from the pContext argument, not from the stored context field.
	 */
	public Properties loadProperties(final Context pContext, final String pAssetPath) throws org.anddev.andengine.d.a.a.a.a.a.b {
		try {
			return this.readProperties(pContext.getAssets().open(pAssetPath));
		} catch (final IOException e) {
			// An open failure keeps the asset path in the message and keeps the IOException as the
			// cause.
			throw new org.anddev.andengine.d.a.a.a.a.a.b("Could not load Properties from asset: "
					+ pAssetPath, e);
		}
	}

	private Properties readProperties(final InputStream pInputStream)
			throws org.anddev.andengine.d.a.a.a.a.a.b {
		final Properties properties = new Properties();
		try {
			properties.load(pInputStream);
			pInputStream.close();
			return properties;
		} catch (final IOException e) {
			// A read failure is rethrown with only the cause and without the asset path.
			throw new org.anddev.andengine.d.a.a.a.a.a.b(e);
		}
	}
}
