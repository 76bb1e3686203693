/*
 * Stores small values as user-defined extended file attributes under the "user:" view. Integers
 * are kept as decimal text bytes, while longs and timestamps are kept as eight big-endian bytes
 * via Guava Longs. Each setter reads the modification time first, writes the attributes, then puts
 * that time back, so isAttributeCurrent can later compare against it. Getters return null or false
 * on any failure, and setters report failures through Messenger.error instead of throwing.
 */
package ia.core;

import com.google.common.primitives.Longs;

import java.io.File;
import java.nio.file.Files;

public class FileAttributes 
{
	public static Integer getIntAttribute(File f, String attrName) 
	{
		try 
		{
			// The bytes are decoded with the platform default charset, the same one
			// setIntAttribute encodes with. A missing attribute, an unsupported file system or
			// text such as "12a" all end up as null.
			return Integer.parseInt(new String((byte[]) Files.getAttribute(f.toPath(), "user:" + attrName)));
		} 
		catch(Throwable t) 
		{
			return null;
		}
	}

	public static void setIntAttribute(File f, String attrName, int value) 
	{
		try 
		{
			long lastModified = getLastModified(f);
			Files.setAttribute(f.toPath(), "user:" + attrName, Integer.toString(value).getBytes());
			// Restoring the saved time keeps f.lastModified() equal to any timestamp already
			// stored on the file. A false return is turned into an exception so that the catch
			// reports it.
			if(!f.setLastModified(lastModified))
				throw new RuntimeException("Failed to set file lastModified attribute. Check your FTP permissions.");

		} 
		catch(Throwable t) 
		{
			Messenger.error("Can't set file file attribute " + attrName + ": " + f.getAbsolutePath(), t);
		}
	}

	public static Long getLongAttribute(File f, String attrName) 
	{
		try 
		{
			// Longs.fromByteArray reads the first eight bytes big-endian and throws on a shorter
			// array. An attribute written by setIntAttribute, such as the two bytes of "42",
			// therefore reads back as null.
			return Longs.fromByteArray((byte[]) Files.getAttribute(f.toPath(), "user:" + attrName));
		} 
		catch(Throwable t) 
		{
			return null;
		}
	}

	public static void setLongAttribute(File f, String attrName, long value) 
	{
		try 
		{
			long lastModified = getLastModified(f);
			Files.setAttribute(f.toPath(), "user:" + attrName, Longs.toByteArray(value));
			if(!f.setLastModified(lastModified))
				throw new RuntimeException("Failed to set file lastModified attribute. Check your FTP permissions.");

		} 
		catch (Throwable t)
		{
			Messenger.error("Can't set file file attribute " + attrName + ": " + f.getAbsolutePath(), t);
		}
	}
	public static void storeCurrentTimestamp(File f, String attrName) 
	{
		try
		{
			long lastModified = getLastModified(f);
			Files.setAttribute(f.toPath(), "user:" + attrName, Longs.toByteArray(lastModified));
			if (!f.setLastModified(lastModified))
				throw new RuntimeException("Failed to set file lastModified attribute. Check your FTP permissions.");

		} 
		catch (Throwable t)
		{
			Messenger.error("Can't set file file attribute " + attrName + ": " + f.getAbsolutePath(), t);
		}
	}

	public static void setImageAttributes(File f, int height, int width)
	{
		try
		{
			long lastModified = getLastModified(f);
			// Update last cached attribute
			Files.setAttribute(f.toPath(), "user:ia_img_cached_date", Longs.toByteArray(lastModified));
			// Update height and width
			Files.setAttribute(f.toPath(), "user:ia_img_height", Integer.toString(height).getBytes());
			Files.setAttribute(f.toPath(), "user:ia_img_width", Integer.toString(width).getBytes());
			if(!f.setLastModified(lastModified))
				throw new RuntimeException("Failed to set file lastModified attribute. Check your FTP permissions.");

		} 
		catch (Throwable t)
		{
			Messenger.error("Can't set file file attributes ia_img_cached_date, ia_img_height, ia_img_width: "
					+ f.getAbsolutePath(), t);
		}
	}

	public static boolean isAttributeCurrent(File f, String attrName) 
	{
		try 
		{
			// Any failure counts as not current. Values stored by setLongAttribute use the same
			// eight-byte encoding, so they can be compared here as well.
			return Longs.fromByteArray((byte[]) Files.getAttribute(f.toPath(), "user:" + attrName)) == f.lastModified();
		} 
		catch (Throwable t)
		{
			return false;
		}
	}
	
	private static long getLastModified(File f) 
	{
		long lm = f.lastModified();
		// File.lastModified gives 0 for a missing file or an I/O error, and that 0 passes through
		// unchanged. Only a negative time, meaning one before 1970, is replaced by the current
		// clock.
		if(lm < 0)
			lm = System.currentTimeMillis(); // use current time
		return lm;
	}
}
