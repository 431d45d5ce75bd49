/*
 * Shared tables and enums for the logging code: BTLog.shouldLog turns a module and a type into
 * config keys by indexing these string arrays with the enum ordinals, and BTLogEntry.dump writes
 * the ordinals themselves into each line.
 */
package com.bt.log;

public final class BTLogCommon
{
	// Data members
	
	public final static String logFormatRegEx = "^\\|[0-9]{10}\\|" +
			"[\\w. -]{4,256}\\|"+ 
			"[0-8]{1,4}\\|" +
			"[0-8]{1,4}\\|" +
			"([\\w. /-]{4,256}|)\\|" +
			"[0-9]{0,4}\\|" +
			"([\\w.\\(\\)*:,& -]{4,256}|)\\|" +
			"[0-9]{1,6}\\|" +
			"[0-9]{1,6}\\|" +
			"[\\w. -]{1,256}\\|" +
			"[0-9]{1,8}\\|" +
			"[0-8]{1,4}\\|" +
			"{.*}\\|$";

	/**
	 * Indexed by logModuleAndroidClientEnumT ordinal, so the order must match the enum;
	 * logModuleAndroidClientMapper, ordinal 2, reads the config object "mapper".
	 */
	public final static String[] logModuleAndroidClientStr =
	{
		"unknown",
		"json",
		"mapper",
		"broker"
	};

	public final static String[] logTypeStr =
	{
		"emergency", // 0
		"alert", // 1
		"critical", // 2
		"error", // 3
		"warning", // 4
		"notice", // 5
		"info", // 6
		"debug", // 7
		"stackTrace", // 8
		"audit", // 9
		"security" // 10
	};
	
	
	// Enumerators
	
	public enum logTypeEnumT
	{
		logTypeEmergency,
		logTypeAlert,
		logTypeCritical,
		logTypeError,
		logTypeWarning,
		logTypeNotice,
		logTypeInfo,
		logTypeDebug,
		logTypeStackTrace,
		logTypeAudit,
		logTypeSecurity
	}
	
	public enum logModuleAndroidClientEnumT
	{
		logModuleAndroidClientUnknown,
		logModuleAndroidClientJson,
		logModuleAndroidClientMapper,
		logModuleAndroidClientBroker
	}
	
	public enum logServiceEnumT
	{
		logServiceAndroidClient
	}
}
