package com.brarizo.socket.net.transaction;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.utils.Utils;

import java.io.UnsupportedEncodingException;

public class EQStringTCPTransaction extends Transaction {

	public static String DELIMITER = "\u0002";
	private String data;
	private int length;
	private boolean isCompressed = false;
	private String typedata;
	
	private TransactionException trxEception = null;

	/**
	 * Format for length is MSB order.
	 */
	@Override
	public byte[] getBytes() throws Exception {
		String msg = typedata + DELIMITER + pid + DELIMITER + data + DELIMITER + (isCompressed ? "1" : "0");
		byte [] bytesMsg = msg.getBytes("UTF-8");
		length = bytesMsg.length; 
		byte [] bytes = new byte[length + 4];
		byte [] b = int2Bytes(length);
		System.arraycopy(b, 0, bytes, 0, b.length);
		System.arraycopy(bytesMsg, 0, bytes, 4, bytesMsg.length);
		return bytes;
	}

	@Override
	public void setBytes(byte[] bytes) throws Exception {
		setBytes(bytes, 0, bytes.length);
	}

	@Override
	public void setBytes(byte[] bytes, int offset, int length)
			throws Exception {
		this.length = bytes2Int(bytes, offset);
		String result;

		if (isCompressedData(bytes) || isRequestTRTag(bytes, offset + 4, this.length)) {
			result = new String(bytes, offset + 4, this.length , "UTF-8");
		} else {
			byte [] tmpBytes = new byte[this.length];
			System.arraycopy(bytes, offset + 4, tmpBytes, 0, this.length);
			result = new String(Utils.decompress(tmpBytes), "UTF-8");
		}
		
		String [] matches = result.split(DELIMITER);
		if(matches.length==3) {
			typedata = matches[0];
			pid = matches[1];
			data = matches[2];
		} else {
			typedata = matches[0];
			data = matches[1];
			pid = "";
		}
		
		
		if (data.contains("Exception|")) {
			LogManager.i(this, "getting error from server "+data+":"+typedata+":"+pid);
			// Fetch exception parameters and throw exception.
			String[] params = data.split("\\|");
			String url = params[1];
			
			boolean isTerminate = params[2].equals("1");
			
			String type = params[3];
			
			String msg = params[4];
			
			trxEception = new TransactionException(data, msg, url, isTerminate, type);
			LogManager.i(this, "isinvalid.exeption = "+trxEception.isInvalidSession()+":"+trxEception.getType());
			// Throw exception here instead of the caller.
			throw trxEception;
		}
		
		this.data = data;
	}

	public static boolean isCompressedData(byte [] bytes) {
		return isIDXHeartbeattTag(bytes) || isIDXStartTag(bytes) || isIDXTimeTag(bytes);
	}

	public static boolean isIDXHeartbeattTag(byte[] bytes) {
		if (!isCompressedData(bytes, new char[]{})) {
			return false;
		}
	return true;
}

	public static boolean isIDXTimeTag(byte[] bytes) {
			if (!isCompressedData(bytes, new char[]{})) {
				return false;
			}
		return true;
	}

	public static boolean isIDXStartTag(byte[] bytes) {
			if (!isCompressedData(bytes, new char[]{})) {
				return false;
			}
		return true;
	}
	
	public static boolean isRequestTRTag(byte[] bytes, int offset, int len) throws UnsupportedEncodingException {
		String result = new String(bytes, offset, len , "UTF-8");
		if (result.startsWith("") || result.startsWith("") || result.startsWith("")) {
			return true;
		}
		return false;
	}

	public static boolean isCompressedData(byte[] bytes, char[] cs) {
		if (bytes.length <= cs.length) {
			return false;
		}
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTypedata() {
		return typedata;
	}
	public void setTypedata(String typedata) {
		this.typedata = typedata;
	}
	public boolean isCompressed() {
		return isCompressed;
	}
	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}
	
	public boolean isError() {
		return trxEception != null;
	}
	
	public TransactionException getError() {
		return trxEception;
	}
}
