/*
 * Static logging calls, one group per module, that stamp each entry with the source location of
 * the code that logged it. Each *_STACK method asks BTLog.shouldLog first, then captures the
 * current thread's stack, lets caller pick the logging frame, and hands its file name, line and
 * "Class::method" to BTLog.log. The FB and FE variants log a stackTrace-type "FUNCTION BEGIN" or
 * "FUNCTION END" message, and the groups differ only in the module they check and tag.
 */
package com.bt.log;

/**
 * Macro mechanism for BT logs.
 */
public final class BTLogMacros
{
	/**
	 * The frame stframe levels above the LOG_*_STACK method in arr (the stack it took), past any frame
	 * of these macros. The frames before that method's own are those of getStackTrace.
	 */
	private static StackTraceElement caller(final StackTraceElement[] arr, final int stframe)
	{
		// Walk to the first frame of this class; if there is none, i stops at the last index.
		int i = 0;
		while(i < arr.length - 1 && !arr[i].getClassName().equals(BTLogMacros.class.getName())) i++;
		// Trace for LOG: stack [getStackTrace, LOG_STACK, LOG, user] gives i=1, then 2 (LOG), and
		// the next loop moves past LOG to 3, the user's frame.
		i += stframe;
		while(i < arr.length - 1 && arr[i].getClassName().equals(BTLogMacros.class.getName())) i++;
		// A large stframe can push i past the end, so the index is clamped to the last frame.
		return arr[Math.min(i, arr.length - 1)];
	}
	
	// Single logs.

	public final static void LOG(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_STACK(type, msg, 1); }
	
	/**
	 * stframe counts frames up from this method, past the macros' own frames, so LOG (1) and
	 * LOG_FB (2) both name the code that logged; 0 or a value above len falls back to 1.
	 */
	public final static void LOG_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		// The config check comes before the stack capture, so disabled entries never pay for
		// getStackTrace.
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientUnknown, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			// For example, stframe 0 becomes 1, and on a stack of 10 frames stframe 12 also
			// becomes 1.
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			final StackTraceElement at = caller(arr, newstframe);
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientUnknown,
				at.getFileName(),
				at.getLineNumber(),
				at.getClassName() + "::" + at.getMethodName(),
				type,
				msg);
		}
	}
	
	
	/**
	 * Whether this marker appears depends on the stackTrace flag in the "unknown" module's config
	 * object.
	 */
	public final static void LOG_FB() { LOG_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	public final static void LOG_FE() { LOG_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
	
	
	// JSON::Multiple logs.
	
	
	public final static void LOG_JSON(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_JSON_STACK(type, msg, 1); }
	
	public final static void LOG_JSON_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		// Only the module differs from LOG_STACK: the "json" config object decides, and entries
		// carry the json ordinal.
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientJson, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			final StackTraceElement at = caller(arr, newstframe);
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientJson,
				at.getFileName(),
				at.getLineNumber(),
				at.getClassName() + "::" + at.getMethodName(),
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
		// The shown mapper request and response classes call this group's FB at the start of each
		// of their methods.
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientMapper, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			final StackTraceElement at = caller(arr, newstframe);
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientMapper,
				at.getFileName(),
				at.getLineNumber(),
				at.getClassName() + "::" + at.getMethodName(),
				type,
				msg);
		}
	}
	
	
	/**
	 * Reached from mapper constructors, so each new mapper object logs these markers when the
	 * "mapper" stackTrace flag is on.
	 */
	public final static void LOG_MAPPER_FB() { LOG_MAPPER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	public final static void LOG_MAPPER_FE() { LOG_MAPPER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
	
	
	// BROKER::Multiple logs
	
	
	public final static void LOG_BROKER(final BTLogCommon.logTypeEnumT type, final String msg) { LOG_BROKER_STACK(type, msg, 1); }
	
	public final static void LOG_BROKER_STACK(final BTLogCommon.logTypeEnumT type, final String msg, final int stframe)
	{
		// Checks and tags the broker module through the "broker" config object.
		if(BTLog.shared().shouldLog(BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientBroker, type))
		{
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			final int len = arr.length;
			final int newstframe = (stframe != 0 && stframe <= len) ? stframe : 1;
			final StackTraceElement at = caller(arr, newstframe);
			BTLog.shared().log(
				BTLogCommon.logModuleAndroidClientEnumT.logModuleAndroidClientBroker,
				at.getFileName(),
				at.getLineNumber(),
				at.getClassName() + "::" + at.getMethodName(),
				type,
				msg);
		}
	}
	
	
	public final static void LOG_BROKER_FB() { LOG_BROKER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION BEGIN", 2); }
	
	
	/**
	 * Goes through the same frame search as LOG_BROKER_FB, so both name the method that called
	 * them.
	 */
	public final static void LOG_BROKER_FE() { LOG_BROKER_STACK(BTLogCommon.logTypeEnumT.logTypeStackTrace, "FUNCTION END", 2); }
}
