package de.teltavia.common.theme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolver that prefers a 'local' file and falls back to the 'internal' one.
 * Used just like a normal InternalFileHandleResolver or LocalFileHandleResolver
 */
public class MultiResolver implements FileHandleResolver {

	/**
	 * A local file of the same name shadows the internal one, so the internal file is only
	 * returned when no local file exists.
	 */
	@Override
	public FileHandle resolve ( String fileName )
	{
		FileHandle fh;

		fh = Gdx.files.local(fileName);
		if (fh.exists()) return fh;
		fh = Gdx.files.internal(fileName);
		return fh;
		}
	}
