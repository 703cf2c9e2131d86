package pl.soltara.updatemanager.action;

/**
 * Interface for actions like add directory or download file.
 * All methods are <i>blocking methods</i>
 *
 */
public interface Action {
	
	/**
	 * regAction and regDelete return lines to record; an empty string means there is nothing to
	 * record.
	 */
	public int length();
	
	public void execute() throws Exception;
	
	public void prepare() throws Exception;
	
	public void undo() throws Exception;
	
	public void clean() throws Exception;
	
	public String regAction();
	
	public String regDelete();
}
