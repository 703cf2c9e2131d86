/*
 * Loads a program into a device on its own thread. The constructor splits the image into lines,
 * and run() puts the device into programming mode, sends each line with retries while the device
 * is busy, then polls the device header for up to five seconds while it restarts. The field
 * current holds both the count of acknowledged lines and, when negative, an error code. The bus
 * thread reads it through getProgress() together with isCancelled() and isRestartet(). cancel()
 * may come from another thread and is checked before each line is sent.
 */
package pl.soltara.communication;

import java.util.LinkedList;

import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.communication.protocol.Prot;
import pl.soltara.utils.UConvert;
import pl.soltara.utils.debug.Debugger;

/**
 * klasa wykonująca zaladowanie programu do urzadzenia. jest obsługiwana
 * przez watka magistralu
 */

public class Programing<D extends AbstractDev> implements Runnable
{
	/**
	 * These negative codes share the current field with the line counter, so any negative progress
	 * means failure; decode() turns a code into a label.
	 */
	public static final int COMM_ERR = -5;
	public static final int ERROR_NOSTART = -15;
	public static final int ERROR = -10;
	public static final int ERROR_PROG = -20;
	public static final int WRONG_CHECKSUM = -25;
	public static final int NO_BUS = -30;
	
	private Communication comm;
	private int current;
	private int max;
	private LinkedList<byte[]> lines;
	private CommException e;
	private boolean cancel = false;
	private boolean isRestartet = false;
	private short eaddr;
	
	private D dev;
	
	public static String decode(int err)
	{
		switch(err)
		{
			case COMM_ERR: return new String("COMMUNICATION");
			case ERROR_NOSTART: return new String("NOT STARTED");
			case ERROR: return new String("5th RETRY OR E_DERR");
			case ERROR_PROG: return new String("E_NACK");
			case WRONG_CHECKSUM: return new String("WRONG CHECKSUM");
			case NO_BUS: return new String("NO BUS FOUND");
			default: return new String("UNKNOWN - "+err);
		}
	}
	
	public Programing(byte[] program, D dev, Communication comm)
	{
		this.eaddr = dev.getEAddr();
		this.dev = dev;
		
		this.comm = comm;
		
		lines = new LinkedList<byte[]>();
		
		convertData(program);
		max = lines.size();
		current = 0;
	}
	
	private void convertData(byte[] data)
	{
		byte[] line;
		int temp = 0;
		
		for(int i = 0; i<data.length; i++)
		{
			// A byte splits lines when its unsigned value modulo 26 is 11 to 16. For example, 13
			// gives 13 and splits, while 10 gives 10 and does not. Bytes after the last separator
			// are not added to lines.
			if(UConvert.ubyte(data[i])%26 > 10 && UConvert.ubyte(data[i])%26 < 17) //wykrywanie separatora linii
			{
				// The line leaves out the separator, and temp moves just past it, so two adjacent
				// separators give an empty line.
				line = new byte[i-temp];
				
				System.arraycopy(data,temp,line,0,line.length);
				lines.add(line);
				temp = i+1;
			}
		}		
	}
	
	@Override
	public void run()
	{
		try
		{
			int wynik;
			if(comm.startProgram(eaddr))
			{
				Debugger.info("comm: device",eaddr+" - device programming mode SET");
				
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e){}
				
				boolean good;
				int i = 0;
				
				for(byte[] line:lines)
				{
					i++;
					int retry = 0;
					good = false;
					if(cancel)
						break;
					// Only E_BUSY counts toward the eight retries. E_ACK ends the loop for this
					// line, and E_NACK or E_DERR also set cancel so the outer loop stops.
					while(retry < 8 && !good)
					{
						Debugger.info("comm: device",eaddr+" - SENDING line to device");
						wynik = comm.sendProgLine(eaddr, line);

						if(wynik == Prot.E_ACK)
						{
							Debugger.info("comm: device",eaddr+" - sending line to device ended in SUCCESS");
							Communication.log("E_ACK "+i,null);
							good = true;
							current++;
						}
						else if(wynik == Prot.E_NACK)
						{
							Debugger.warning("comm: device",eaddr+" - sending line to device ended in FAILURE");
							Communication.log("E_NACK "+i,null);
							current = ERROR_PROG;
							cancel = true;
							break;
						}
						else if(wynik == Prot.E_BUSY)
						{
							Debugger.warning("comm: device",eaddr+" - sending line to device will RETRY because BUSY");
							Communication.log("E_BUSY "+i,null);
							retry++;
							
							try
							{
								Thread.sleep(15);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						else if(wynik == Prot.E_DERR)
						{
							Debugger.warning("comm: device",eaddr+" - sending line to device ended in ERROR");
							Communication.log("E_DERR "+i,null);
							current = ERROR; //-10
							cancel = true;
							break;
						}
					}
					
					// After eight busy replies run() returns at once, so the restart wait is
					// skipped, isRestartet stays false and progress reports ERROR.
					if(retry == 8)
					{
						current = ERROR;	//-10
						return;
					}
				}
			}
			else
			{
				Debugger.warning("comm: device",eaddr+" - unable to SET device programming mode");
				current = ERROR_NOSTART;	//-15
			}
			
			// A pass that ends without cancelling forces current to max, so progress reads exactly
			// 100.
			if(current>0 && !cancel)
			{
				current = max;
			}
		}
		catch (CommException e)
		{
			this.e = e;
			current = COMM_ERR;	//-5
		}
		
		
		Debugger.info("comm: device",eaddr+" - device RESTARTING after programming");
		
		
		// The restart wait runs only with no error code and no cancel. It checks getHeader every
		// 200 ms and stops 100 ms after the first non-null header. isRestartet is set even when no
		// header ever arrives.
		if(current >= 0 && !cancel)
		{
			current = max;
			
			long end_time = System.currentTimeMillis()+5000;
			while(System.currentTimeMillis()<end_time)
			{
				try
				{
					Thread.sleep(200);
					
					if(comm.getHeader(eaddr)!=null)
					{
						Thread.sleep(100);
						break;
					}
				}
				catch (CommException e){}
				catch (InterruptedException e){}
			}
			
			isRestartet = true;
		}
	}
	
	public int getProgress()
	{
		// Example: 3 of 12 lines acknowledged gives 300 / 12 = 25, while error codes are returned
		// unchanged.
		if(current >=0)
			return (int)(((double)(current*100))/(double)max);
		else
			return current;
	}

	public CommException getError() {
		return e;
	}
	
	public void cancel()
	{
		cancel = true;
	}
	
	public boolean isRestartet(){
		return isRestartet;
	}
	
	public boolean isCancelled()
	{
		return cancel;
	}
	
	public D getDev() {
		return dev;
	}
}
