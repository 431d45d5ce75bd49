package com.bt.common;

/**
 * Global error types
 */
public final class BTErr {
	/** OK result of an operation */
	public final static int BT_ERR_OK = 0;

	/** FAIL result of an operation */
	public final static int BT_ERR_FAIL = 1;

	/** Result when can't allocate the desired memory */
	public final static int BT_ERR_NO_MEMORY = 2;

	/** Result when a received param is no valid */
	public final static int BT_ERR_RECV_PARAMS = 3;

	/** Desired operation has not been implemented yet */
	public final static int BT_ERR_OP_NOT_SUPP = 4;
}
