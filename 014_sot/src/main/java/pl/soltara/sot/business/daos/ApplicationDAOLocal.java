package pl.soltara.sot.business.daos;

import javax.ejb.Local;

import pl.soltara.sot.domain.beans.RA;

@Local
public interface ApplicationDAOLocal {

	/**
	 * @param serial numer seryjny aplikacji
	 * @return zarejestrowana aplikacja (z oddziałem i płatnikiem) lub null
	 */
	RA findApplicationBySerial(String serial);
}
