/*
 * Loads the client settings from an XML file, resolves message codes in the Polish locale, and
 * keeps a list of callbacks run in priority order. Building an instance registers the XML mapping
 * and then reads Settings/settings.cfg into a SettingsHolder, which save and open later write and
 * replace. setMessageSource and setLogger must be called before get, getMessage or update, since
 * those use the fields directly. Callbacks added with addMessageUpdater are run together by
 * update, for example to refresh text after messages change.
 */
package pl.soltara.sot.client.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.commons.logging.Log;
import org.springframework.context.MessageSource;
import org.springframework.core.io.ClassPathResource;

import pl.soltara.commons.app.MessagesProvider;
import pl.soltara.commons.xml.context.XMLSerializationContext;

public class ApplicationSettings implements MessagesProvider{
	private MessageSource messageSource;
	
	private XMLSerializationContext serializationContext;
	private SettingsHolder holder = new SettingsHolder();
	
	private PriorityBlockingQueue<ListItem> messageUpdaters = new PriorityBlockingQueue<ListItem>();
	private Log logger;
	
	/**
	 * The mapping must be added before open, because load needs it to read the file; the path is
	 * relative to the working directory.
	 */
	public ApplicationSettings(){
		try{
			serializationContext = new XMLSerializationContext();

			ClassPathResource res = new ClassPathResource("mappings/settings.xml");
			serializationContext.addFile(res.getURL());
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
		// A missing or broken file only prints a stack trace, so holder keeps its default values.
		open(new File("Settings/settings.cfg"));
	}
	
	public void setLogger(Log logger){
		this.logger = logger;
	}
	
	private class ListItem implements Comparable<ListItem>{
		Runnable runnable;
		int priority;
		
		@Override
		public int compareTo(ListItem o){
			// Lower numbers sort first, so an item with priority 0 runs before one with 5.
			return priority - o.priority;
		}
	}
	
	public void setMessageSource(MessageSource messageSource){
		this.messageSource = messageSource;
	}
	
	@Override
	public String get(String code){
		return getMessage(code, null);
	}
	
	public String getMessage(String code, String[] params){
		// The code is also passed as the default message, so an unknown code is returned
		// unchanged.
		return messageSource.getMessage(code, params, code, new Locale("pl", "pl"));
	}
	
	public void addMessageUpdater(Runnable runnable){
		addMessageUpdater(runnable, 0);
	}
	
	public void addMessageUpdater(Runnable runnable, int priority){
		ListItem item = new ListItem();
		item.runnable = runnable;
		item.priority = priority;
		messageUpdaters.add(item);
	}
	
	public void removeMessageUpdater(Runnable runnable){
		ListItem toRemove = null;
		for (ListItem item : messageUpdaters) {
			// Matches by identity, and only the first matching item is removed.
			if(item.runnable == runnable){
				toRemove = item;
				break;
			}
		}
		if(toRemove != null){
			messageUpdaters.remove(toRemove);
		}
	}
	
	public void update(){
		logger.info("update info");
		logger.debug("update debug");
		// The queue's iterator gives no order, so a copy is sorted to run items from lowest to
		// highest priority.
		ListItem[] items = messageUpdaters.toArray(new ListItem[0]);
		Arrays.sort(items);
		for (ListItem item : items) {
			item.runnable.run();
		}
	}
	
	public SettingsHolder getHolder(){
		return holder;
	}
	
	public void save(File target){
		try{
			OutputStream os = new FileOutputStream(target);
			// Errors are printed, not thrown, so callers cannot tell if the save failed.
			serializationContext.save(holder, os);
			os.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void open(File target){
		try{
			InputStream is = new FileInputStream(target);
			System.out.println("Opening Mappings");
			// holder is replaced only if the load succeeds; otherwise the previous holder stays.
			holder = (SettingsHolder)serializationContext.load(SettingsHolder.class, is);
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
