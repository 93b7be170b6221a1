/*
 * Selects which table and column set an SmsStore instance works on.
 */
package com.wellevo.db;

/**
 * 数据库类型，分别对应收件箱和发件箱
 *
 */
public enum SmsBoxType {
	ttInBox, ttSendBox
}
