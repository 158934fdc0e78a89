package com.brarizo.data;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects as Base64 text of their Java serialization under a storage key.
 */
public class EQFSingleton {
	
	/**
	 * Method to get an stored object using an specific key.
	 * @param ctx
	 * Context (not used).
	 * @param key
	 * Key
	 * @return
	 * Return a Serializable Object, if not return null.
	 */
	public static Object getObj(Context ctx,String key){
		Object data;
		// Any failure, such as a bad cast or a corrupt or outdated serialized class, prints the
		// trace and returns null.
		try {
			data = Utils.getString(key, null);
			
			if(data==null)
				return null;
			
			data = fromString((String)data);
			
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Method to store an serializable object into the storage using an specific key.
	 * @param ctx
	 * Context (not used).
	 * @param key
	 * Access Key
	 * @param obj
	 * An Instance of Serializable object.
	 */
	
	public static void storeObj(Context ctx, String key,Serializable obj){
		
		
		// An IOException is only printed, so the previously stored value stays in place.
		try {
			Utils.putString(key, toString(obj));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Method to convert an Object instance into same value in String.
	 * @param obj
	 * An instance of Serializable Object.
	 * @return
	 * String result.
	 * @throws IOException
	 */
	private static String toString( Serializable obj ) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream( baos );
        oos.writeObject( obj );
        // Closing flushes buffered data before the bytes are read out.
        oos.close();
        return new String( com.brarizo.data.Base64Coder.encode( baos.toByteArray() ) );
    }

	
	/**
	 * Method to convert an encoded Object based in the string into an actual object.
	 * @param s
	 * Base64 encoded serialized object.
	 * @return
	 * The deserialized object.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static Object fromString( String s ) throws IOException ,ClassNotFoundException {
        // Expects text produced by toString. Other input fails during decoding or the stream
        // header check.
        byte [] data = com.brarizo.data.Base64Coder.decode( s );
        ObjectInputStream ois = new ObjectInputStream( 
                                        new ByteArrayInputStream(  data ) );
        Object o  = ois.readObject();
        ois.close();
        return o;
   }
	
}
