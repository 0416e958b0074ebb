/*
 * Receives a joke's status, its votes and comments, for the given joke id.
 */
package com.talravan.ksjoke.Interface;

import com.talravan.ksjoke.bean.KJHData;

public interface INetItemStatus {
	public void KNetStatusResult(int id, KJHData ItemBean);
}
