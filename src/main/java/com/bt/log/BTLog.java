package com.bt.log;

import com.bt.common.BTCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log file writing functionality.
 */
public final class BTLog
{
	// Data members
	
	private static BTLog instance = null;
	
	private boolean isActive = false;
	private JSONObject config = null;
	private File outFile = null;
	private FileOutputStream outStream = null;
	
	
	/** Accesses log instance (singleton). */
	public static BTLog shared()
	{
		// Lazy creation is unsynchronized, so two threads calling first at once could each build
		// an instance and open the log file twice.
		if(instance == null)
			instance = new BTLog();
		return instance;
	}
	
	
	/** Private constructor. */
	private BTLog()
	{
		// init() returns false when the config cannot be loaded; a failed config read or file
		// open only shows up when assertions are enabled, otherwise config may stay null.
		init();
	}
	
	
	/* Load configuration, open logs file. */
	private boolean init()
	{
		// Read log config file into string.
		String cfg = null;
		// Relative path, so it resolves against the process working directory, not the class
		// location.
		String path = "../src/res/raw/bt_log_config.json"; 
		try { cfg = BTCommon.fileToString(path); }
		catch(IOException ex) {
			assert false : "Could not open log config file | " + path + " ; " + ex;
		}
		assert cfg != null && cfg.length() != 0 : "Could not open log config file | " + path;
		
		// Parse config file string as JSON object.
		try { if(cfg != null) config = new JSONObject(cfg); }
		catch(JSONException ex)	{
			assert false : "Could not parse log config file | " + path + " ; " + ex;
		}
		assert config != null;
		if(config == null) return false;
		// Every key read later by getBoolean/getString must be present, or those calls throw
		// JSONException at log time.
		assert config.has("console");
		assert config.has("file");
		assert config.has("filename");
		assert config.has("unknown");
		
		// Open file for writing.
		try
		{
			if(config.getBoolean("file"))
			{
				outFile = new File(config.getString("filename"));
				// FileOutputStream without append mode truncates any existing log file on each
				// start.
				if(!outFile.exists()) outFile.createNewFile();
				assert outFile.canWrite() : "Logs file not writtable | " + path;
				outStream = new FileOutputStream(outFile);
			}
		}
		catch(IOException ex) {
			assert false : "Could not open logs file | " + config.optString("filename") + " ; " + ex;
			outFile = null;
		}
		catch(JSONException ex) {
			assert false : "Invalid log config file | " + path + " ; " + ex;
		}
		
		// Set only once the config has loaded; otherwise shouldLog returns false.
		isActive = true;
		return true;
	}
	
	
	/** Closes log file and resources. */
	public boolean close()
	{
		// Flush / close stream resources.
		if(outFile != null || outStream != null)
		{
			// When file output is off, both fields stay null and this block is skipped.
			try
			{
				outStream.flush();
				outStream.close();
				outStream = null;
				outFile = null;
			}
			catch(IOException ex) {
				System.out.println("[WARNING] Could not close log file | " + ex);
			}
		}
		
		// After close, isActive is false and shouldLog short-circuits before touching the null
		// config; the singleton is not reset, so logging stays off.
		config = null;
		isActive = false;
		return true;
	}
	
	
	/** Returns whether or not log entry should be written. */
	public boolean shouldLog(
			final BTLogCommon.logModuleAndroidClientEnumT module,
			final BTLogCommon.logTypeEnumT type)
	{
		// Verify log should be written, against configuration.
		try {
		return(
				isActive == true &&
				(config.getBoolean("console") == true || config.getBoolean("file") == true) &&
				config.getJSONObject(BTLogCommon.logModuleAndroidClientStr[module.ordinal()]).
					getBoolean(BTLogCommon.logTypeStr[type.ordinal()]) == true
			);
		}
		catch(JSONException ex) {
			return false;
		}
	}
	
	
	/** Writes log entry, if should do so under configuration. */
	public void log(
			final BTLogCommon.logModuleAndroidClientEnumT module,
			final String filename,
			final long line,
			final String function,
			final BTLogCommon.logTypeEnumT type,
			final String msg)
	{
		String estr = "";
		
		// Verify log should be written, against configuration.
		if(shouldLog(module, type))
		{
			// Log's inet address.
			String host = "127.0.0.1";
			try
			{
				// Resolved per entry; on failure the loopback default stays in the entry.
				host = InetAddress.getLocalHost().getHostAddress();
			}
			catch(UnknownHostException ex) {
				// Do nothing.
			}
			catch(Exception ex){
				// Do nothing.
			}
			
			// Write log entry.
			BTLogEntry entry = new BTLogEntry();
			entry.file = filename;
			entry.flags = 0;
			entry.function = function;
			entry.host = host;
			entry.line = line;
			entry.module = module;
			entry.msg = msg;
			entry.procid = 0;
			entry.service = BTLogCommon.logServiceEnumT.logServiceAndroidClient;
			entry.sysusr = System.getProperty("user.name");
			entry.threadid = Thread.currentThread().getId();
			// Seconds since the epoch, matching the ten-digit first field of logFormatRegEx.
			entry.timestamp = System.currentTimeMillis() / 1000;
			entry.type = type;
			estr = entry.dump();
			// dump() always returns at least the pipe separators, so this branch is not reached by
			// dump() as written.
			if(estr.length() == 0)
			{
				System.out.println("[WARNING] Invalid log entry | empty");
			}
			else
			{
				// Write log as console if configured.
				if(config.optBoolean("console"))
					System.out.println(estr);
				
				// Write log as file if configured.
				if(config.optBoolean("file") && outStream != null)
				{
					try
					{
						// Entries carry no line terminator, so file records are delimited only by
						// the trailing pipe.
						outStream.write(estr.getBytes(Charset.forName("UTF-8")));
						outStream.flush();
					}
					catch(IOException ex) {
						System.out.println("[WARNING] Could not write to log file | " + ex);
					}
				}
			}
		} // if(shouldLog)
	}
}
