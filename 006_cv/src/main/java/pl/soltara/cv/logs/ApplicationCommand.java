package pl.soltara.cv.logs;

public enum ApplicationCommand {
	APP_LOGOUT,
	REMOTE_START,
	REMOTE_END,
	CONF,
	START_MECONFIG,
	STOP_MECONFIG,
	EMAIL,
	FTP,
}
