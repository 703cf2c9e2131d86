package pl.soltara.instaler;

/**
 * Lazily created single instance holding the detected OS. selectedOS stays 0 until
 * Instaler.install sets it.
 */
public class SupportedOS
{

/**
 * Windows platform
 */
public static final int	WINDOWS		= 1;

/**
 * Linux platform
 */
public static final int	LINUX		= 2;

/**
 * Currently selected OS
 */
public int				selectedOS	= 0;

/**
 * Default constructor
 */
protected SupportedOS()
{

}

private static SupportedOS	_instance	= null;

public static SupportedOS instance()
{
	if (_instance == null)
	{
		_instance = new SupportedOS();
	}
	return _instance;
}

}
