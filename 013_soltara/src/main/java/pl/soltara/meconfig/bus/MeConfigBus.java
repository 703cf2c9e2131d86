/*
 * Forwards bus events to the GUI supervisor: device discovery and removal, and the start, end,
 * cancellation, error and progress of programming. Programming events are reported under the bus
 * ID. The device's panel, when it has one, is also told when programming ends or fails and is
 * given progress updates. Subclasses supply the bus work itself. The meconfigGuiSupervisor given
 * to the constructor must be non-null, because every callback uses it.
 */
package pl.soltara.meconfig.bus;

import pl.soltara.communication.Communication;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.bus.BusSupervisor;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.dev.MDev;

public abstract class MeConfigBus<D extends MDev> extends AbstractBus<D>{
    
    protected MeConfigGUISupervisor meconfigGuiSupervisor;
    
    public MeConfigBus( MeConfigGUISupervisor mcSupervisor, BusSupervisor<? extends MeConfigBus<D> > supervisor, Communication comm ){
        super((BusSupervisor) supervisor, comm);
        this.meconfigGuiSupervisor = mcSupervisor;
    }
    
    protected void onFinish(){
        meconfigGuiSupervisor.removeBus(getBusID());
    }
    
    protected void removeAllDevs(){
        meconfigGuiSupervisor.removeAllDevsForBus(getBusID());
    } 
    
 
    @Override    
    protected void deviceRemoved(D dev) {
        meconfigGuiSupervisor.remDev(dev);
    }
 
    /**
     * Wywo³ywana metoda po zeskanowaniu magistrali informuj¹ca gui, ¿e znaleziono
     * nowe urz¹dzenie
     * 
     * @param dev
     */
    @Override
    protected void newDeviceFound( D dev ) {
        meconfigGuiSupervisor.addDev(dev);
    }    
    
    /**
     * Wywo³ywana w przypadku anulowania programowania
     */
 
    @Override    
    protected void programmingCancelled(D dev) {
        // A cancel reports the same progEnded as a normal end, but it leaves the device panel
        // untouched.
        meconfigGuiSupervisor.progEnded(getBusID());
    }

    @Override    
    protected void programmingStarted(D dev) {
        meconfigGuiSupervisor.progStarted(getBusID());
    }    


    /**
     * Wywo³ywana w przypadku zakoñczenia programowania, informuje panel
     * jednostki o zakoñczeniu programowania
     * 
     * @param dev jednostka, którego programowanie zakoñczy³
     */
 
    @Override    
    protected void programmingEnded(D dev) {
        meconfigGuiSupervisor.progEnded(getBusID());
        // A device may have no panel, so the panel is updated only when present; the supervisor is
        // notified either way.
        if (dev.getPanel() != null )
            dev.getPanel().endProgramming();
    }
    
    @Override    
    protected void programmingError(D dev, int err, CommException ex)
    {
        // The panel leaves programming state before the error is reported, so it is no longer busy
        // when the supervisor handles the error.
        if (dev.getPanel() != null )
            dev.getPanel().endProgramming();
        meconfigGuiSupervisor.progError(dev, err, ex);
    }    

    /**
     * Wywo³ywana do informowania o postêpie programowania
     * 
     * @param dev
     * @param percent
     */
    @Override    
    protected void programmingProgress(D dev, int percent) {
        if (dev.getPanel() != null ) dev.getPanel().setProgress(percent);
    }
  
    /**
     * Empty hook; subclasses override it to do extra work, and the default does nothing.
     */
    protected void doExtraJob() throws Exception{
    }
    
    
    @Override
    public void setMode(byte mode){    
        // The base class stores the mode first; then, for any mode other than 1, every device in
        // devs is disconnected.
        super.setMode(mode);
        // poza trybem 1 wszystkie urz¹dzenia s¹ roz³¹czane
        if (mode != 1)
        {
            for (D dev : devs.values()){
                dev.disConnect();
            }
        }        
    }
    
    
    
}
