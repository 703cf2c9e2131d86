/*
 * Callback that CVAdmin invokes on each registered tab whenever a card is set.
 */
package pl.soltara.cv.admin;

import pl.soltara.cv.card.Card;

public interface CardLoadedListener 
{

	void cardLoaded(Card card);
	
}
