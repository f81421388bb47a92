/*
 * Bounded object pool backed by a synchronized linked list. put appends an object only while fewer
 * than max are held and silently drops the rest. get removes and returns a randomly chosen object,
 * or null when the pool is empty.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.logging.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class SimplePool {


    private List pool;
    private int max;
    Random random;
    
    private static int DEFAULT_MAX=16;
    
    

  
    public SimplePool() {
        pool = Collections.synchronizedList( new LinkedList() );
        max=  DEFAULT_MAX;
	    random = new Random();
    }
    
    public SimplePool( int max ) {
        this.max=max;
    	pool = Collections.synchronizedList( new LinkedList() );
    	random = new Random();
    }

    /**
     * Objects over capacity are discarded without notice; for example, with max 16 and 16 pooled,
     * the next put does nothing.
     */
    public synchronized void put( Object obj ) {
    	int psize=pool.size();	
    	
        if(psize< max) {
            try {
                pool.add( psize, obj );
            }
            catch( Exception e ) {
                Log.rcs.error(     "Exception when inserting into SimplePool:\n "+e);
            }
        }
    }

    public synchronized Object get() {
        Object result = null;

        if(pool.size() > 0) {
            int index = getRandomIndex();
            result = pool.remove( index );
        }

        return result;
    }
    
    /**
     * nextInt needs a positive bound, which get ensures by checking the size first; with 3 items
     * the index is 0, 1 or 2.
     */
    private int getRandomIndex() {
    	return random.nextInt(getMax());
    }
    
    // Current number of pooled objects, used as the bound for random picks.
    public int getMax(){
    	return pool.size();
	}
	
	public int size(){
		return pool.size();
	}
	
	public boolean contains(Object x){
	    return  pool.contains(x);
	}
	
	
}
