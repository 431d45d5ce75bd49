package com.bt.log;

/**
 * Macro mechanism for BT logs.
 */
public final class BTLogMacros
{
	// Single logs.

	public final static void LOG(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_STACK(type, msg, 1); }
	
	/**
	 * stframe counts from the bottom of the stack: arr[len - 1] is the outermost frame and 1 picks
	 * it; 0 or a value above len falls back to 1.
	 */
	public final static void LOG_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientUnknown, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			// Example: with len 10 and stframe 2, the file and line come from arr[8]; the method
			// name always comes from arr[len - 2], whatever stframe is.
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientUnknown,
				arr[len - newstframe].getFileName(),
				arr[len - newstframe].getLineNumber(),
				arr[len - newstframe].getClassName() + "::" + arr[len - 2].getMethodName(),
				type,
				msg);
		}
	}
	
	
	/**
	 * Emitted as stack-trace type, so it is only logged when "stackTrace" is enabled for the
	 * module.
	 */
	public final static void LOG_FB() { LOG_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	public final static void LOG_FE() { LOG_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
	
	
	// JSON::Multiple logs.
	
	
	public final static void LOG_JSON(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_JSON_STACK(type, msg, 1); }
	
	public final static void LOG_JSON_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		// Checked before walking the stack, so disabled logging avoids the cost of
		// getStackTrace().
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientJson, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientJson,
				arr[len - newstframe].getFileName(),
				arr[len - newstframe].getLineNumber(),
				arr[len - newstframe].getClassName() + "::" + arr[len - 2].getMethodName(),
				type,
				msg);
		}
	}
	
	
	public final static void LOG_JSON_FB() { LOG_JSON_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	public final static void LOG_JSON_FE() { LOG_JSON_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
	
	
	// MAPPER::Multiple logs.
	
	
	public final static void LOG_MAPPER(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_MAPPER_STACK(type, msg, 1); }
	
	public final static void LOG_MAPPER_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientMapper, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientMapper,
				arr[len - newstframe].getFileName(),
				arr[len - newstframe].getLineNumber(),
				arr[len - newstframe].getClassName() + "::" + arr[len - 2].getMethodName(),
				type,
				msg);
		}
	}
	
	
	public final static void LOG_MAPPER_FB() { LOG_MAPPER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	public final static void LOG_MAPPER_FE() { LOG_MAPPER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
	
	
	// BROKER::Multiple logs
	
	
	public final static void LOG_BROKER(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_BROKER_STACK(type, msg, 1); }
	
	public final static void LOG_BROKER_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientBroker, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientBroker,
				arr[len - newstframe].getFileName(),
				arr[len - newstframe].getLineNumber(),
				arr[len - newstframe].getClassName() + "::" + arr[len - 2].getMethodName(),
				type,
				msg);
		}
	}
	
	
	public final static void LOG_BROKER_FB() { LOG_BROKER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	public final static void LOG_BROKER_FE() { LOG_BROKER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
}
