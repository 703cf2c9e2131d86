/*
 * Connects bus supervision to the GUI supervisor and to the application settings. A bus that
 * closes on error is reported to the GUI with its bus ID. The inherited refresh pauses are read
 * from MeconfigSettings at construction and again on every configuration change.
 */
package pl.soltara.meconfig.bus;

import pl.soltara.communication.bus.BusSupervisor;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.config.ConfigChangeListener;

public abstract class MeConfigBusSupervisor< B extends MeConfigBus<?> > extends BusSupervisor<B> implements ConfigChangeListener {
 
    protected final MeConfigGUISupervisor guiSupervisor;
    
    public MeConfigBusSupervisor( MeConfigGUISupervisor guiSupervisor ){
        super();
        this.guiSupervisor=guiSupervisor;
        // Loads the refresh pauses at once, so they hold configured values before any
        // configuration change is received.
        configUpdate( false );
    } 

     @Override
    protected void onErrorClosed(B bus, CommException ex) {
        guiSupervisor.busErrorClosed(bus.getBusID(), ex);
    }
    
    /**
     *  Obsluga zmiany ustaweï¿½
     */
    @Override
    public void configUpdate(boolean langChange) {
        // The langChange flag is ignored; both pauses are reread on every update, whether or not
        // the language changed.
        refresherElemPause = MeconfigSettings.getDelayParam();
        refresherVoPause = MeconfigSettings.getDelayVo();
    }
    
}
