package pl.soltara.cv.presenter.flowcontrol;

/**
 * Dane jednego przedzialu przeplywu (FlowControl)
 */
public abstract class FlowData {
}
