package com.bt.log;

import org.json.JSONObject;

/** Entry object associated with BT logs. */
public final class BTLogEntry
{
	// Data members
	
	public long timestamp; // 64bit integer
	public String host;
	public BTLogCommon.logServiceEnumT service;
	public BTLogCommon.logModuleAndroidClientEnumT module;
	public String file;
	public long line; // 64bit integer
	public String function;
	public long procid; // 64bit integer
	public long threadid; // 64bit integer
	public String sysusr;
	public long flags; // 64bit integer
	public BTLogCommon.logTypeEnumT type;
	public String msg;
	
	
	/**
	 * Defaults give a dumpable entry: empty strings rather than nulls, so dump() never prints
	 * "null".
	 */
	public BTLogEntry()
	{
		timestamp = 0;
		host = "";
		service = BTLogCommon.logServiceEnumT.logServiceAndroidClient;
		module = BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientUnknown;
		file = "";
		line = 0;
		function = "";
		procid = 0;
		threadid = 0;
		sysusr = "";
		flags = 0;
		type = BTLogCommon.logTypeEnumT.logTypeNotice;
		msg = "";
	}
	
	
	/**
	 * Returns the entry as a parsable, pipe-separated log line string.
	 */
	public String dump()
	{
		// If message is not a JSON object, wrap in valid JSON msg object.
		if(!msg.startsWith("{") || !msg.endsWith("}"))
		{
			// quote() escapes quotes and control characters, so a message like ab"c becomes
			// {"msg":"ab\"c"}.
			msg = "{\"msg\":" + JSONObject.quote(msg) + "}";
		}
		
		// Return parsable line string.
		return "|"
			+ Long.toString(timestamp) + "|"
			+ host + "|"
			+ Integer.toString(service.ordinal()) + "|"
			+ Integer.toString(module.ordinal()) + "|"
			+ file + "|"
			+ Long.toString(line) + "|"
			+ function + "|"
			+ Long.toString(procid) + "|"
			+ Long.toString(threadid) + "|"
			+ sysusr + "|"
			+ Long.toString(flags) + "|"
			+ Integer.toString(type.ordinal()) + "|"
			+ msg + "|";
	}
}
