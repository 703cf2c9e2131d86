/*
 * Callback contract for pushing bus state out to a remote party. It covers headers, menus, single
 * and batch parameter values, page programming progress and bus removal. Calls are keyed by the
 * bus ID string and, where relevant, the device address.
 */
package pl.soltara.meconfig.bus;

import java.util.List;

public interface RemoteBusSupervisor {
   
    public void setHeaders( String busID, List<Short> headers);
    
    public void setMenu( String busID, short header, List<String> linear );
        
    public void setParam( String busID, short devAddr, short paramID, byte[] data );    

    public void setParams( String[] busID, short[] devAddr, short[] paramID, byte[][] data );    
    
    public void setProgrammingProgress( String busID, short devAddr, byte pageIndex, int percent );    

    public void removeBus( String busID );    
}
