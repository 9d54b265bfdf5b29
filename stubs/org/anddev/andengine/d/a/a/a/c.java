/* Stand-in for the game engine (own code written from the project's callers): the TMX loader. */
package org.anddev.andengine.d.a.a.a;

import android.content.Context;
import android.util.Base64;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * TMX loader: reads the map, its tileset (one image from the assets root) and its layers (data in
 * base64, gzip-compressed, little-endian ids row by row). The DOCTYPE's DTD is never fetched. The
 * project's maps carry no tile properties, so the listener is never called.
 */
public class c {
	private final Context context;
	private final org.anddev.andengine.g.c.TextureManager textureManager;
	private final org.anddev.andengine.g.c.f options;
	private final d listener;

	public c(Context context, org.anddev.andengine.g.c.TextureManager textureManager, org.anddev.andengine.g.c.f options, d listener) {
		this.context = context;
		this.textureManager = textureManager;
		this.options = options;
		this.listener = listener;
	}

	/** Loads a map. */
	public o a(InputStream input) throws org.anddev.andengine.d.a.a.a.a.a.b {
		MapHandler handler = new MapHandler();
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			reader.setContentHandler(handler);
			reader.parse(new InputSource(input));
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new org.anddev.andengine.d.a.a.a.a.a.b("Cannot load the TMX map", e);
		}
		return handler.map;
	}

	private class MapHandler extends DefaultHandler {
		o map;
		private int tilesetFirstGid;
		private int tilesetTileWidth;
		private int tilesetTileHeight;
		private a_2 layer;
		private boolean gzip;
		private StringBuilder data;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			switch (qName) {
			case "map":
				map = new o(Integer.parseInt(attributes.getValue("width")), Integer.parseInt(attributes.getValue("height")),
						Integer.parseInt(attributes.getValue("tilewidth")), Integer.parseInt(attributes.getValue("tileheight")));
				break;
			case "tileset":
				// Each tileset element overwrites these fields, and each image replaces the map's
				// one tileset, so only the last tileset is used; AndEngine's map keeps every
				// tileset and picks one per global id.
				tilesetFirstGid = Integer.parseInt(attributes.getValue("firstgid"));
				tilesetTileWidth = Integer.parseInt(attributes.getValue("tilewidth"));
				tilesetTileHeight = Integer.parseInt(attributes.getValue("tileheight"));
				break;
			case "image":
				loadTilesetImage(attributes.getValue("source"));
				break;
			case "layer":
				layer = new a_2(attributes.getValue("name"), Integer.parseInt(attributes.getValue("width")),
						Integer.parseInt(attributes.getValue("height")), map.c(), map.d());
				break;
			case "data":
				// Only gzip is recognised: any other compression value, zlib included, makes the
				// decoded bytes be read as if uncompressed, unlike AndEngine's loader, which also
				// inflates zlib data.
				gzip = "gzip".equals(attributes.getValue("compression"));
				data = new StringBuilder();
				break;
			default:
				break;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (data != null) {
				data.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			switch (qName) {
			case "data":
				readLayerData(data.toString().trim());
				data = null;
				break;
			case "layer":
				map.g().add(layer);
				break;
			default:
				break;
			}
		}

		private void loadTilesetImage(String source) throws SAXException {
			try {
				int[] size = org.anddev.andengine.g.c.a.a.c.readImageSize(context, source);
				org.anddev.andengine.g.c.a.a.a_2 texture = new org.anddev.andengine.g.c.a.a.a_2(size[0], size[1], options);
				textureManager.a(texture);
				map.setTileset(texture, tilesetFirstGid, tilesetTileWidth, tilesetTileHeight, size[0]);
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}

		/** Reads columns x rows ids, row by row; anything after them is ignored. */
		private void readLayerData(String base64) throws SAXException {
			InputStream bytes = new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT));
			try (DataInputStream in = new DataInputStream(gzip ? new GZIPInputStream(bytes) : bytes)) {
				byte[] gidBytes = new byte[4];
				for (int row = 0; row < layer.w(); row++) {
					for (int column = 0; column < layer.v(); column++) {
						in.readFully(gidBytes);
						int gid = (gidBytes[0] & 0xff) | (gidBytes[1] & 0xff) << 8 | (gidBytes[2] & 0xff) << 16 | (gidBytes[3] & 0xff) << 24;
						layer.setTile(new l(gid, column, row, map.c(), map.d(), map.b(gid)));
					}
				}
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}
	}
}
