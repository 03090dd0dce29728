/*
 * Adds typed accessors to Properties. Integers are stored as decimal strings and booleans as "1"
 * or "0". A null string value is stored as an empty string. Each typed getter falls back to the
 * caller's default when the key is missing or its text cannot be read as that type.
 */
package garrara.auctionsieve;

import java.util.Properties;

public class HBProperties extends Properties
{

	// --------------------------------------------------------------
	/**
	 * @param key
	 * @param defaultValue
	 * @return integer - return the default if property is not found
	 */
	// --------------------------------------------------------------
	public int getProperty(String key, int defaultValue)
	{
		try
		{
			// A missing key gives null, and parseInt then throws; so do text like "abc" and values
			// outside the int range. In every such case the default is returned.
			return (Integer.parseInt(getProperty(key)));
		}
		catch(Exception e)
		{
			return (defaultValue);
		}
	}

	public synchronized Object setProperty(String key, String value)
	{
		// Properties rejects null values, so null is stored as "" instead; reading it back as an
		// int then yields the default.
		if(value == null)
		{
			value = "";
		}
		return super.setProperty(key, value);
	}
	
	// --------------------------------------------------------------
	/**
	 * @param key
	 * @param value
	 */
	// --------------------------------------------------------------
	public void setProperty(String key, int value)
	{
		// Example: 42 is stored as "42".
		setProperty(key, Integer.toString(value));
	}

	// --------------------------------------------------------------
	/**
	 * @param key
	 * @param defaultValue
	 * @return true if the property is "1" - return the default if property is not found
	 */
	// --------------------------------------------------------------
	public boolean getProperty(String key, boolean defaultValue)
	{
		try
		{
			// A missing key makes equals run on null, and the resulting exception returns the
			// default. Any stored text other than exactly "1", such as "0", "true" or "", reads as
			// false.
			return (getProperty(key).equals("1"));
		}
		catch(Exception e)
		{
			return (defaultValue);
		}
	}

	// --------------------------------------------------------------
	/**
	 * 
	 * @param key
	 * @param value
	 */
	// --------------------------------------------------------------
	public void setProperty(String key, boolean value)
	{
		// Booleans round-trip with getProperty(key, boolean), which treats only "1" as true.
		setProperty(key, value?"1":"0");
	}
}
