/*
 * Package-private enum of three permission-check outcomes: granted, denied or not found.
 */
package com.obvetor.kindergarten.common.util.helper.android.permission;

enum Permissions {

	GRANTED,
	DENIED,
	NOT_FOUND
}
