package pl.soltara.utils.swt;

/**
 * This interface defines the most basic method, that
 * can be accessed from a view object (called by buttons etc.) . 
 */
public interface Informator
{
	/**
	 * Called when the user asks for information, e.g. the info button in InfoComposite.
	 */
	public void onInfo();
}
