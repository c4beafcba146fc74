/*
 * Plays a uniformly random legal card for the current player, after checking the base class move
 * timer, and chooses trump with AiTrumpSelect.
 */
package de.teltavia.lskat.ai;

import com.badlogic.gdx.Gdx;

import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Suite;

import java.util.Random;

public class AIEngineRandom extends AIEngineBase {
    private Random rnd = null;
    
    public AIEngineRandom (Random rnd) {
        clear();
        this.rnd = rnd;
    }
    
    @Override
    public Suite aiTrump(Board b, int currentPlayer) {
        return (new AiTrumpSelect()).selectTrump(b, currentPlayer);
    }    

    @Override
    public Card aiMove(Board b, Suite trump, int currentPlayer, int starter, float time_ms) {

        if (! moveTimeReady(time_ms)) {
            return null;            
        }
        
        this.trump = trump;
        this.currentPlayer= currentPlayer;
        
        AIBoard b1 = AIBoard.fromBoard(b, trump, currentPlayer, starter);
        int indices[] = b1.possibleCardIndices();
        // indices must not be empty, since Random.nextInt(0) throws IllegalArgumentException.
        int posCard = rnd.nextInt(indices.length);
        int outCard = indices[posCard];
        
        // set the position from internal representation to outside board
        int p = b1.positionOfCard(outCard);
        Move  move = new Move(p);
        
        if (Config.DEBUG_PRINT) { Gdx.app.debug(getClass().getSimpleName(), "++++ Result: AI RND player " + this.currentPlayer + " moves to " + move.move); } 
        
        // The depth-1 card at the chosen position is preferred; depth 0 is used only if depth 1
        // holds no card.
        Card c0 = b.getCard(this.currentPlayer, 0, move.move);
        Card c1 = b.getCard(this.currentPlayer, 1, move.move);
        
        if (  c1 != null && c1.card >= 0) {
            return c1;
        }
        if (  c0 != null && c0.card >= 0) {
            return c0;
        }
        return null;
    }
}
