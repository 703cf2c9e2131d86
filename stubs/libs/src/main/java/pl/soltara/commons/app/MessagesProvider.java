/*
 * Stand-in: a small replacement for the maker's "commons" library (pl.soltara.commons),
 * which is not published anywhere. Only the members this project calls.
 */
package pl.soltara.commons.app;

/**
 * Source of translated texts by their code.
 */
public interface MessagesProvider {

	String get(String code);
}
