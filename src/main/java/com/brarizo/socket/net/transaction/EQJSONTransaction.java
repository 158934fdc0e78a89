/*
 * Encodes and decodes a transaction whose body is a JSON object framed by a 4-byte length prefix.
 * Decoding turns a server-reported error in the "head" object into a thrown TransactionException
 * instead of storing the JSON.
 */
package com.brarizo.socket.net.transaction;

import org.json.JSONObject;

public class EQJSONTransaction extends Transaction {

	protected JSONObject json;
	protected int length;
	
	public JSONObject getJSON()
	{
		return json;
	}
	
	public void setJSON(JSONObject json)
	{
		this.json = json;
	}
	
	@Override
	public byte[] getBytes() throws Exception {
		// Requires json to hold a "head" object; the current pid is written into it on every
		// encode, so the sent JSON always carries it.
		json.getJSONObject("head").put("pid", pid);
		byte [] data = json.toString().getBytes("UTF-8");
		length = data.length;
		// The packet is the 4-byte length followed by the body, so a 10-byte body gives a 14-byte
		// packet.
		byte [] packet = new byte[length + 4];
		byte [] b = int2Bytes(length);
		System.arraycopy(b, 0, packet, 0, b.length);
		System.arraycopy(data, 0, packet, 4, data.length);
		return packet;
	}

	@Override
	public void setBytes(byte[] bytes) throws Exception {
		setBytes(bytes, 0, bytes.length);
	}

	@Override
	public void setBytes(byte[] bytes, int offset, int length)
			throws Exception {
		// The body size comes from the 4-byte prefix at offset, not from the length argument, and
		// the body is read starting at offset + 4.
		this.length = bytes2Int(bytes, offset);
		JSONObject json = new JSONObject(new String(bytes, offset + 4, this.length , "UTF-8"));
		JSONObject head = json.getJSONObject("head");
		this.pid = head.optString("pid");
		String exception = head.optString("exception");
		// On a server error the method throws before assigning json, so any earlier JSON object
		// stays in place.
		if(exception != null && exception.length() > 0)
		{
			String message = head.optString("message");
			String url = head.optString("url");
			boolean isTerminate = head.optBoolean("terminate", false);
			String type = head.optString("exception_type");
			
			// Throw exception here instead of the caller.
			throw new TransactionException(exception, message, url, isTerminate, type);
		}
		
		this.json = json;
	}
	
}
